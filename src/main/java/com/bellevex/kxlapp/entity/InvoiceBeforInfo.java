/*
 * Whether the chosen orders may be invoiced now (invoice/getSubmitInvoiceBeforeInfo):
 * beReadyStatus 1 yes, 2 a guarantee must be signed first (the orders not signed yet, and those
 * whose signing is under way), 3 not for these orders together.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds the answer to the check made before an invoice is submitted. Its order entries are
 * Parcelable, so each entry can be written to a Parcel and rebuilt from one, field by field.
 */
public class InvoiceBeforInfo {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public int beReadyStatus;
        public String invoiceCategory;
        public String invoiceCustName;
        public ArrayList<NotSignOrderListBean> notSignOrderList;
        public ArrayList<NotSignOrderListBean> signIngOrderList;

        /**
         * Both notSignOrderList and signIngOrderList use this entry type, and each entry carries
         * the same three strings.
         */
        public static class NotSignOrderListBean implements Parcelable {
            public String id;
            public String productSkuId;
            public String productType;

            /**
             * CREATOR needs this empty constructor: it makes a blank entry first and then sets
             * each field.
             */
            public NotSignOrderListBean() {
            }

            /**
             * The fields are written in the order id, productSkuId, productType, and
             * createFromParcel reads them back in that same order. Adding or moving a field means
             * changing both places, or values end up in the wrong fields.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(productSkuId);
                dest.writeString(productType);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android finds this static CREATOR field by its name when it unparcels entries.
             * newArray only makes an array of nulls of the given size.
             */
            public static final Creator<NotSignOrderListBean> CREATOR = new Creator<NotSignOrderListBean>() {
                @Override
                public NotSignOrderListBean createFromParcel(Parcel in) {
                    NotSignOrderListBean bean = new NotSignOrderListBean();
                    bean.id = in.readString();
                    bean.productSkuId = in.readString();
                    bean.productType = in.readString();
                    return bean;
                }

                @Override
                public NotSignOrderListBean[] newArray(int size) {
                    return new NotSignOrderListBean[size];
                }
            };
        }
    }
}
