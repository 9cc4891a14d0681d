/*
 * Models the class changes of an order: the class left, the class taken, when, and the amount
 * that the change cost.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespChangeDetailBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String originalSkuName;
        public String skuName;
        public String changeTime;
        public String diffAmt;
    }
}
