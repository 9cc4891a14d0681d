/*
 * The shipping of a paper invoice (invoice/getExpressIno): where it goes and the steps of its
 * track, latest first.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class InvoiceExpressBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String provinceName;
        public String cityName;
        public String regionName;
        public String detailAddress;
        public List<ExpressDetailBean> expressDetail;

        public static class ExpressDetailBean {
            public String time;
            public String context;
        }
    }
}
