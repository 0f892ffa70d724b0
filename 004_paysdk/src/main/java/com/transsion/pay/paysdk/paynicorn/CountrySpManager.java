/*
 * Resolves the list of payment options (sp entries) for one country and hands it to a caller. It
 * first tries a per-country JSON string in preferences, then falls back to a shared config file in
 * app storage. It also refreshes both from the network at most once a day. refreshCountrySpInfo
 * drives the sequence: the asset step must finish first, then loadLocalCountrySp answers the
 * caller, then fetchPaymentMethods runs if the cache is stale or was rebuilt. Network results
 * update the preference, file, date stamp and GlobalCache but never reach the caller's callback,
 * and file work runs on GlobalCache.singleExecutor.
 */
package com.transsion.pay.paysdk.paynicorn;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.utils.DateUtil;
import com.transsion.pay.paysdk.manager.utils.FileUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.PreferenceUtil;
import com.transsion.pay.paysdk.pay.json.StringUtils;
import com.transsion.pay.paysdk.pay.net.urlhttp.HttpClient;
import com.transsion.pay.paysdk.pay.net.urlhttp.ResponseHandler;
import com.transsion.pay.paysdk.paynicorn.entity.CountrySpInfo;
import com.transsion.pay.paysdk.paynicorn.entity.PaynicornSpEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
用于加载指定国家的sp列表信息
 */
public class CountrySpManager {

    /**
     * Receives the result of a lookup; a null argument means the source tried produced no data for
     * the country.
     */
    public interface CountrySpInfoCallback {
        void onCountrySpInfo(CountrySpInfo countrySpInfo);
    }

    /**
     * Calls back with null whether the asset step succeeds or fails, so the callback is only a
     * completion signal and never carries data.
     */
    private void notifyNoSpInfo(Context context, CountrySpInfoCallback callback) {
        // 把asset里面的 copy 到 file里面
        FileUtil.copyAssetAsync(context, "countrysp", "PAYNICORN_CONFIG", new FileUtil.FileCallback() {
            @Override
            public void onSuccess() {
                callback.onCountrySpInfo(null);
            }

            @Override
            public void onError(String e) {
                callback.onCountrySpInfo(null);
            }
        });
    }

    /**
     * Answers the callback from the preference cache or, failing that, the config file, and
     * returns whether a network fetch is due. The return value is decided before any file read
     * finishes, so it reflects the cache and date stamp, not the file result.
     */
    private boolean loadLocalCountrySp(CountryCurrencyData data, CountrySpInfoCallback callback) {
        // 判断今天是否已经请求过
        PaySDKLogUtil.logI("aa", "getLocalCountrySp DO ");
        String lastNetDate = PreferenceUtil.getValue(GlobalCache.getInstance().context,
                "LAST_NET_DATE_PAYNICORN", "");
        String localInfo = PreferenceUtil.getValue(GlobalCache.getInstance().context,
                "DATA_TAG_PAYNICORN_INFO_" + data.countryCode, "");

        // Stale when the stored date differs from today; on a first run the stored date is empty,
        // so this is true.
        boolean needRefresh = !TextUtils.equals(lastNetDate, DateUtil.getCurrentDate());

        // An empty string and "{}" both count as no cache; "{}" is what CountrySpInfo.toJson gives
        // for a null info.
        if (!StringUtils.isEmpty(localInfo) && !localInfo.equals("{}")) {
            try {
                PaySDKLogUtil.logI("MainActivity","getCurrentCountrySp-local");
                // Only this constructor can throw here, since CountrySpInfo.fromJson swallows its
                // own errors; an object missing fields still reaches the callback with null
                // members.
                JSONObject json = new JSONObject(localInfo);
                CountrySpInfo countrySpInfo = CountrySpInfo.fromJson(json);
                PaySDKLogUtil.logI("MainActivity","getCurrentCountrySp-local-over");

                // This path answers synchronously, on the caller's thread.
                callback.onCountrySpInfo(countrySpInfo);
            } catch (Exception e) {
                // Cached text that is not valid JSON falls back to the file, and a match there
                // rewrites the preference so later calls parse cleanly.
                loadCountrySpInfoFromFile(GlobalCache.getInstance().context, data, new CountrySpInfoCallback() {
                    @Override
                    public void onCountrySpInfo(CountrySpInfo countrySpInfo) {
                        PaySDKLogUtil.logI("aa", "initCountrySpInfoLocal DONE countrySpInfo:" + countrySpInfo);
                        if (countrySpInfo == null) {
                            callback.onCountrySpInfo(null);
                            return;
                        }
                        PreferenceUtil.putValue(GlobalCache.getInstance().context, "DATA_TAG_PAYNICORN_INFO_" + data.countryCode, CountrySpInfo.toJson(countrySpInfo).toString());
                        callback.onCountrySpInfo(countrySpInfo);
                    }
                });
                needRefresh = true;
            }
        } else {
            // No cache for this country, e.g. no key DATA_TAG_PAYNICORN_INFO_NG for code "NG":
            // read the file, store any match under that key, and request a fetch.
            loadCountrySpInfoFromFile(GlobalCache.getInstance().context, data, new CountrySpInfoCallback() {
                @Override
                public void onCountrySpInfo(CountrySpInfo countrySpInfo) {
                    PaySDKLogUtil.logI("aa", "initCountrySpInfoLocal DONE countrySpInfo:" + countrySpInfo);
                    if (countrySpInfo == null) {
                        callback.onCountrySpInfo(null);
                        return;
                    }
                    PreferenceUtil.putValue(GlobalCache.getInstance().context, "DATA_TAG_PAYNICORN_INFO_" + data.countryCode, CountrySpInfo.toJson(countrySpInfo).toString());
                    callback.onCountrySpInfo(countrySpInfo);
                }
            });
            needRefresh = true;
        }
        return needRefresh;
    }

