/*
 * A file's full address (file/wholeUrl): data is the address of the stored file that was named.
 */
package com.bellevex.kxlapp.entity;

public class RespQrCodeBean {
    public int code;
    public String message;
    public String data;
}
