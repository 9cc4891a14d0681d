/*
 * Models one page of a day's 1v1 interview lessons: the total and, for each, its name, start,
 * teacher, tags, seats left, whether the user booked (appointFlag 1) or queues (lineFlag 1), and
 * the lesson period (id and live status).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class InterviewClassBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String total;
        public List<Record> records;

        public static class Record {
            public String lesName;
            public String beginDate;
            public String teacherName;
            public String teacherPhotoUrL;
            public String remainAppointNum;
            public String appointFlag;
            public String lineFlag;
            public List<String> tags;
            public Lesperiod lesperiod;

            public static class Lesperiod {
                public String id;
                public String status;
            }
        }
    }
}
