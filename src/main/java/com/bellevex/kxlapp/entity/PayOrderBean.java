/*
 * Models the orders of a class whose tail money is still to pay: their ids.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class PayOrderBean {
    public int code;
    public String message;
    public List<String> data;
}