    /**
     * Posts country and currency as a JSON body and answers with parsed options. It answers null
     * on HTTP failure, an empty body, a code other than "0000", a missing methodInfo array or any
     * parse error.
     */
    final void fetchPaymentMethods(CountryCurrencyData data, final CountrySpInfoCallback callback) {
        String url = "https://api.payments.example/aries-data/transaction/payment/method";
        Map<String, String> param = new HashMap<>();
        param.put("cpId", GlobalCache.getInstance().currency);
        param.put("apiKey", GlobalCache.getInstance().sourceTag);
        param.put("countryCode", data.countryCode);
        param.put("currency", data.currency);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cpId", GlobalCache.getInstance().currency);
            jsonObject.put("apiKey", GlobalCache.getInstance().sourceTag);
            jsonObject.put("countryCode", data.countryCode);
            jsonObject.put("currency", data.currency);
        } catch (Exception e) {
        }

        HttpClient.post(url, jsonObject.toString(),
                new ResponseHandler.StringResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error) {
                        callback.onCountrySpInfo(null);
                    }

                    @Override
                    public void onSuccess(String data1) {
                        if (StringUtils.isEmpty(data1)) {
                            callback.onCountrySpInfo(null);
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(data1);
                            if (!json.getString("code").equals("0000")) {
                                callback.onCountrySpInfo(null);
                                return;
                            }
                            // An empty methodInfo array also ends as null, via parseSpInfos.
                            CountrySpInfo countrySpInfo = parseSpInfos(data, json.getJSONArray("methodInfo"));
                            callback.onCountrySpInfo(countrySpInfo);
                        } catch (Exception e) {
                            callback.onCountrySpInfo(null);
                        }
                    }
                });

    }

    /**
     * Stamps the result with the requested country and currency, not values from the response. A
     * null or empty array returns null, so callers treat it like a failed fetch.
     */
    private CountrySpInfo parseSpInfos(CountryCurrencyData data, JSONArray methodInfos) throws JSONException {
        if (methodInfos == null || methodInfos.length() <= 0) return null;
        CountrySpInfo countrySpInfo = new CountrySpInfo();
        int count = methodInfos.length();
        for (int i = 0; i < count; ++i) {
            PaynicornSpEntity spInfo = PaynicornSpEntity.fromJson(methodInfos.getJSONObject(i));
            countrySpInfo.spInfos.add(spInfo);
        }
        countrySpInfo.countryCode = data.countryCode;
        countrySpInfo.currency = data.currency;
        return countrySpInfo;
    }

    /**
     * Scans the file's JSON array on the executor thread and reports the first entry whose
     * countryCode matches, else null. An entry without countryCode leaves it null, so equals
     * throws, the catch ends the scan, and null is reported.
     */
    private void loadCountrySpInfoFromFile(final Context context, final CountryCurrencyData data, final CountrySpInfoCallback callback) {
        GlobalCache.singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                PaySDKLogUtil.logI("aa", "initCountrySpInfoLocal DO ");
                File file = new File(FileUtil.getFilesDirPath(context), "PAYNICORN_CONFIG");
                String info = FileUtil.readFile(file.getAbsolutePath());
                try {
                    JSONArray jsonArray = new JSONArray(info);
                    int count = jsonArray.length();
                    for (int i = 0; i < count; ++i) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        CountrySpInfo info2 = CountrySpInfo.fromJson(jsonObject);
                        if (info2.countryCode.equals(data.countryCode)) {
                            callback.onCountrySpInfo(info2);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onCountrySpInfo(null);
            }
        });
    }

    /**
     * Replaces every entry for this country and rewrites the file. A country not already present
     * is not added, and a file that fails to parse is not written.
     */
    private void saveCountrySpInfoToFile(final Context context, final CountrySpInfo info) {
        GlobalCache.singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileUtil.getFilesDirPath(context), "PAYNICORN_CONFIG");

                String localInfo = FileUtil.readFile(file.getAbsolutePath());

                try {
                    JSONArray jsonArray = new JSONArray(localInfo);
                    int count = jsonArray.length();
                    for (int i = 0; i < count; ++i) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        CountrySpInfo info2 = CountrySpInfo.fromJson(jsonObject);
                        if (info2.countryCode.equals(info.countryCode)) {
                           // 更新
                            jsonArray.put(i, CountrySpInfo.toJson(info));
                        }
                    }
                    FileUtil.writeFile(file.getAbsolutePath(), jsonArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Calls the callback once with the locally resolved info, possibly null; a later network
     * result only refreshes stored copies and GlobalCache.
     */
    public void refreshCountrySpInfo(final CountryCurrencyData data, final CountrySpInfoCallback callback) {
        notifyNoSpInfo(GlobalCache.getInstance().context, new CountrySpInfoCallback() {
            @Override
            public void onCountrySpInfo(CountrySpInfo countrySpInfo) {
                PaySDKLogUtil.logI("aa", "refreshLocalCountrySpInfo DONE ");
                // Runs only after the asset step reports success or error, so the file fallback
                // inside starts after that step ends.
                boolean needRefresh = loadLocalCountrySp(data, new CountrySpInfoCallback() {
                    @Override
                    public void onCountrySpInfo(CountrySpInfo info) {
                        PaySDKLogUtil.logI("aa", "getLocalCountrySp DONE countrySpInfo:" + info);
                        callback.onCountrySpInfo(info);
                    }
                });
                if (needRefresh) {
                    fetchPaymentMethods(data, new CountrySpInfoCallback() {
                        @Override
                        public void onCountrySpInfo(CountrySpInfo info) {
                            // A null network result leaves the cache and date stamp untouched, so
                            // the next call fetches again.
                            if (info != null) {
                                JSONObject json = CountrySpInfo.toJson(info);
                                //将sp list更新到文件
                                saveCountrySpInfoToFile(GlobalCache.getInstance().context, info);
                                PreferenceUtil.putValue(GlobalCache.getInstance().context, "DATA_TAG_PAYNICORN_INFO_" + data.countryCode, json.toString());
                                // The date is stamped only after a successful fetch, which limits
                                // fetching to once a day while results keep arriving.
                                PreferenceUtil.putValue(GlobalCache.getInstance().context, "LAST_NET_DATE_PAYNICORN", DateUtil.getCurrentDate());
                                GlobalCache.getInstance().payNicornInfo = info;
                                // GlobalCache is updated only from the network path; local results
                                // go to the caller alone.
                                GlobalCache.getInstance().updateAmountRange();
                            }
                        }
                    });
                }
            }
        });

    }


}
