/*
 * Models one level of the guide's tag tree: code and the tags (id, tagName), which travel to the
 * next guide screen as parcels.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A response code and a list of tags, each tag reachable only through getters. Since no setters
 * exist, a tag's values come either from whatever fills its private fields or from the parcel
 * creator, which rebuilds a tag from the two strings writeToParcel stored.
 */
public class RespGuideBean {
    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String id;
        private String tagName;

        public String getId() {
            return id;
        }

        public String getTagName() {
            return tagName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id is written first and tagName second, and createFromParcel reads them back in that
            // order, so changing one side alone swaps the two values.
            dest.writeString(id);
            dest.writeString(tagName);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                // The creator assigns the private fields directly, which the nested anonymous
                // class may do; a null written for either string reads back as null.
                DataBean bean = new DataBean();
                bean.id = in.readString();
                bean.tagName = in.readString();
                return bean;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
