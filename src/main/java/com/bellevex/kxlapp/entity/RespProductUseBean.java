/*
 * Models the specifications of a product that can still be chosen: their key-value JSON strings.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespProductUseBean {
    public int code;
    public String message;
    public List<String> data;
}
