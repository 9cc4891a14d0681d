/*
 * Models the answer of the old-phone SMS check: code, message and the oldSign in extra that the
 * new-phone change carries.
 */
package com.bellevex.kxlapp.entity;

public class CheckOldPhoneBean {
    public int code;
    public String message;
    public ExtraBean extra;

    public static class ExtraBean {
        public String oldSign;
    }
}
