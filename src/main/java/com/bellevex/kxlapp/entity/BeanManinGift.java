/*
 * An order of the user whose free gifts are still to choose: the order, its course sku and name.
 */
package com.bellevex.kxlapp.entity;

public class BeanManinGift {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String id;
        public String productSkuId;
        public String skuName;
    }
}
