/*
 * Gson model pairing a country code with its minimum decimal point count; a missing
 * minDecimalPoint reads as 0.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the asset mindecimalpoint.json.
 */
public class MinDecimalpointEntity {
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("minDecimalPoint")
    public int minDecimalPoint;
}
