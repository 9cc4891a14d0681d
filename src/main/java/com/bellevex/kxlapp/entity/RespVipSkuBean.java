/*
 * Models the answer whether a sku upgrades a class the user has bought: the bought (base) sku and
 * the price the user paid for it; no data when it doesn't.
 */
package com.bellevex.kxlapp.entity;

public class RespVipSkuBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String baseSkuId;
        public String price;
    }
}
