/*
 * Models the answer listing the exam dates to choose from: each a category whose name is a date
 * (yyyy-MM-dd), a month (yyyy-MM) or "暂无考试计划".
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespCategoryTwoBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String categoryName;
    }
}
