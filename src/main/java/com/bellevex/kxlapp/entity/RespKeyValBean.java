/*
 * Models the answer that turns a sku's key-value JSON into its display texts: code and the texts.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespKeyValBean {
    public int code;
    public String message;
    public List<String> data;
}
