/*
 * Models how many of the daily-quota course the user has bought already (data, 0 for none).
 */
package com.bellevex.kxlapp.entity.requestbean;

public class AppSlkbBean {
    public int code;
    public String message;
    public Integer data;
}
