/*
 * One page of the goods that points buy: image, name, price in points, stock and how many were
 * redeemed.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class AppIntegralExchangeRespBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<Record> records;

        public static class Record {
            public String id;
            public String goodsImg;
            public String goodsName;
            public String pointNum;
            public String stockNum;
            public String exchange;
        }
    }
}
