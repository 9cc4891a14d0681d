/*
 * One page of the goods the user has redeemed: name, type (1 shipped), date and the express number.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class AppPointMineRespBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<Record> records;

        public static class Record {
            public String goodsName;
            public int goodsType;
            public String occurDate;
            public String deliverExpressNo;
        }
    }
}
