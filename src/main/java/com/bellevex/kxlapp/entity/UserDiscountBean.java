/*
 * Models one page of the user's coupons, with the server's time (timestamp) against which their
 * remaining time is counted down.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class UserDiscountBean {
    public int code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String couponAmt;
            public String couponType;
            public String ranges;
            public String useState;
            public String vaildEndTime;
            public long userEndTime;
        }
    }
}
