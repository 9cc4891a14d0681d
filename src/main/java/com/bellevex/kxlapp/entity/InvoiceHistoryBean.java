/*
 * Invoice records. A record goes from screen to screen whole (a Parcelable carried as its JSON):
 * the detail screens show it, the form screens edit it.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Wraps the invoice record in DataBean. One Gson call writes the whole record and another reads it
 * back, so nothing here depends on field order, and a field added to RecordsBean is carried with
 * no change to the parcel code.
 */
public class InvoiceHistoryBean {

    public static class DataBean {

        public static class RecordsBean implements Parcelable {
            public String id;
            /** 1 and 2 under review, 3 rejected, 4 to be posted, 5 issued, 6 void, 7 being issued. */
            public int status;
            /** 1 electronic, 2 paper. */
            public int invoiceType;
            public String invoiceCategory;
            public String invoiceCustName;
            public String invoiceAmt;
            public String invoicePdf;
            public String taxpayerNo;
            public String openingBank;
            public String openingBankNo;
            public String companyRegAddr;
            public String companyLinkPhone;
            public String linkPerson;
            public String linkPhone;
            public String email;
            public String provinceCode;
            public String provinceName;
            public String cityCode;
            public String cityName;
            public String regionCode;
            public String regionName;
            public String detailAddress;
            public String expressNum;

            /**
             * Turns every non-transient field into a single string, with a new Gson made on each
             * call. Gson leaves out null fields by default, and they are null again once read
             * back.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(new Gson().toJson(this));
            }

            @Override
            public int describeContents() {
                // Returns 0 because the record holds no file descriptors.
                return 0;
            }

            /**
             * createFromParcel reads the single string and lets Gson fill a new RecordsBean. A
             * field that is missing from the JSON keeps its Java default, null for a String and 0
             * for status or invoiceType.
             */
            public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel in) {
                    return new Gson().fromJson(in.readString(), RecordsBean.class);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    return new RecordsBean[size];
                }
            };
        }
    }
}
