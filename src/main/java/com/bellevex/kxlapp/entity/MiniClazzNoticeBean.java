/*
 * Models a number the server sends as text: the user's bookings left, or whether the class's
 * interview reminders are on.
 */
package com.bellevex.kxlapp.entity;

public class MiniClazzNoticeBean {
    public int code;
    public String message;
    public String data;
}
