/*
 * One page of public courses: each lesson with its class, times, reservations and whether the
 * user reserved it. A list shows a date title row (title set) before each day's lessons.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespShortMoticeBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String lesperodId;
            public String skuId;
            public String skuName;
            public String beginLesperiod;
            public String endLesperiod;
            public int buyers;
            public boolean isOrderFlag;
            private boolean title;

            public boolean isTitle() {
                return title;
            }

            public void setTitle(boolean title) {
                this.title = title;
            }
        }
    }
}
