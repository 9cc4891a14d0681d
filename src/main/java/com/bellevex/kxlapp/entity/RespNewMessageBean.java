/*
 * Whether the user has unread messages (data true).
 */
package com.bellevex.kxlapp.entity;

public class RespNewMessageBean {
    public int code;
    public String message;
    public boolean data;

    public boolean isData() {
        return data;
    }
}
