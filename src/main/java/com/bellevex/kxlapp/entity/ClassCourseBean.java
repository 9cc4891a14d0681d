/*
 * Models a class's courses, each with its lesson periods: a course is a group of the class's
 * lesson list, shown open while isExpand; hasData and showTag ("1" has lessons) tell whether its
 * lessons were loaded.
 */
package com.bellevex.kxlapp.entity;

import java.util.ArrayList;
import java.util.List;

public class ClassCourseBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String name;
            public ArrayList<ListLesperiodBean> listLesperiod;
            public boolean isExpand;
            public boolean hasData;
            public String showTag;
        }
    }
}
