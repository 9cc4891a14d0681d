/*
 * Models an answer whose data is one string: the saved exam date, or the id of a saved paper.
 */
package com.bellevex.kxlapp.entity;

public class RespDataBean {
    public int code;
    public String message;
    public String data;
}
