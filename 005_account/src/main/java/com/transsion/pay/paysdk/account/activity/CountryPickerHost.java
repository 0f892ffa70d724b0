/*
 * Abstract base that ties the country row binder to its screen; the ItemBinder method itself is
 * left to the subclass.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.bean.AccountRequest;

/**
 * Row binder of the country list, holding the screen that a picked country is returned from.
 * SelectCountryActivity supplies bind.
 */
public abstract class CountryPickerHost implements SimpleListAdapter.ItemBinder<AccountRequest.SelectCountry> {
    /**
     * Final, so a binder stays tied to the screen it was made for.
     */
    public final SelectCountryActivity activity;

    public CountryPickerHost(SelectCountryActivity activity) {
        this.activity = activity;
    }
}
