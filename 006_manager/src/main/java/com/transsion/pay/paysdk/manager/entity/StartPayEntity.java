/*
 * Carries the parameters of one payment request between Android components as a Parcelable, and
 * defines constants for pay modes and types. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so adding, removing or reordering a field means changing both
 * in step. Booleans travel as one byte. clone gives a shallow field-by-field copy and returns null
 * if cloning fails.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StartPayEntity implements Parcelable, Cloneable {

  public static final String PAY_TYPE_VAS = "VAS";
  public static final String PAY_METHOD_SMS = "SMS";

  /**
   * Values 0, 1 and 2 are the payMode choices; SupportPayInfoEntity compares its payType against
   * the first two.
   */
  public static final int PAY_MODE_ONLINE = 0;
  //仅支持短信
  public static final int PAY_MODE_SMS = 1;
  //可支持所有方式
  public static final int PAY_MODE_ALL = 2;
  public static final int PAY_TYPE_SUB = 1;
  //支付金额
  public double amount;
  //支付渠道 短信=1， 线上=0
  public int payMode;
  //支付方式
  public String netPaySp;
  //订单号
  public String orderNum;
  public String referenceNo;
  //币种
  public String currency;
  //国家码
  public String countryCode;
  //商品描述
  public String description;

  public boolean matchDown = true;
  public double minDiscountRatio = 0.1;
  //支付类型 普通商品，订阅支付
  public int type;
  public String memo;
  //切换支付方式
  public int adjustMode = -1;
  public String email = "";
  public String payMethod;
  public String phone = "";
  public String cycle;
  public String orderDescription;
  public boolean serviceConfigPriority = true;
  public String apId;
  public String apiKey;
  public String cpId;
  public String customApiKey;
  public boolean isVirtualCurrency = false;
  // 单独传支付方式的种类
  public String paymentMethodCategory;


  /**
   * Keeps the field defaults: matchDown and serviceConfigPriority true, minDiscountRatio 0.1,
   * adjustMode -1, and email and phone empty.
   */
  public StartPayEntity() {
  }

  /**
   * Overwrites every default with parceled values; any order mismatch with writeToParcel shifts
   * every later read, for example reading a string where an int was written.
   */
  public StartPayEntity(Parcel in) {
    amount = in.readDouble();
    payMode = in.readInt();
    netPaySp = in.readString();
    orderNum = in.readString();
    referenceNo = in.readString();
    currency = in.readString();
    countryCode = in.readString();
    description = in.readString();
    // Any nonzero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
    matchDown = in.readByte() != 0;
    minDiscountRatio = in.readDouble();
    type = in.readInt();
    memo = in.readString();
    adjustMode = in.readInt();
    email = in.readString();
    payMethod = in.readString();
    phone = in.readString();
    cycle = in.readString();
    orderDescription = in.readString();
    serviceConfigPriority = in.readByte() != 0;
    apId = in.readString();
    apiKey = in.readString();
    cpId = in.readString();
    customApiKey = in.readString();
    isVirtualCurrency = in.readByte() != 0;
    paymentMethodCategory = in.readString();
  }

  /**
   * Lets Parcel and Intent code rebuild instances; the Parcelable contract requires this static
   * field to be named CREATOR.
   */
  public static final Creator<StartPayEntity> CREATOR = new Creator<StartPayEntity>() {
    @Override
    public StartPayEntity createFromParcel(Parcel in) {
      return new StartPayEntity(in);
    }

    @Override
    public StartPayEntity[] newArray(int size) {
      return new StartPayEntity[size];
    }
  };

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(amount);
    dest.writeInt(payMode);
    dest.writeString(netPaySp);
    dest.writeString(orderNum);
    dest.writeString(referenceNo);
    dest.writeString(currency);
    dest.writeString(countryCode);
    dest.writeString(description);
    dest.writeByte((byte) (matchDown ? 1 : 0));
    dest.writeDouble(minDiscountRatio);
    dest.writeInt(type);
    dest.writeString(memo);
    dest.writeInt(adjustMode);
    dest.writeString(email);
    dest.writeString(payMethod);
    dest.writeString(phone);
    dest.writeString(cycle);
    dest.writeString(orderDescription);
    dest.writeByte((byte) (serviceConfigPriority ? 1 : 0));
    dest.writeString(apId);
    dest.writeString(apiKey);
    dest.writeString(cpId);
    dest.writeString(customApiKey);
    dest.writeByte((byte) (isVirtualCurrency ? 1 : 0));
    dest.writeString(paymentMethodCategory);
  }


  /**
   * Shallow copy through Object.clone: all fields are primitives or immutable strings, so
   * reassigning a field on the copy leaves the original unchanged.
   */
  @Override
  public StartPayEntity clone() {
    StartPayEntity startPayEntity = null;
    try {
      startPayEntity = (StartPayEntity) super.clone();
    } catch (CloneNotSupportedException e) {
      // Not expected here because the class implements Cloneable; if it did happen, the method
      // would return null.
      e.printStackTrace();
    }
    return startPayEntity;
  }
}
