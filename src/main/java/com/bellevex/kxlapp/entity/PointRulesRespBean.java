/*
 * The check-in rules: points for a day of the first week, for a day after it, and the rules' text
 * (HTML).
 */
package com.bellevex.kxlapp.entity;

public class PointRulesRespBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String numDay;
        public String numWeek;
        public String textExplain;
    }
}
