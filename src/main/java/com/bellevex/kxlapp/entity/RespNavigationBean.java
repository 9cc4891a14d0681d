/*
 * The home tab's navigation row: each entry's icon, name, link and type (0 question bank, 1 course
 * catalogue, 3 news, 4 lesson calendar, 6 Q&A, 7 card centre, 8 a web page).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespNavigationBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String imageUrl;
        public String name;
        public String link;
        public int type;
    }
}
