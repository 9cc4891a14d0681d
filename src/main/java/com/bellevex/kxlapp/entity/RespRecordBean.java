/* One page of the user's watch history: the lessons watched, with the class and where they stopped (seconds). */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespRecordBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String lesperiodId;
            public String lesperiodName;
            public String skuId;
            public String skuName;
            public String videoCoordinate;
        }
    }
}
