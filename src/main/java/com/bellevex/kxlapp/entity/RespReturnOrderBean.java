/*
 * The refund of an order (refund/getRefundByOrderId): one refund record, or no data.
 */
package com.bellevex.kxlapp.entity;

public class RespReturnOrderBean {
    public int code;
    public String message;
    public RefundBean data;
}
