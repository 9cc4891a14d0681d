/* Models the documents (courseware) of one lesson period: each one's name and file address. */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class CourseLesperiodBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public String url;
    }
}
