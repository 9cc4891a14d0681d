/*
 * Models the tracking of one parcel: carrier, its icon, tracking number, state and the tracking
 * events, newest first.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespExpressBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String expressCode;
        public String expressType;
        public String icon;
        public String state;
        public List<ListBean> list;

        public static class ListBean {
            public String date;
            public String time;
            public String msg;
        }
    }
}
