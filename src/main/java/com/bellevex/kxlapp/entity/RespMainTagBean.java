/*
 * Models a tag's tree as the server gives it for a user's tag: code and the nodes (id, tagName).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespMainTagBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String tagName;
    }
}
