/*
 * Models one page of teacher news: code and the records (id, title, introduction, picture,
 * praise and read counts); isPraise is kept on the device for the rows this user has praised.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespNewsBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String title;
            public String descIntroduce;
            public String imgUrl;
            public int praiseTotal;
            public int readTotal;
            public boolean isPraise;
        }
    }
}
