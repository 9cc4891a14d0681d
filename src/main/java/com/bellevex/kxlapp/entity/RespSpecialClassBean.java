/*
 * Models the answer listing the lessons of one sku for the user: code, message and the lessons
 * (id, name and type, "2" being a recorded lesson), and for a purchased package each lesson's
 * times, live status, study percentage, whether it has courseware (isExistDoc "1") and its
 * homework (workStatus as in ListLesperiodBean, its progress and papers).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespSpecialClassBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
        public String type;
        public String beginDate;
        public String endDate;
        public String insertDate;
        public String status;
        public String percentage;
        public String isExistDoc;
        public String workStatus;
        public String workProgress;
        public String examPaperId;
        public String userExamPaperId;
    }
}
