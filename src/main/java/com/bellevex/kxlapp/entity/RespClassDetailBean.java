/*
 * Models the answer about one course sku: code, message and the sku (its name, cover image and
 * the key-value JSON of its chosen specification).
 */
package com.bellevex.kxlapp.entity;

public class RespClassDetailBean {
    public int code;
    public String message;
    public DataBean data;

    /** A sku is handed on to the order screen, so it is Parcelable (as its JSON). */
    public static class DataBean implements android.os.Parcelable {
        public String id;
        public String spuId;
        public String spuType;
        public String skuName;
        public String image;
        public String keyValJson;
        public String priceSale;
        public String addressRequiredFlag;
        public String giveawayAllNumber;
        public String giveawayOptionalNumber;
        // The course detail screen's description, answer picture, sale state (shelfFlag:
        // no longer on sale), activity (actId, actType 3 in progress), notice and presale time
        public String abstracts;
        public String answerImg;
        public boolean shelfFlag;
        public String actId;
        public String actType;
        public String notice;
        public String presaleTime;

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(new com.google.gson.Gson().toJson(this));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(android.os.Parcel in) {
                return new com.google.gson.Gson().fromJson(in.readString(), DataBean.class);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
