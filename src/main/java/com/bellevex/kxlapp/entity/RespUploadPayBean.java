/*
 * Models the payee of a bank transfer for an order: account name, account number and bank.
 */
package com.bellevex.kxlapp.entity;

public class RespUploadPayBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String gatheringName;
        public String gatheringNumber;
        public String openingBank;
    }
}
