/*
 * One of the user's delivery addresses: receiver, phone, province/city/area (code and name), the
 * street address, whether it is the default ("1") and, on a choosing screen, whether it is ticked.
 * Parcelable, so that screens hand it on in an intent.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAddressBean implements Parcelable {
    public String id;
    public String name;
    public String phone;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String areaCode;
    public String areaName;
    public String addressMsg;
    public String defaultFlag;
    public boolean isCheck;

    public UserAddressBean() {
    }

    protected UserAddressBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        provinceCode = in.readString();
        provinceName = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        areaCode = in.readString();
        areaName = in.readString();
        addressMsg = in.readString();
        defaultFlag = in.readString();
        isCheck = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (String s : new String[]{id, name, phone, provinceCode, provinceName, cityCode, cityName, areaCode, areaName, addressMsg, defaultFlag}) {
            dest.writeString(s);
        }
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserAddressBean> CREATOR = new Creator<UserAddressBean>() {
        @Override
        public UserAddressBean createFromParcel(Parcel in) {
            return new UserAddressBean(in);
        }

        @Override
        public UserAddressBean[] newArray(int size) {
            return new UserAddressBean[size];
        }
    };
}
