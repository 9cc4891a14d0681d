/*
 * Models the answer about one course sku: code, message and the sku (its name, cover image and
 * the key-value JSON of its chosen specification).
 */
package com.bellevex.kxlapp.entity;

public class RespClassDetailBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String skuName;
        public String image;
        public String keyValJson;
    }
}
