/*
 * Models the days on which a class's 1v1 interviews can be booked: the day (yyyy-MM-dd), its week
 * day, statusDay (1 past, 2 full or no lesson, 3 seats left), status (1 no lesson) and whether the
 * day is the chosen one (isCheck, set by the screen).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class WeekBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String day;
        public String week;
        public String status;
        public String statusDay;
        public boolean isCheck;
    }
}
