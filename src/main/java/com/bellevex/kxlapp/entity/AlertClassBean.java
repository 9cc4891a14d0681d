/* Models the lesson the user last watched in a class and where they stopped (videoCoordinate). */
package com.bellevex.kxlapp.entity;

public class AlertClassBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String lesperiodId;
        public String lesperiodName;
        public String videoCoordinate;
    }
}
