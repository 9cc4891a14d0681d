/*
 * Models the answer of a login (SMS code, password): code, message and the session's tokens
 * (access, refresh and classroom token).
 */
package com.bellevex.kxlapp.entity;

public class RespSmsLoginBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String access_token;
        public String refresh_token;
        public String cc_token;
    }
}
