/*
 * Models one page of the courses that have homework: each record a course (sku) with its name.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class CourseListBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<Record> records;

        public static class Record {
            public String id;
            public String skuName;
        }
    }
}
