/*
 * Models the classes a user can upgrade to: each sku with its base sku (pid), its price and the
 * base's price, its buyers and teachers, and whether the user has bought it already (isAsBuyer).
 * A class is handed on to the order screen, so it is Serializable.
 */
package com.bellevex.kxlapp.entity;

import java.io.Serializable;
import java.util.List;

public class RespUpdateClassBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String id;
        public String pid;
        public String skuName;
        public String image;
        public String priceSale;
        public String ppriceSale;
        public Integer buyers;
        public boolean isAsBuyer;
        public List<TeacherBean> teacherList;
    }

    public static class TeacherBean implements Serializable {
        public String photoUrl;
    }
}
