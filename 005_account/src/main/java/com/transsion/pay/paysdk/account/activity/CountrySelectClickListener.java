/*
 * Click handler for one row of a country list that returns the chosen country to the screen that
 * opened the picker, then closes the picker.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.pay.paysdk.account.bean.AccountRequest;

public class CountrySelectClickListener implements View.OnClickListener {

    public final CountryPickerHost host;
    public final AccountRequest.SelectCountry country;

    public CountrySelectClickListener(CountryPickerHost host, AccountRequest.SelectCountry country) {
        this.host = host;
        this.country = country;
    }

    @Override
    public void onClick(View v) {
        // The caller reads the result under the keys "ccname", "cc" and "mcc"; host.activity must
        // be an AppCompatActivity, or the casts below throw.
        Intent intent = new Intent();
        intent.putExtra("ccname",country.cn);
        intent.putExtra("cc",country.code);
        intent.putExtra("mcc",country.mcc);
        ((AppCompatActivity)host.activity).setResult(Activity.RESULT_OK, intent);
        ((AppCompatActivity)host.activity).finish();
    }
}
