/*
 * Models the answer about one lesson period: code, message and the lesson with its recorded
 * video in standard, high and source quality. The sign-up screen reads it as LesperiodBean.
 */
package com.bellevex.kxlapp.entity;

public class RespCourseLesperiodBean extends LesperiodBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String id;
        public String name;
        public String type;
        public String urlVideoBd;
        public String urlVideoHd;
        public String urlVideoSource;
        public String beginDate;
        public String status;
        public String role;
        public String teacherId;
        public String watchType;
        public String urlLiveStudent;
        public String urlLivePlayback;
    }
}
