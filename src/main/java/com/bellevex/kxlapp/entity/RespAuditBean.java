/*
 * Models the audit of an order's bank-transfer voucher: the auditor's note.
 */
package com.bellevex.kxlapp.entity;

public class RespAuditBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String auditNote;
    }
}
