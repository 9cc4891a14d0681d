/*
 * Models the user's progress in one lesson period: how much was watched and the homework's paper,
 * the user's handed-in paper, its state (workStatus, as in ListLesperiodBean) and progress.
 */
package com.bellevex.kxlapp.entity;

public class CourseProgrressBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String percentage;
        public String examPaperId;
        public String userExamPaperId;
        public String workStatus;
        public String workProgress;
    }
}
