/*
 * The latest winners of the lottery: a phone number and the prize.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class AppDrawUserBean {
    public int code;
    public String message;
    public List<Data> data;

    public static class Data {
        public String phone;
        public String prizeInfo;
    }
}
