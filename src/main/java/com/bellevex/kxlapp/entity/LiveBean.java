/* The lessons of one kind that a class has live now or soon (listMiniLesperiodNow). */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class LiveBean {
    public int code;
    public String message;
    public List<Data> data;

    public static class Data {
        public String lesName;
        public String teacherName;
        public String teacherPhotoUrL;
        public String beginDate;
        public String appointFlag;
        public String lineFlag;
        public List<String> tags;
        public Lesperiod lesperiod;
    }

    public static class Lesperiod {
        public String id;
    }
}
