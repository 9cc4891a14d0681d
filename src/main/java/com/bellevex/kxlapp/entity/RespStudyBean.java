/* Whether the user may still study a class: data is false once it has expired. */
package com.bellevex.kxlapp.entity;

public class RespStudyBean {
    public int code;
    public String message;
    private boolean data;

    public boolean isData() {
        return data;
    }
}
