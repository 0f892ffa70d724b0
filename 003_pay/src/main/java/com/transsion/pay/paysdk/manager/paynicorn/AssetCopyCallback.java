/*
 * Turns the asset copy result into the next step of the country SP callback chain. Success and
 * failure both call the wrapped callback with null, so loading goes on either way.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import com.transsion.pay.paysdk.manager.utils.FileUtils;

public class AssetCopyCallback implements FileUtils.FileOperateCallback{

    public final PaynicornSpManager.CountrySpInfoCallback callback;
    public AssetCopyCallback(PaynicornSpManager center, PaynicornSpManager.CountrySpInfoCallback callback){
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onCountrySpInfo(null);
    }

    @Override
    public void onFailed(String error) {
        callback.onCountrySpInfo(null);
    }
}
