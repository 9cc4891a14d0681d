/*
 * Models the contract record of an order that is to be signed: its id and the course sku.
 */
package com.bellevex.kxlapp.entity;

public class RespSignDetailBean {
    public Integer code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String id;
        public String skuId;
    }
}
