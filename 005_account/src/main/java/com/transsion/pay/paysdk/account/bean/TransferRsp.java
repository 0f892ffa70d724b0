/*
 * Holds a transfer response filled by Gson and also implements Parcelable, so the status, extra
 * output, walletId and result can travel between Android components.
 */
package com.transsion.pay.paysdk.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

public class TransferRsp extends BaseRsp implements Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("extraOutput")
    public String extraOutput;
    @SerializedName("walletId")
    public String walletId;
    @SerializedName("result")
    public String result;

    /**
     * Reads the four strings in the exact order writeToParcel writes them; a mismatch silently
     * shifts values between fields.
     */
    public TransferRsp(Parcel in) {
        status = in.readString();
        extraOutput = in.readString();
        walletId = in.readString();
        result = in.readString();
    }

    public static final Creator<TransferRsp> CREATOR = new Creator<TransferRsp>() {
        @Override
        public TransferRsp createFromParcel(Parcel in) {
            return new TransferRsp(in);
        }

        @Override
        public TransferRsp[] newArray(int size) {
            return new TransferRsp[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the four fields declared in this class are written.
        dest.writeString(status);
        dest.writeString(extraOutput);
        dest.writeString(walletId);
        dest.writeString(result);
    }
}
