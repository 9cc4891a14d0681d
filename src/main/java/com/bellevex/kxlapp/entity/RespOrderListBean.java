/*
 * A page of the user's orders: each order with its number, amount, pay time and items.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RespOrderListBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String spocOrderNumber;
            public String payAmt;
            public String payTime;
            /** "1": the order may be invoiced online. */
            public String delFlag;
            /** Chosen on the invoice screen; the app's own, not the server's. */
            public boolean isCheckOrder;
            public List<OrderItemListBean> orderItemList;

            public static class OrderItemListBean implements Parcelable {
                public String productSkuPicture;
                public String skuName;
                public String valText;
                /** "1" a bought item, else a gift. */
                public String itemType;

                public OrderItemListBean() {
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(productSkuPicture);
                    dest.writeString(skuName);
                    dest.writeString(valText);
                    dest.writeString(itemType);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<OrderItemListBean> CREATOR = new Creator<OrderItemListBean>() {
                    @Override
                    public OrderItemListBean createFromParcel(Parcel in) {
                        OrderItemListBean bean = new OrderItemListBean();
                        bean.productSkuPicture = in.readString();
                        bean.skuName = in.readString();
                        bean.valText = in.readString();
                        bean.itemType = in.readString();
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
