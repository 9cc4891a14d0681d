/*
 * The user's orders whose balance is still to pay (the home tab reminds of them).
 */
package com.menciusedu.MqsApp.entity;

import java.util.List;

public class MainOrderPopBean {
    public int code;
    public String message;
    public List<Object> data;
}
