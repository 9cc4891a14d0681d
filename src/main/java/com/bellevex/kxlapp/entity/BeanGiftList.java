/*
 * Models the free gifts that can be chosen for a package: each gift's sku, picture, list price,
 * whether the user has it already (have 1) and whether it is ticked here.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class BeanGiftList {
    public int code;
    public String message;
    public List<Data> data;

    public static class Data {
        public String id;
        public String skuName;
        public String image;
        public String priceView;
        public int have;
        public boolean isChoose;
    }
}
