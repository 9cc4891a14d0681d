/*
 * Models one page of community posts: code, message and the records.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespJsContentBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String total;
        public List<RespJsContentRecordBean> records;
    }
}
