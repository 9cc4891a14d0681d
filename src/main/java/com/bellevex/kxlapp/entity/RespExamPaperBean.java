/*
 * Models how all who sat a mock exam paper did: the average and best score, the user's rank and
 * the number who sat it.
 */
package com.bellevex.kxlapp.entity;

public class RespExamPaperBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String averageScore;
        public String maxScore;
        public String ranking;
        public String totleNum;
    }
}
