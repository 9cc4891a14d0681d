/*
 * The looping video notice of the home tab: the address of its video, empty when there is none.
 */
package com.bellevex.kxlapp.entity;

public class MainAlertAnitBean {
    public int code;
    public String message;
    public String data;
}
