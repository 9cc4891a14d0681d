/*
 * The home tab's public courses: each lesson with its course, title, times, teacher, how many
 * reserved it, whether the user did, and its state ("20": live now).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class PublicCourseBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String skuId;
        public String lesperiodId;
        public String description;
        public String beginDate;
        public String endDate;
        public String teacherName;
        public String status;
        public int buyers;
        public boolean orderFlag;

        public boolean isOrderFlag() {
            return orderFlag;
        }
    }
}
