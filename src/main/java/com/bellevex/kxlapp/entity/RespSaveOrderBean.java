/*
 * Models the order just placed: its id, the amount to pay and whether its contract is to be
 * signed (signType 1).
 */
package com.bellevex.kxlapp.entity;

public class RespSaveOrderBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String orderId;
        public String payAmt;
        public String signType;
    }
}
