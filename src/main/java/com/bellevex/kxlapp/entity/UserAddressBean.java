/*
 * One delivery address of the user: who, phone, province, city and area (names and codes), the
 * street, whether it is the default ("1"), and the list's own mark of the one chosen. It travels
 * between screens as a parcel.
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

    public static final Creator<UserAddressBean> CREATOR = new Creator<UserAddressBean>() {
        public UserAddressBean createFromParcel(Parcel in) {
            return new UserAddressBean(in);
        }

        public UserAddressBean[] newArray(int size) {
            return new UserAddressBean[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(provinceCode);
        dest.writeString(provinceName);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(areaCode);
        dest.writeString(areaName);
        dest.writeString(addressMsg);
        dest.writeString(defaultFlag);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
