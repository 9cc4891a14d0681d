/*
 * Models the answer of a WeChat login: as a login's, plus the WeChat unionId in extra when the
 * WeChat account has no phone bound yet.
 */
package com.bellevex.kxlapp.entity;

public class RespWeChatCodeBean extends RespSmsLoginBean {
    public ExtraBean extra;

    public static class ExtraBean {
        public String unionId;
    }
}
