/*
 * One quality of a recorded lesson: its label (标清, 高清, 原画) and video URL. Screens pass lists of
 * them as a Serializable extra and the player reads them as a parcelable list, so it is both.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QualityBean implements Parcelable, Serializable {
    public String title;
    public String url;

    public QualityBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<QualityBean> CREATOR = new Creator<QualityBean>() {
        @Override
        public QualityBean createFromParcel(Parcel in) {
            QualityBean bean = new QualityBean();
            bean.title = in.readString();
            bean.url = in.readString();
            return bean;
        }

        @Override
        public QualityBean[] newArray(int size) {
            return new QualityBean[size];
        }
    };
}
