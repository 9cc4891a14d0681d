/*
 * The refund records of an order (refund/getRecordsByOrderId), each with the receipts of its
 * payment and of its return.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RefundListBean {
    public int code;
    public String message;
    public List<Data> data;

    public static class Data {
        public String id;
        public String refundTime;
        public String refundWay;
        public String refundAmt;
        public String bookWayDesc;
        public String billWayDesc;
        public String payeeName;
        public String bankNo;
        public String refundRightShowStatus;
        public List<PayReceipt> payReceiptList;
        public List<ReBackReceipt> reBackReceiptList;

        public static class PayReceipt {
            public String imageUrl;
        }

        public static class ReBackReceipt {
            public String imageUrl;
        }
    }
}
