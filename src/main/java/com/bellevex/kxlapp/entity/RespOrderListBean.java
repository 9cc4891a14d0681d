/*
 * Models one page of the user's orders: each order record with its states (order, audit, sign,
 * refund), amounts, activity (deposit and tail money) times and goods lines.
 */
package com.bellevex.kxlapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a page of orders plus the server's timestamp, with almost every amount and state kept as
 * the raw string the server sends. Records and their nested types implement Serializable, so a
 * whole order can be put into an Intent or Bundle. Goods lines are also Parcelable and write and
 * read their four strings in one fixed order.
 */
public class RespOrderListBean {
    public int code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        /**
         * Every type reachable from a record's fields must stay Serializable as well; a new nested
         * class without it makes serializing the record throw NotSerializableException.
         */
        public static class RecordsBean implements Serializable {
            public String id;
            public String spocOrderNumber;
            public String productSkuId;
            public String productType;
            public String payAmt;
            public String paidSum;
            public String payTime;
            public String insertDate;
            public String orderState;
            public String orderModel;
            public String auditStatus;
            public String signType;
            public String sendType;
            public String sarsType;
            public String linkType;
            public String operationType;
            public String addressId;
            public String changeFlag;
            public String chooseGiveaway;
            public String chooseGiftFlag;
            public String delFlag;
            public String refundCount;
            public String refundButtonStatus;
            public String refundRightShowStatus;
            public String actId;
            public String actType;
            public String advanceStartTime;
            public String advanceEndTime;
            public String paymentStartTime;
            public String paymentEndTime;
            /**
             * The one int among the states: a missing value stays 0 rather than null, so 0 cannot
             * be told apart from an absent field.
             */
            public int paymentTimeStatus;
            public String userPayEndTime;
            /**
             * Stays null when the answer carries no advanceOrder object, so check it before
             * reading payAmt.
             */
            public AdvanceOrder advanceOrder;
            /**
             * A primitive boolean, so it starts false and never reads as null.
             */
            public boolean isCheckOrder;
            public List<OrderItemListBean> orderItemList;

            public static class AdvanceOrder implements Serializable {
                public String payAmt;
            }

            public static class OrderItemListBean implements Serializable, android.os.Parcelable {
                public String itemType;
                public String productSkuPicture;
                public String skuName;
                public String valText;

                /**
                 * The creator builds each bean through this no-argument constructor and then fills
                 * the fields one by one.
                 */
                public OrderItemListBean() {
                }

                @Override
                public void writeToParcel(android.os.Parcel dest, int flags) {
                    // The order is itemType, productSkuPicture, skuName, valText; createFromParcel
                    // reads them back in exactly this order, so reordering either side swaps the
                    // strings.
                    dest.writeString(itemType);
                    dest.writeString(productSkuPicture);
                    dest.writeString(skuName);
                    dest.writeString(valText);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<OrderItemListBean> CREATOR = new Creator<OrderItemListBean>() {
                    @Override
                    public OrderItemListBean createFromParcel(android.os.Parcel in) {
                        OrderItemListBean bean = new OrderItemListBean();
                        bean.itemType = in.readString();
                        bean.productSkuPicture = in.readString();
                        bean.skuName = in.readString();
                        bean.valText = in.readString();
                        return bean;
                    }

                    @Override
                    public OrderItemListBean[] newArray(int size) {
                        return new OrderItemListBean[size];
                    }
                };
            }
        }
    }
}
