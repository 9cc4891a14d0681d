/*
 * Models the plain answer of a call that changes a state: a code (0 is success) and a message.
 */
package com.bellevex.kxlapp.entity;

public class RespStateBean {
    public int code;
    public String message;
}
