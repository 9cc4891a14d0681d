/*
 * Models the answer listing the user's delivery addresses, one page of records.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespAddressListBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<UserAddressBean> records;
    }
}
