/*
 * Models a page of a course's timetable: each lesson (or chapter, with its lessons) with its name,
 * type (2 a video), status (20 live now) and start time.
 */
package com.bellevex.kxlapp.entity;

import java.util.ArrayList;

public class RespCourseTaskBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public ArrayList<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String name;
            public String type;
            public String status;
            public String beginDate;
            public ArrayList<RecordsBean> listLesperiod;
            public boolean isExpand;
        }
    }
}
