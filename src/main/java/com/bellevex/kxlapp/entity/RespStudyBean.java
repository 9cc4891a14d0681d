/*
 * Models the answer whether the user has bought a sku (data).
 */
package com.bellevex.kxlapp.entity;

public class RespStudyBean {
    public int code;
    public String message;
    public boolean data;

    public boolean isData() {
        return data;
    }
}
