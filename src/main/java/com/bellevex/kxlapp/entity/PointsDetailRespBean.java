/*
 * One redeemable goods item: image, name, type (1 shipped to an address), price in points, stock,
 * redeemed count and the two HTML texts.
 */
package com.bellevex.kxlapp.entity;

public class PointsDetailRespBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String id;
        public String goodsImg;
        public String goodsName;
        public int goodsType;
        public int pointNum;
        public int stockNum;
        public String exchange;
        public String ruleExplain;
        public String exchangeIntroduction;
    }
}
