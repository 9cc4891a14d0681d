/*
 * Models one community post as its detail screen shows it: code, message and the post.
 */
package com.bellevex.kxlapp.entity;

public class RespJsContentDetailBean {
    public int code;
    public String message;
    public RespJsContentRecordBean data;
}
