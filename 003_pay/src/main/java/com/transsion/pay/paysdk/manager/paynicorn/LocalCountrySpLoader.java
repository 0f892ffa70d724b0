/*
 * Background task that finds the provider info for one country in the PAYNICORN_CONFIG file under
 * the SDK's local path and reports it through a callback. The file must hold a JSON array of
 * objects. The first object whose countryCode equals the requested code is delivered; otherwise
 * the callback receives null.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.utils.FileUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalCountrySpLoader implements Runnable {

    public final Context context;
    public final CountryCurrencyData currencyData;
    public final PaynicornSpManager.CountrySpInfoCallback callback;

    public LocalCountrySpLoader(PaynicornSpManager PaynicornSpManager, Context Context, CountryCurrencyData countryCurrencyData, PaynicornSpManager.CountrySpInfoCallback callback) {
        this.context = Context;
        this.currencyData = countryCurrencyData;
        this.callback = callback;

    }

    @Override
    public void run() {
        PaySDKLogUtil.logI("aa", "initCountrySpInfoLocal DO ");
        File file1 = new File(FileUtils.getLocalPath(context), "PAYNICORN_CONFIG");
        String content1 = FileUtils.readFromFile(file1.getAbsolutePath());
        try {
            JSONArray array =
                    new JSONArray(content1);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = (JSONObject) array.get(i);
                CountrySpInfo temp = CountrySpInfo.jsonToEntity(obj);
                // A parsed entry with a null countryCode throws here, which ends the scan through
                // the catch below.
                if (temp.countryCode.equals(currencyData.countryCode)){
                    this.callback.onCountrySpInfo(temp);
                    return;
                }
            }
        } catch (Exception jsonErr) {
            jsonErr.printStackTrace();
        }
        // Reached when no entry matches, when the array is empty, or when reading, parsing or
        // casting an element failed; each of these cases reports null.
        this.callback.onCountrySpInfo(null);

    }
}
