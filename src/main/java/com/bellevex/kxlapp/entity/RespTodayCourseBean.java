/*
 * The user's live lessons of one day: times, kind (type), state (status), the user's role, the
 * viewing and playback addresses. A lesson goes to the alert screen as a parcelable list.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one day's live lessons, each a DataBean that Android can pass between screens as a Parcel.
 * writeToParcel packs the twelve string fields into one array in a fixed order, then writes clazz,
 * period and product with Java serialization. CREATOR rebuilds a DataBean by reading back in
 * exactly that order. This is why the three nested classes implement Serializable.
 */
public class RespTodayCourseBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Parcelable {
        public String id, name, skuId, type, status, role, teacherId, beginDate, endDate,
                urlLiveStudent, urlLivePlayback, watchType;
        public Clazz clazz;
        public Period period;
        public Product product;

        public static class Clazz implements Serializable {
            public String clazzId;
            public String isRemind;
        }

        public static class Period implements Serializable {
            public String lesperiodId;
            public String teacherId;
            public String type;
            public Long orderTime;
        }

        public static class Product implements Serializable {
            public String productName;
            public String skuId;
            public String price;
        }

        /**
         * CREATOR calls this empty constructor first and then fills each field from the parcel.
         */
        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The array's order fixes the indices that createFromParcel reads: id is 0 and
            // watchType is 11. A new string field must be appended here and read at index 12
            // there, or later fields shift onto the wrong names.
            dest.writeStringArray(new String[]{id, name, skuId, type, status, role, teacherId, beginDate, endDate,
                    urlLiveStudent, urlLivePlayback, watchType});
            dest.writeSerializable(clazz);
            dest.writeSerializable(period);
            dest.writeSerializable(product);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                DataBean b = new DataBean();
                // The array length comes from what writeToParcel wrote, which is always twelve
                // entries, so indices 0 to 11 are in range.
                String[] s = in.createStringArray();
                b.id = s[0]; b.name = s[1]; b.skuId = s[2]; b.type = s[3]; b.status = s[4]; b.role = s[5];
                b.teacherId = s[6]; b.beginDate = s[7]; b.endDate = s[8]; b.urlLiveStudent = s[9];
                b.urlLivePlayback = s[10]; b.watchType = s[11];
                // These reads must follow the write order of clazz, period and product; with the
                // order swapped, a cast here would throw ClassCastException.
                b.clazz = (Clazz) in.readSerializable();
                b.period = (Period) in.readSerializable();
                b.product = (Product) in.readSerializable();
                return b;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
