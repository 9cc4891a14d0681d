/*
 * The home tab's banners: each with its picture, name, link and what a tap does (jumpType 1 a web
 * page, 2 and 3 a web page given the user's token, 4 an app link, 7 the video notice).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespBannerBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String imageUrl;
        public String name;
        public String link;
        public int jumpType;
    }
}
