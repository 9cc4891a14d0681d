/*
 * Models the coupons that can be used for one sku, with the server's time (timestamp). A coupon
 * is handed back to the order screen, so it is Parcelable.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChooseDiscountBean {
    public int code;
    public String message;
    public String timestamp;
    public List<DataBean> data;

    public static class DataBean implements Parcelable {
        public String id;
        public String couponAmt;
        public String couponType;
        public String ranges;
        public String useState;
        public String vaildEndTime;
        public long userEndTime;
        public boolean isCheck;

        /**
         * The empty constructor lets createFromParcel build a bean and then fill its fields one at
         * a time.
         */
        public DataBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The six strings go out in this order: id, couponAmt, couponType, ranges, useState,
            // vaildEndTime; createFromParcel reads them back in the same order, so a change to
            // this array must change the reads too, or the values land in the wrong fields.
            for (String s : new String[]{id, couponAmt, couponType, ranges, useState, vaildEndTime}) dest.writeString(s);
            dest.writeLong(userEndTime);
            // isCheck travels as one byte, 1 or 0, and reads back as true for any byte but 0, so a
            // ticked coupon stays ticked when handed back.
            dest.writeByte((byte) (isCheck ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                DataBean bean = new DataBean();
                bean.id = in.readString();
                bean.couponAmt = in.readString();
                bean.couponType = in.readString();
                bean.ranges = in.readString();
                bean.useState = in.readString();
                bean.vaildEndTime = in.readString();
                bean.userEndTime = in.readLong();
                bean.isCheck = in.readByte() != 0;
                return bean;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
