/*
 * The user's default delivery address, or no data when there is none.
 */
package com.bellevex.kxlapp.entity;

public class RespDefaultAddressBean {
    public int code;
    public String message;
    public UserAddressBean data;
}
