/*
 * The mini-class notice the server has for the user: its type (1 an order to finish, 3 the service
 * agreement, 4 the user's mini classes), title, content, picture and link.
 */
package com.bellevex.kxlapp.entity;

public class RespUserMiniClazzWindow {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String id;
        public int type;
        public String title;
        public String content;
        public String imageUrl;
        public String link;
    }
}
