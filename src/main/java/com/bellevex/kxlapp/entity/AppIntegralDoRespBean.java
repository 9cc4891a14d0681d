/*
 * The tasks that earn points: name, points, explanation, icon, how often done against the limit,
 * and the type that picks where a tap leads.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class AppIntegralDoRespBean {
    public int code;
    public String message;
    public List<Record> data;

    public static class Record {
        public String id;
        public String taskName;
        public String taskExplain;
        public String showImg;
        public String pointNum;
        public int finishNum;
        public int cycleLimit;
        public int taskType;
    }
}
