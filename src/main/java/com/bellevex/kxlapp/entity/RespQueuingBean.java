/* The answer to a request to fill a free place in a small class: data tells whether it succeeded. */
package com.bellevex.kxlapp.entity;

public class RespQueuingBean {
    public int code;
    public String message;
    private boolean data;

    public boolean isData() {
        return data;
    }
}
