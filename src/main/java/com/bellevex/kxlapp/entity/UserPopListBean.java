/*
 * The pop-ups the server has for the user: type 4 the floating card, 2 the video notice, others a
 * course pop-up; each with its title, picture, link and how its link opens.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class UserPopListBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public int type;
        public String title;
        public String popImgUrl;
        public String link;
        public String jumpType;
    }
}
