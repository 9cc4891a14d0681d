/*
 * One order of the user (order/getUserOrder): its items, payment, remittance voucher and refunds.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class OrderDetailBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String productSkuId;
        public String productType;
        public String payAmt;
        /** WX, ZFB, JD, APPLE, or another channel's name. */
        public String payType;
        public String signType;
        public List<OrderItemList> orderItemList;
        public List<RefundList> refundList;
        public RemitVoucher remitVoucher;

        public static class OrderItemList {
            public String productSkuPicture;
            public String skuName;
            public String valText;
        }

        public static class RefundList {
            /** 0 to be refunded, 1 refunding, 2 refunded, 3 failed. */
            public String status;
            public String amount;
            public String refundNote;
            public String refundOutNum;
            public String insertDate;
            public String auditDate;
            public String refundTime;
        }

        /** A bank remittance: who paid, and the voucher pictures' names, comma-separated. */
        public static class RemitVoucher {
            public String remitterName;
            public String remitterVoucher;
        }
    }
}
