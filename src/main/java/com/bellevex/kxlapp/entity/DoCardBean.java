/*
 * A check-in's answer: the days in a row and the week's records (each day: its check-in, its
 * question, whether it is today, done or to come). DataBean travels to the check-in screen as a
 * parcel.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DoCardBean {
    public int code;
    public String message;
    public DataBean data;

    /**
     * Written as continuousDay and then the records list; createFromParcel reads them back in that
     * order.
     */
    public static class DataBean implements Parcelable {
        public int continuousDay;
        public List<RecordsBean> records;

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            public DataBean createFromParcel(Parcel in) {
                DataBean bean = new DataBean();
                bean.continuousDay = in.readInt();
                // Each record is rebuilt by RecordsBean.CREATOR, in the order writeTypedList wrote
                // them; a null records list is written as a count of -1 and comes back null, while
                // an empty list comes back empty.
                bean.records = in.createTypedArrayList(RecordsBean.CREATOR);
                return bean;
            }

            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Returns 0 because neither class writes file descriptors into the parcel.
         */
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(continuousDay);
            dest.writeTypedList(records);
        }

        /**
         * One day of the check-in week; isToday, isCheckin and isFuture are flags kept and sent as
         * ints, not booleans, and topicId is the day's question.
         */
        public static class RecordsBean implements Parcelable {
            public String checkinId;
            public String day;
            public int topicId;
            public int isToday;
            public int isCheckin;
            public int isFuture;

            public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
                // Reads two strings and then four ints, the order writeToParcel uses; swapping,
                // say, isCheckin and isFuture in one method but not the other would show a done
                // day as one to come.
                public RecordsBean createFromParcel(Parcel in) {
                    RecordsBean bean = new RecordsBean();
                    bean.checkinId = in.readString();
                    bean.day = in.readString();
                    bean.topicId = in.readInt();
                    bean.isToday = in.readInt();
                    bean.isCheckin = in.readInt();
                    bean.isFuture = in.readInt();
                    return bean;
                }

                public RecordsBean[] newArray(int size) {
                    return new RecordsBean[size];
                }
            };

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(checkinId);
                dest.writeString(day);
                dest.writeInt(topicId);
                dest.writeInt(isToday);
                dest.writeInt(isCheckin);
                dest.writeInt(isFuture);
            }
        }
    }
}
