/*
 * The user's check-in log: days in all, days in a row, the points of each day in a row (comma
 * list) and whether today is done ("1" or "2").
 */
package com.bellevex.kxlapp.entity;

public class CheckLogRespBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String cumulativeDay;
        public String continuousDay;
        public String continuousIntegral;
        public String isContinuous;
    }
}
