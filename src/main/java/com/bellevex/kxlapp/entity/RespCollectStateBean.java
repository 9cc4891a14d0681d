/*
 * Models the answer whether the user has collected a sku (isData).
 */
package com.bellevex.kxlapp.entity;

public class RespCollectStateBean {
    public int code;
    public String message;
    public boolean isData;
}
