/*
 * Looks up a currency exchange rate through a chain of callbacks. getRate first copies the bundled
 * rateinfo asset to rate_config in local storage, and whatever the copy's outcome, hands control
 * to RateQueryCallback. That callback answers from the rate cached in shared preferences or,
 * failing that, from the rate_config file, and may also start a network request. A network answer
 * rewrites rate_config and the cached rate through refreshRateConfig and RateNetSaveCallback. File
 * parsing runs on GlobalCache.singleThreadPool, so callbacks from loadLocalRate and
 * refreshRateConfig arrive on that worker thread. The file is a JSON object whose quotes object
 * maps currency codes to numbers; only rateToCode selects an entry, and rateFromCode is merely
 * recorded.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.RateData;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.utils.DateUtil;
import com.transsion.pay.paysdk.manager.utils.FileUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.io.File;

import org.json.JSONObject;

public class RateCenter {
    /**
     * Receives a rate, or null when none was found; for the internal copy step, null just signals
     * that the step ended.
     */
    public interface RateCallback {
        public void onRateResult(RateData rate);
    }

    /**
     * 获取汇率
     *
     * @param context      上下文
     * @param rateFromCode 需要转化的币种
     * @param rateToCode   转化的货币
     * @param callback     回调
     */
    public void getRate(final Context context
            , final String rateFromCode
            , final String rateToCode
            , final RateCallback callback) {

        //先将默认的汇率配置文件更新到SD卡上,然后查询本地、网络
        copyDefaultRateConfig(context, new RateQueryCallback(this, context, rateFromCode, rateToCode, callback));
    }

    /**
     * Both outcomes of the asset copy call the next step with null, so a failed copy does not stop
     * the lookup, though the later file read may then find nothing usable.
     */
    private void copyDefaultRateConfig(Context context, final RateCallback callback) {
        FileUtils.copyAssetsToSD(context, "rateinfo", "rate_config", new FileUtils.FileOperateCallback() {
            @Override
            public void onSuccess() {
                callback.onRateResult(null);
            }

            @Override
            public void onFailed(String error) {
                callback.onRateResult(null);
            }

        });
    }

    final RateData readCachedRate(Context context, String rateFromCode, String rateToCode) {
        // Rates are cached per currency pair, e.g. DATA_RATE_DATA_USD_NGN, and an empty string or
        // the literal {} counts as no cached rate.
        String rateKey = "DATA_RATE_DATA_" + rateFromCode + "_" + rateToCode;
        String rateString = SPUtils.getParam(GlobalCache.getInstance().mContext, rateKey, "");
        if (!TextUtils.isEmpty(rateString) && !"{}".equals(rateString)) {
            RateData rateData = RateData.jsonToRate(rateString);
            return rateData;
        }
        return null;
    }

    final void loadLocalRate(final Context context, final String rateFromCode, final String rateToCode, final RateCallback callback) {
        GlobalCache.singleThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // rate_config holds whichever was written last, the asset copy or the table saved
                // by refreshRateConfig.
                File rateFile = new File(FileUtils.getLocalPath(context), "rate_config");
                String rateData = FileUtils.readFromFile(rateFile.getAbsolutePath());
                try {
                    JSONObject rateJson = new JSONObject(rateData);
                    JSONObject quotes = rateJson.getJSONObject("quotes");
                    // getDouble throws when the code is absent or not numeric, which lands in the
                    // catch and yields null; a rate of zero or less also yields null. Example:
                    // quotes {"NGN": 460.5} with rateToCode NGN gives rate 460.5.
                    double newRate = quotes.getDouble(rateToCode);
                    if (newRate > 0.0) {
                        //回调
                        RateData newRateData = new RateData();
                        newRateData.rate = newRate;
                        newRateData.fromCurrency = rateFromCode;
                        newRateData.toCurrency = rateToCode;
                        callback.onRateResult(newRateData);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PaySDKLogUtil.logE("RateCenter", "parseLocalRate-onFail: ------------------filePath:" + rateFile.getAbsolutePath() + ",excep:" + e.getMessage());
                }
                callback.onRateResult(null);
            }
        });
    }

    final void refreshRateConfig(final Context context, final String rateData, final String rateFromCode, final String rateToCode, final RateCallback callback) {
        GlobalCache.singleThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // An empty response body is reported as null before the file is touched.
                if (TextUtils.isEmpty(rateData)) {
                    callback.onRateResult(null);
                    return;
                }
                //先将最新的汇率表文件保存到本地
                File rateFile = new File(FileUtils.getLocalPath(context), "rate_config");

                try {
                    JSONObject rateJson = new JSONObject(rateData);
                    JSONObject quotes = rateJson.getJSONObject("quotes");
                    double newRate = quotes.getDouble(rateToCode);
                    // The file is overwritten only when the new table has a positive rate for the
                    // requested code, so a response lacking that currency leaves the old table in
                    // place even if it holds other currencies.
                    if (newRate > 0.0) {
                        FileUtils.writeToFile(rateFile.getAbsolutePath(), rateJson.toString());
                        //回调
                        RateData newRateData = new RateData();
                        newRateData.rate = newRate;
                        newRateData.fromCurrency = rateFromCode;
                        newRateData.toCurrency = rateToCode;
                        callback.onRateResult(newRateData);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PaySDKLogUtil.logE("RateCenter", "refreshRateConfig-onFail: ------------------rateData:" + rateData + ",excep:" + e.getMessage());
                }
                callback.onRateResult(null);
            }
        });

    }

    /**
     * The result goes to RateRequestCallback and from there only into the file and preference
     * caches, never to the caller of getRate.
     */
    final void fetchRateFromNet(Context context, String rateFromCode, String rateToCode) {
        //从网络查询汇率
        NetClient.requestPost(ApiConsts.URL_GET_RATE, new RateRequestCallback(this, context, rateFromCode, rateToCode));
    }


    /**
     * Today's date string is compared with LAST_NET_DATE_RATE to allow one successful network
     * fetch per day.
     */
    final String getToday() {
        return DateUtil.getYYMMDDDate();
    }
}
