/*
 * Models the captcha page's result as it hands it to the app: ret ("0" passed, "2" closed), and
 * for a pass the ticket and randstr that the server checks.
 */
package com.bellevex.kxlapp.entity;

public class JsBridgeBean {
    public String ret;
    public String ticket;
    public String randstr;
}
