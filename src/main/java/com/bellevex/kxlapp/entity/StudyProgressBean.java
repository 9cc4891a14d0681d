/* Where the user stopped watching a lesson: videoCoordinate, in seconds. */
package com.bellevex.kxlapp.entity;

public class StudyProgressBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String videoCoordinate;
    }
}
