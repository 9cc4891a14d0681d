/*
 * Models the answer of the SMS check before a password is set: code, message and the stsToken
 * in extra that allows setting it.
 */
package com.bellevex.kxlapp.entity;

public class RespSetPsdCodeBean {
    public int code;
    public String message;
    public ExtraBean extra;

    public static class ExtraBean {
        public String stsToken;
    }
}
