/*
 * Models a class's notices: each with its content (HTML) and the date it shows from.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class NoticeBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String noticeContent;
        public String showStartDate;
    }
}
