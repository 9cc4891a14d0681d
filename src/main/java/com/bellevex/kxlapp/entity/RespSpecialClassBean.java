/*
 * Models the answer listing the lessons of one sku for the user: code, message and the lessons
 * (id, name and type, "2" being a recorded lesson).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespSpecialClassBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
        public String type;
    }
}
