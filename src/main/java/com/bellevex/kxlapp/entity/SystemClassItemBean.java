/*
 * Models a page of the class catalogue: each sku with its name, cover, prices, buyers, type and
 * the teachers whose photos the row shows.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class SystemClassItemBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String skuName;
            public String image;
            public String priceSale;
            public String priceView;
            public Integer buyers;
            public Integer spuType;
            public List<RespCollectClassBean.TeacherBean> teacherList;
        }
    }
}
