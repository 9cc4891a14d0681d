/*
 * Models the answer whether a question is in the user's collection: data "1" when it is.
 */
package com.bellevex.kxlapp.entity;

public class ExamCollectStatusBean {
    public int code;
    public String message;
    public String data;
}
