/*
 * The home tab's recommended courses for the study direction, and the server's time.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespMainCourseBean {
    public int code;
    public String message;
    public String timestamp;
    public List<DataBean> data;

    public static class DataBean {
        public String skuId;
        public String skuName;
        public String imageUrl;
        public String price;
        public int buyers;
    }
}
