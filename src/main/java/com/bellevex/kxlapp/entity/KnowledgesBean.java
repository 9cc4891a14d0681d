/*
 * Models the knowledge points that a mock exam report names, each with its text.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class KnowledgesBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String content;
    }
}
