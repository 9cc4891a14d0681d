/*
 * Models a sku's activity configuration: the deposit and tail-money payment times, and whether the
 * tail money can be paid now (paymentTimeStatus 1), no more (2) or not yet.
 */
package com.bellevex.kxlapp.entity;

public class ActConfigBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String advanceStartTime;
        public String advanceEndTime;
        public String paymentStartTime;
        public String paymentEndTime;
        public int paymentTimeStatus;
    }
}
