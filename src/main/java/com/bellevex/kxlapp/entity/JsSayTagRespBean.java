/*
 * Models the community's labels under one tag, each a tab of posts: code, message and the records
 * (id, name).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class JsSayTagRespBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String name;
        }
    }
}
