/*
 * Models one news article: its title, last update, read and praise counts and the HTML body.
 */
package com.bellevex.kxlapp.entity;

public class RespNewsDetailBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String id;
        public String title;
        public String lastUpdateDate;
        public String readTotal;
        public String praiseTotal;
        public String descDetail;
    }
}
