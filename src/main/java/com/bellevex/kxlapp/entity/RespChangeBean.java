/*
 * Models the answer to a class change: the order to pay (when the new class costs more) and the
 * sku it was changed from.
 */
package com.bellevex.kxlapp.entity;

public class RespChangeBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String orderId;
        public String originalSkuId;
    }
}
