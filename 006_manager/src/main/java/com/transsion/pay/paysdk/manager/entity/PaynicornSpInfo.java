/*
 * One payment channel as the server configures it: display name and icon, code, amount limits,
 * method type, supported business type, subscription amounts per key, fixed amounts and a discount
 * ratio. Gson fills it, then jsonToEntity adjusts maxAmount, and isVas, isNoDcpVas and
 * isDiscountRatioValid classify the channel. The Parcel form carries only eight fields. Four
 * transient fields hold client-side state that neither Gson nor Parcel carries.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.pay.PayUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class PaynicornSpInfo implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("code")
    public String spCode;
    @SerializedName("maxAmount")
    public double maxAmount;//通道最大支付金额  0是无金额限制
    @SerializedName("minAmount")
    public double minAmount;//通道最小支付金额，配置了显示，不配置的话不显示

    @SerializedName("methodType")
    // FBW 充值卡  VAS 话费
    // INSTANT_CREDIT 钱包即时到账
    // BANK_TRANSFER 银行线下付
    public String type;
    @SerializedName("supportBizType")
    // 1:普通支付 2:订阅
    public int supportBizType;
    @SerializedName("mccmncSubscribeAmount")
    public MCCMNCSubscribeAmount mccmncSubscribeAmount;
    @SerializedName("discreteAmount")
    public double[] supportAmounts;

    //server此字段目前代表充值卡折扣与话费折扣系数
    @SerializedName("discountRatio")
    public BigDecimal discountRatio;

    /**
     * Map from string keys to lists of subscription amounts. Because it subclasses HashMap, Gson
     * fills it as a map.
     */
    public static class MCCMNCSubscribeAmount extends HashMap<String, List<SubscribeAmountDTO>> {
        /**
         * Equality requires exactly this class, so a plain HashMap with the same entries is not
         * equal; after that check, entries are compared. hashCode wraps the map's hash in
         * Objects.hash, so equal maps still hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || MCCMNCSubscribeAmount.class != o.getClass()) {
                return false;
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode());
        }

        /**
         * Wraps HashMap's text in a labelled block, indenting each newline inside it by four
         * spaces.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("class MCCMNCSubscribeAmount {\n");
            String content = super.toString();
            // indent nested lines of the map's text
            String indented = content == null ? "null" : content.toString().replace("\n", "\n    ");
            sb.append("    ").append(indented).append("\n");
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * One cycle and amount pair. The Parcel constructor and readFromParcel both read cycle then
     * amount, matching writeToParcel.
     */
    public static class SubscribeAmountDTO implements Parcelable {
        @SerializedName("cycle")
        public String cycle;
        @SerializedName("amount")
        public double amount;


        public SubscribeAmountDTO() {

        }

        public SubscribeAmountDTO(Parcel in) {
            cycle = in.readString();
            amount = in.readDouble();
        }

        public static final Creator<SubscribeAmountDTO> CREATOR = new Creator<SubscribeAmountDTO>() {
            @Override
            public SubscribeAmountDTO createFromParcel(Parcel in) {
                return new SubscribeAmountDTO(in);
            }

            @Override
            public SubscribeAmountDTO[] newArray(int size) {
                return new SubscribeAmountDTO[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(cycle);
            parcel.writeDouble(amount);
        }

        /**
         * Refills this instance in place from the same two-value layout.
         */
        public void readFromParcel(Parcel in) {
            cycle = in.readString();
            amount = in.readDouble();
        }
    }

    /**
     * Transient, so Gson skips these four fields; after fromJson they stay false or 0. The Parcel
     * form does not carry them either.
     */
    @Expose(serialize = false, deserialize = false)
    public transient boolean isSMS;// 是否是否匹配短代计费
    @Expose(serialize = false, deserialize = false)
    public transient boolean smsAmountUp = false;
    @Expose(serialize = false, deserialize = false)
    public transient double actualAmount;// 实际支付金额
    @Expose(serialize = false, deserialize = false)
    public transient double discount;//折扣金额


    public PaynicornSpInfo() {
    }



    /**
     * Reads eight values in the order writeToParcel writes them. mccmncSubscribeAmount,
     * discountRatio and the transient fields are not parcelled, so after a round trip they come
     * back null, false or 0.
     */
    public PaynicornSpInfo(Parcel in) {
        name = in.readString();
        icon = in.readString();
        spCode = in.readString();
        maxAmount = in.readDouble();
        minAmount = in.readDouble();
        type = in.readString();
        supportAmounts = in.createDoubleArray();
        supportBizType = in.readInt();

    }

    public static final Creator<PaynicornSpInfo> CREATOR = new Creator<PaynicornSpInfo>() {
        @Override
        public PaynicornSpInfo createFromParcel(Parcel in) {
            return new PaynicornSpInfo(in);
        }

        @Override
        public PaynicornSpInfo[] newArray(int size) {
            return new PaynicornSpInfo[size];
        }
    };

    /**
     * entity转JSONObject
     */
    public static JSONObject entityToJson(PaynicornSpInfo cases) {
        // Serialises through PayUtil.toJson and reparses the text. Any Throwable is caught and
        // null returned, which CountrySpInfo.entityToJson skips.
        try {
            return new JSONObject(PayUtil.toJson(cases));
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * JSONObject转entity
     */
    public static PaynicornSpInfo jsonToEntity(JSONObject jsonObject) {
        // Any Throwable, including the one a null jsonObject causes, is caught and null returned.
        try {
            PaynicornSpInfo entity = PayUtil.fromJson(jsonObject.toString(), PaynicornSpInfo.class);

            // The two branches are exclusive. With discrete amounts and a maximum of 0, the
            // maximum becomes Double.MAX_VALUE. Otherwise a valid ratio divides the maximum,
            // rounded down to a whole number: 100 with ratio 0.8 gives 125, and 99 gives 123. A
            // maximum of 0 with a valid ratio stays 0.
            if (entity.supportAmounts != null && entity.maxAmount == 0) {
                entity.maxAmount = Double.MAX_VALUE;
            } else if (entity.isDiscountRatioValid()) {
                entity.maxAmount = new BigDecimal(entity.maxAmount).divide(entity.discountRatio, 0, BigDecimal.ROUND_DOWN).doubleValue();
            }
            return entity;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeString(spCode);
        parcel.writeDouble(maxAmount);
        parcel.writeDouble(minAmount);
        parcel.writeString(type);
        parcel.writeDoubleArray(supportAmounts);
        parcel.writeInt(supportBizType);
    }

    /**
     * True for SMS-matched channels or a method type of exactly "VAS".
     */
    public boolean isVas() {
        return isSMS || TextUtils.equals(type, "VAS");
    }

    /**
     * Narrower than isVas: only the SMS flag counts, not the "VAS" type.
     */
    public boolean isNoDcpVas() {
        return isSMS;
    }

    /**
     * As a side effect, a null ratio becomes zero, so after this call discountRatio is never null.
     * Valid only strictly between 0 and 1, compared as doubles: 0.8 passes, while 0 and 1 fail.
     */
    public boolean isDiscountRatioValid() {
        if (discountRatio == null) {
            discountRatio = new BigDecimal(0);
        }
        return discountRatio.doubleValue() > 0 && discountRatio.doubleValue() < 1;
    }
}
