/*
 * One page of the prizes the user has won: name, type (1 shipped, 2 points), draw date, the
 * address given and the express number.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class AppMinePrizeRespBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<Record> records;

        public static class Record {
            public String id;
            public String prizeName;
            public int prizeType;
            public String drawDate;
            public String addressId;
            public String deliverExpressNo;
        }
    }
}
