/*
 * One page of the user's point history: what changed the points, by how much (signed) and when.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class AppPointGetRespBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<Record> records;

        public static class Record {
            public String changeDesc;
            public String pointNum;
            public String occurDate;
        }
    }
}
