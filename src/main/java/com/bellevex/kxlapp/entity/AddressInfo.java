/*
 * Models the answer to adding a delivery address: the address as saved, with its new id.
 */
package com.bellevex.kxlapp.entity;

public class AddressInfo {
    public int code;
    public String message;
    public UserAddressBean data;
}
