/* Models whether an order of the class still waits for the user's choice of subject (isFlag). */
package com.bellevex.kxlapp.entity;

public class RespUndeterminedBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public boolean isFlag;
        public String orderId;
    }
}
