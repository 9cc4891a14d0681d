/*
 * The user's orders whose class contract is still to sign: the order, its product type and how it
 * is signed ("1": in the app).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class SignOrderBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String productType;
        public String signType;
    }
}
