/*
 * Parcelable carrier for an auth-code login: the auth code, auth type (starting as "1"), tp type,
 * transaction id and business type, all strings. The constants give business-type values "1", "2"
 * and "3" and a key name.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthCodeLoginBean implements Parcelable {
    public static final String AHA_AUTH_CODE = "AHA_AUTH_CODE";
    public static final String BUS_TYPE_MAIN = "1";
    public static final String BUS_TYPE_LOGIN = "2";
    public static final String BUS_TYPE_PAY = "3";
    public String authcode;
    //      "authType":"1",
    public String authType ="1";
    public String tpType;
    public String txnId;
    public String businessType;

    public AuthCodeLoginBean() {
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. Changing one order
     * without the other shifts values into the wrong fields. The "1" default for authType is
     * replaced by whatever was parcelled, null included.
     */
    public AuthCodeLoginBean(Parcel in) {
        authcode = in.readString();
        authType = in.readString();
        tpType = in.readString();
        txnId = in.readString();
        businessType = in.readString();
    }

    public static final Creator<AuthCodeLoginBean> CREATOR = new Creator<AuthCodeLoginBean>() {
        @Override
        public AuthCodeLoginBean createFromParcel(Parcel in) {
            return new AuthCodeLoginBean(in);
        }

        @Override
        public AuthCodeLoginBean[] newArray(int size) {
            return new AuthCodeLoginBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(authcode);
        parcel.writeString(authType);
        parcel.writeString(tpType);
        parcel.writeString(txnId);
        parcel.writeString(businessType);
    }
}
