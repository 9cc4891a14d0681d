/* The days of a month on which the user has live lessons (yyyy-MM-dd). */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespDateBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String dayTime;
    }
}
