package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.adapter.CountryIndexDecoration;

/**
 * Section checker of the country list, holding the screen whose adapter items the header letters
 * are read from. SelectCountryActivity supplies isSectionStart.
 */
public abstract class SelectCountryActivity$CountryIndexHost implements CountryIndexDecoration.SectionChecker {
    public final SelectCountryActivity val$activity;

    public SelectCountryActivity$CountryIndexHost(SelectCountryActivity activity) {
        this.val$activity = activity;
    }

    public abstract boolean isSectionStart(int position);
}
