/*
 * Bundles a nick name, phone and userIdTo into a Parcelable so they can pass between Android
 * components; writeToParcel and the Parcel constructor must use the same field order.
 */
package com.transsion.pay.paysdk.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PassonBean implements Parcelable {

    public PassonBean() {
    }

    /**
     * Reads in the order writeToParcel writes; swapping two reads would put, say, the phone value
     * into nickName.
     */
    public PassonBean(Parcel in) {
        nickName = in.readString();
        phone = in.readString();
        userIdTo = in.readString();
    }

    public String nickName;
    public String phone;
    public String userIdTo;
    public static final Creator<PassonBean> CREATOR = new Creator<PassonBean>() {
        @Override
        public PassonBean createFromParcel(Parcel in) {
            return new PassonBean(in);
        }

        @Override
        public PassonBean[] newArray(int size) {
            return new PassonBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(phone);
        dest.writeString(userIdTo);
    }
}
