/*
 * The user's latest parcel: its order, the carrier's last message and the delivery state (codes
 * "0" packed to "7" waiting for pick-up).
 */
package com.bellevex.kxlapp.entity;

public class RespNewExpressBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String orderId;
        public RespOrderListBean.DataBean.RecordsBean order;
        public String expressMsg;
        public String expressStatus;
    }
}
