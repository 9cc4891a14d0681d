/*
 * Models one 1v1 interview lesson as the user may book it: its name and start, whether the user
 * is reminded (lookFlag 1), has booked a seat (appointFlag 1) or waits in the queue (lineFlag 1),
 * and the seats and queue places left.
 */
package com.bellevex.kxlapp.entity;

public class InterveiwDetailBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String lesName;
        public String beginDate;
        public String lookFlag;
        public String appointFlag;
        public String lineFlag;
        public int remainAppointNum;
        public int remainlineNum;
    }
}
