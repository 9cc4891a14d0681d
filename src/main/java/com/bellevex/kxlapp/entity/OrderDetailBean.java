/*
 * Models one order in detail: number, states, amounts, times, the sku and its product, the
 * bank-transfer voucher sent for it, its goods lines (each may offer a class change unless
 * hidden) and its refunds.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class OrderDetailBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String id;
        public String spocOrderNumber;
        public String orderState;
        public String auditStatus;
        public String signType;
        public String payAmt;
        public String payType;
        public String payTime;
        public String insertDate;
        public String productSkuId;
        public String productType;
        public String addressId;
        public RemitVoucher remitVoucher;
        public List<OrderItemList> orderItemList;
        public List<RefundList> refundList;

        public static class RemitVoucher {
            public String remitterName;
            public String remitterVoucher;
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

        public static class OrderItemList {
            public String productSkuId;
            public String spuId;
            public String keyValJson;
            public String productSkuPicture;
            public String skuName;
            public String valText;
            public boolean isHide;
        }
    }
}
