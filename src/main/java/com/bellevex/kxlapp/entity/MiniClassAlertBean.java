/*
 * Models the user's mini classes: each with its sku id and name. It is handed to the pop-up that
 * lists them as a parcelable argument.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the whole answer into a Parcel by hand: code, then message, then the number of entries,
 * then each DataBean's skuId and skuName. The Parcel constructor reads them back in exactly that
 * order.
 */
public class MiniClassAlertBean implements Serializable, Parcelable {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String skuId;
        public String skuName;
    }

    public MiniClassAlertBean() {
    }

    /**
     * The list it builds is never null. Data that was null when written has a count of 0 and comes
     * back as an empty list.
     */
    protected MiniClassAlertBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        data = new ArrayList<>();
        // The loop runs as many times as the count read first. For a count of 2 it reads skuId,
        // skuName, skuId, skuName.
        for (int i = in.readInt(); i > 0; i--) {
            DataBean bean = new DataBean();
            bean.skuId = in.readString();
            bean.skuName = in.readString();
            data.add(bean);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        // The size is written before the entries so the reader knows how many pairs follow. For
        // null data it writes 0 and then nothing else.
        dest.writeInt(data == null ? 0 : data.size());
        if (data != null) {
            for (DataBean bean : data) {
                dest.writeString(bean.skuId);
                dest.writeString(bean.skuName);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MiniClassAlertBean> CREATOR = new Creator<MiniClassAlertBean>() {
        @Override
        public MiniClassAlertBean createFromParcel(Parcel in) {
            return new MiniClassAlertBean(in);
        }

        @Override
        public MiniClassAlertBean[] newArray(int size) {
            return new MiniClassAlertBean[size];
        }
    };
}
