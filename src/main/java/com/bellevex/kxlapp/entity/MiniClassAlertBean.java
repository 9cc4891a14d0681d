/*
 * Models the user's mini classes: each with its sku id and name. It is handed to the pop-up that
 * lists them, so it is Serializable.
 */
package com.bellevex.kxlapp.entity;

import java.io.Serializable;
import java.util.List;

public class MiniClassAlertBean implements Serializable {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String skuId;
        public String skuName;
    }
}
