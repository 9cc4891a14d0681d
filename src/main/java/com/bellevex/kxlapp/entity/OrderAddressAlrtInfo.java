/*
 * The user's orders that still lack a delivery address: each order's id and course name.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class OrderAddressAlrtInfo {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String skuName;
    }
}
