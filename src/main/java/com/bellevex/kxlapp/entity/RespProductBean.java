/*
 * Models the skus (classes) of a product: each one's id, name, the key-value JSON of its
 * specification and its price; the order's own class is marked by SkuFilterUtil.initData.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespProductBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String skuName;
        public String keyValJson;
        public String priceSale;
        public boolean isSelect;
    }
}
