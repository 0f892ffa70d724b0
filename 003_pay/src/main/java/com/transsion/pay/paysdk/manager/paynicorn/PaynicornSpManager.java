/*
 * Moves Paynicorn provider data through the pay SDK: it fetches per-country provider info from the
 * server or from local storage, and it turns the cached info into per-SIM price lists.
 * requestCountrySpInfo posts the country and the SIM operator codes, and NetCountrySpCallback
 * parses the reply through parseCountrySpInfo. getLocalCountrySp reads shared preferences first
 * and falls back to LocalCountrySpLoader on a pool. refreshSupportPayInfo reads
 * GlobalCache.countrySpInfo, so it yields entries only after that field has been set. Fetched
 * results reach callers through CountrySpInfoCallback.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.utils.SimCardCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaynicornSpManager {

    /**
     * Rebuilt from scratch on each refreshSupportPayInfo call, with one entry per SIM slot that
     * ends up with at least one price.
     */
    public List<SupportPayInfoEntity> payInfoList = new ArrayList<>();

    /**
     * The lock keeps concurrent refreshes from interleaving their clear and add steps, but code
     * that reads the public list directly does not take it.
     */
    public synchronized void refreshSupportPayInfo(){
        payInfoList.clear();

        try {
            int simCount = SimCardCenter.getSimCount(GlobalCache.getInstance().mContext);

            for (int i = 0; i < simCount; i++) {

                String mccMncMultiple = SimCardCenter.getMccMncMultiple(GlobalCache.getInstance().mContext, i);

                // Splits the operator code into a three-character country part and the rest; for
                // example "62130" gives mcc "621" and mnc "30". A null or shorter string throws,
                // and the outer catch then stops the whole refresh, keeping the entries already
                // added for earlier slots.
                String mcc = mccMncMultiple.substring(0, 3);
                String mnc = mccMncMultiple.substring(3);

                SupportPayInfoEntity payInfo = new SupportPayInfoEntity();
                payInfo.mcc = mcc;
                payInfo.mnc = mnc;
                payInfo.payType = 0;
                payInfo.simIndex = i;
                payInfo.priceEntities = new ArrayList<PriceEntity>();

                // Without cached country info the slot is skipped before the size check, so it
                // gets no entry.
                if (GlobalCache.getInstance().countrySpInfo == null){
                    continue;
                }

                List<PaynicornSpInfo> spInfoList = GlobalCache.getInstance().countrySpInfo.spInfos;

                if (spInfoList != null && spInfoList.size() > 0) {

                    for (int j = 0; j < spInfoList.size(); j++) {
                        PaynicornSpInfo spInfo = spInfoList.get(j);

                        // bit 0x20 of supportBizType marks subscription support
                        if ((spInfo.supportBizType & 0x20) > 0){
                            PaynicornSpInfo.MCCMNCSubscribeAmount mccmncSubscribeAmount = spInfo.mccmncSubscribeAmount;

                            if (mccmncSubscribeAmount != null && mccmncSubscribeAmount.size() > 0){
                                // The map is keyed by the full, unsplit operator code, so a
                                // provider adds prices only to SIMs whose code is a key in its
                                // map.
                                List<PaynicornSpInfo.SubscribeAmountDTO> subscribeAmountDTOList = mccmncSubscribeAmount.get(mccMncMultiple);
                                List<PriceEntity> priceEntities = payInfo.priceEntities;
                                if (priceEntities != null && subscribeAmountDTOList != null && subscribeAmountDTOList.size() > 0){

                                    for (int k = 0; k < subscribeAmountDTOList.size(); k++){

                                        PaynicornSpInfo.SubscribeAmountDTO subscribeAmountDTO = subscribeAmountDTOList.get(k);

                                        Double amount = subscribeAmountDTO.amount;

                                        String code = spInfo.spCode;

                                        // Searches this slot's list for an entry whose price
                                        // equals the amount under ==. A match gets this provider's
                                        // code appended instead of a new entry being created.
                                        PriceEntity priceEntity = null;
                                        if (priceEntities.size() > 0) {
                                            for (int l = 0; l < priceEntities.size(); l++) {
                                                PriceEntity temp = priceEntities.get(l);

                                                if (temp != null && temp.price == amount) {
                                                    priceEntity = temp;
                                                    break;
                                                }
                                            }
                                        }

                                        // A new entry takes its cycle from the first amount record
                                        // that creates it, with mode 1. Later records with the
                                        // same price keep that cycle even when their own cycle
                                        // differs.
                                        if (priceEntity == null) {
                                            priceEntity = new PriceEntity();
                                            priceEntity.price = amount;
                                            priceEntity.cycle = subscribeAmountDTO.cycle;
                                            priceEntity.mode = 1;
                                            List<String> codes = new ArrayList<>();
                                            codes.add(code);
                                            priceEntity.code = codes;
                                            priceEntities.add(priceEntity);
                                        } else {
                                            List<String> codes = priceEntity.code;
                                            // An existing entry whose code list is null does not
                                            // receive this provider's code, and a code already in
                                            // the list is not added again.
                                            if (codes != null) {
                                                if (!codes.contains(code)) {
                                                    codes.add(code);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                if (payInfo.priceEntities.size() > 0) {
                    payInfoList.add(payInfo);
                }
            }
        }catch (Exception IndexError){
            IndexError.printStackTrace();
        }

    }

        /**
         * Posts the API key, country code, currency, apId, app name and the operator code of each
         * SIM slot in slot order. The reply goes to NetCountrySpCallback, which reports to the
         * given callback.
         */
        public static void requestCountrySpInfo(final PaynicornSpManager PaynicornSpManager,
                                                                      final CountryCurrencyData currencyData, final PaynicornSpManager.CountrySpInfoCallback paramPayNicornSpIdInfoCallBack) {
        NetCountrySpCallback netCountrySpCallback = new NetCountrySpCallback(PaynicornSpManager,paramPayNicornSpIdInfoCallBack,currencyData);
        String url = ApiConsts.URL_PAYNICORN_NEW_COUNTRY_AND_SUBMOUNT;
        JSONObject jo = new JSONObject();
        JSONArray mccmncs = new JSONArray();

        try {
            jo.put("apiKey", GlobalCache.getInstance().apiKey);
            jo.put("countryCode", currencyData.countryCode);
            jo.put("currency", currencyData.currency);
            jo.put("apId", GlobalCache.getInstance().getApid());
            jo.put("appName", PayUtil.getAppName(GlobalCache.getInstance().mContext));

            int simCount = SimCardCenter.getSimCount(GlobalCache.getInstance().mContext);
            if (simCount > 0){
                for (int i = 0; i < simCount; i++){
                    String mccMnc = SimCardCenter.getMccMncMultiple(GlobalCache.getInstance().mContext,i);
                    mccmncs.put(mccMnc);
                }
            }
            jo.put("mccmncs", mccmncs);
        } catch (Exception e) {
        }
        // If building the body fails partway, the request is still sent with the fields set before
        // the failure, because the catch above ignores the error.
        NetClient.requestPost(url, jo.toString(), netCountrySpCallback);
    }

    /**
     * Serves this country's provider info from the shared-preferences cache when an entry exists,
     * parsing it and calling back on the caller's thread before returning. An empty or "{}" entry
     * instead schedules LocalCountrySpLoader on GlobalCache.singleThreadPool, and
     * LocalCountrySpCallback stores the file result for later calls. The method returns true in
     * every case.
     */
    public static boolean getLocalCountrySp(final PaynicornSpManager PaynicornSpManager, final CountryCurrencyData currencyData,
                                                              final PaynicornSpManager.CountrySpInfoCallback paramCountrySpInfoCallBack) {
        PaySDKLogUtil.logI("aa", "getLocalCountrySp DO ");
        String config = SPUtils.getParam(GlobalCache.getInstance().mContext, "DATA_TAG_PAYNICORN_INFO_" + currencyData.countryCode, "");
        if (TextUtils.isEmpty(config) || "{}".equals(config)){
            LocalCountrySpCallback localCountrySpCallback = new LocalCountrySpCallback(PaynicornSpManager,paramCountrySpInfoCallBack,
                    currencyData);
            GlobalCache.singleThreadPool.submit(new LocalCountrySpLoader(PaynicornSpManager, GlobalCache.getInstance().mContext,
                    currencyData, localCountrySpCallback));
        }else {

            try{
                PaySDKLogUtil.logI("MainActivity", "paynicorn getCurrentCountrySp-local:" + config);
                paramCountrySpInfoCallBack.onCountrySpInfo(CountrySpInfo.jsonToEntity(new JSONObject(config)));
            }catch (Exception e){
                // An exception from parsing, or one thrown by the callback itself, falls back to
                // the same file load with a different wrapping callback.
                LocalSpSaveCallback localSpSaveCallback = new LocalSpSaveCallback(PaynicornSpManager,paramCountrySpInfoCallBack,
                        currencyData);
                GlobalCache.singleThreadPool.submit(new LocalCountrySpLoader(PaynicornSpManager,GlobalCache.getInstance().mContext,
                        currencyData, localSpSaveCallback));
            }
        }
        return true;
    }

    /**
     * A null array gives an empty provider list, and entries that PaynicornSpInfo.jsonToEntity
     * maps to null are dropped. Country code and currency are copied from the request data, not
     * from the reply. An element that is not an object throws JSONException, which
     * NetCountrySpCallback turns into its fallback result.
     */
    public static CountrySpInfo parseCountrySpInfo(final PaynicornSpManager PaynicornSpManager, final CountryCurrencyData currencyData,
                                            JSONArray methodInfo) throws JSONException {
        CountrySpInfo countrySpInfo = new CountrySpInfo();
        int length;
        if (methodInfo != null) {
            length = methodInfo.length();
        } else {
            length = 0;
        }
        for (int i = 0; i < length; i++) {
            PaynicornSpInfo temp = PaynicornSpInfo.jsonToEntity(methodInfo.getJSONObject(i));
            if (temp != null){
                countrySpInfo.spInfos.add(temp);
            }
        }
        countrySpInfo.countryCode = currencyData.countryCode;
        countrySpInfo.currency = currencyData.currency;
        return countrySpInfo;
    }



    /**
     * Implementations must accept null, which the loader, the cache wrapper and the network
     * callback all use to signal that no data was found.
     */
    public interface CountrySpInfoCallback {

        void onCountrySpInfo(CountrySpInfo countrySpInfo);

    }

}
