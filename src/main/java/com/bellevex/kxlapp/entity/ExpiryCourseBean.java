/*
 * Models how the user holds an expired class: the order's model (3: paid in advance, the tail
 * money still to pay).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class ExpiryCourseBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public int orderModel;
    }
}
