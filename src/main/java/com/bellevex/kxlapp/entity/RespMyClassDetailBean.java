/*
 * Models the detail of one enrolled class: its name and summary, the counts of written, interview
 * and 1v1 lessons (each tab shows only when its count is above 0), whether it has materials ("1"),
 * the class group's QR code and the nearest lesson.
 */
package com.bellevex.kxlapp.entity;

public class RespMyClassDetailBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String skuName;
        public String abstracts;
        public String qrcodeImage;
        public String isHavingMaterial;
        public int writeLesNum;
        public int interviewLesNum;
        public int v1LesNum;
        public LesperiodBean lesperiod;

        public static class LesperiodBean {
            public String id;
            public String name;
            public String beginDate;
            public String endDate;
            public String status;
        }
    }
}
