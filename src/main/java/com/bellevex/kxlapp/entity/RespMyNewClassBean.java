/*
 * A page of the classes the user has bought: each with its sku (name, type, cover, how it was got,
 * whether it has expired or is a mini class) and its next lessons with their teacher and tags; the
 * server's time (timestamp) for the countdown to a lesson.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespMyNewClassBean {
    public int code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String skuName;
            public Integer spuType;
            public String imgUrl;
            public String getMode;
            public String expiryDate;
            public int limitType;
            public int isDisabled;
            public String isMiNiClass;
            public String inClassCourseSkuType;
            public String referees;
            public String teachingPrice;
            public String orderCountNum;
            public String timerTips;
            public List<AppTeacherTagListBean> appTeacherTagList;
            public List<LesperiodBean> listLesperiod;
        }
    }

    public static class LesperiodBean {
        public String id;
        public String name;
        public String status;
        public String beginDate;
        public String endDate;
        public String teacherName;
        public String teacherImg;
        public List<AppTeacherTagListBean> teacherTagList;
    }

    public static class AppTeacherTagListBean {
        public String tagText;
    }
}
