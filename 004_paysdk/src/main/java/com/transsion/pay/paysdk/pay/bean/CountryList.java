/*
 * Holds the country entries that Gson or JsonParser.parseCountries fills from a JSON document's
 * "countrys" array.
 */
package com.transsion.pay.paysdk.pay.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryList {

    public List<MccEntry> getCountries() {
        return countries;
    }

    public void setCountries(List<MccEntry> countries) {
        this.countries = countries;
    }

    /**
     * The JSON key is spelled "countrys", so Gson must map that name onto this field.
     */
    @SerializedName("countrys")
    private List<MccEntry> countries;
}
