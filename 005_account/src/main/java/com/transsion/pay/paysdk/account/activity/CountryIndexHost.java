/*
 * Abstract base that ties the section checker to its screen; each subclass decides, per adapter
 * position, whether a new letter group starts there.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.adapter.CountryIndexDecoration;

/**
 * Section checker of the country list, holding the screen whose adapter items the header letters
 * are read from. SelectCountryActivity supplies isSectionStart.
 */
public abstract class CountryIndexHost implements CountryIndexDecoration.SectionChecker {
    public final SelectCountryActivity activity;

    public CountryIndexHost(SelectCountryActivity activity) {
        this.activity = activity;
    }

    /**
     * Declared again as abstract, so every subclass must supply it.
     */
    public abstract boolean isSectionStart(int position);
}
