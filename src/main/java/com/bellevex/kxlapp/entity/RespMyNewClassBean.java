/*
 * A page of the classes the user has bought.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespMyNewClassBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
        }
    }
}
