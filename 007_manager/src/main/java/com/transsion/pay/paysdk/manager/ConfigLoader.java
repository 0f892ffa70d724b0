/*
 * Fetches two server configurations at most once per day and caches them in shared preferences.
 * requestConfig stores a ConfigResponse under DATA_TAG_CONFIG, and requestCommonConfig stores a
 * CommonConfigResponse under DATA_TAG_COMMON_CONFIG and passes it to DeepLinkUtils. Each data key
 * has a companion date key, set to today's date string only after a response with code 0000, and
 * that date is what makes later calls on the same day skip the network. A non-0000 response clears
 * both the data and its date, while a transport failure leaves everything as it was. Both methods
 * read GlobalCache's context, so it must be set before they run.
 */
package com.transsion.pay.paysdk.manager;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.entity.ConfigResponse;
import com.transsion.pay.paysdk.manager.entity.Request;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.DateUtil;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class ConfigLoader {

    /**
     * When DATA_TAG_CONFIG_DATE already equals today's date string, the method returns with no
     * network traffic, so the apiKey and countryCode of repeated calls that day are dropped.
     */
    public static void requestConfig(String apiKey, String countryCode) {
        //当天已请求过则跳过
        if (TextUtils.equals(SPUtils.getParam(GlobalCache.getInstance().mContext, "DATA_TAG_CONFIG_DATE", ""), DateUtil.getYYMMDDDate())) {
            return;
        }
        Request.ConfigRequest configRequest = new Request.ConfigRequest();
        configRequest.apiKey = apiKey;
        configRequest.countryCode = countryCode;

        NetClient.requestPost(ApiConsts.URL_CONFIG, configRequest, new ObjectCallBack<ConfigResponse>(){
            // A failure changes nothing; because the stored date is not today's (otherwise no
            // request would have been sent), the next call tries again.
            @Override
            public void onFailure(Call call, int code, String message) {

            }

            @Override
            public void onResponse(Call call, ConfigResponse configResponse) {
                // Only code 0000 counts as success, and the whole response, not just its data, is
                // serialized back to JSON for the cache.
                if (TextUtils.equals(configResponse.code, "0000")) {
                    String configString = PayUtil.toJson(configResponse);
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_CONFIG", configString);
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_CONFIG_DATE", DateUtil.getYYMMDDDate());
                } else {
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_CONFIG", "");
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_CONFIG_DATE", "");
                }
            }
        });
    }

    public static void requestCommonConfig(String apiKey, String apId, String cpId, String districtChannel) {
        //当天已请求过则只读取本地缓存
        if (TextUtils.equals(SPUtils.getParam(GlobalCache.getInstance().mContext, "DATA_TAG_COMMON_CONFIG_DATE", ""), DateUtil.getYYMMDDDate())) {
            // On a same-day hit, getDpInfoLocal is called instead of parsing a new response.
            DeepLinkUtils.getDpInfoLocal();
            return;
        }
        Request.CommonConfigRequest commonConfigRequest = new Request.CommonConfigRequest();
        commonConfigRequest.apiKey = apiKey;

        //customApiKey不为空时替代apId
        commonConfigRequest.apId = TextUtils.isEmpty(GlobalCache.getInstance().customApiKey) ? apId : GlobalCache.getInstance().customApiKey;
        commonConfigRequest.cpId = cpId;
        commonConfigRequest.districtChannel = districtChannel;
        // The host app's own package name and the system language are sent along with the ids.
        commonConfigRequest.apkPackageToBanner = GlobalCache.getInstance().mContext.getPackageName();
        commonConfigRequest.langCode = CommonUtils.getSysLanguage(GlobalCache.getInstance().mContext);

        NetClient.requestPost(ApiConsts.URL_COMMON_CONFIG, commonConfigRequest, new ObjectCallBack<CommonConfigResponse>() {
            @Override
            public void onResponse(Call call, CommonConfigResponse commonConfigResponse) {
                if (TextUtils.equals(commonConfigResponse.code, "0000")) {
                    String configString = PayUtil.toJson(commonConfigResponse);
                    PaySDKLogUtil.logD("", "configString--content:" + configString);
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_COMMON_CONFIG", configString);
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_COMMON_CONFIG_DATE", DateUtil.getYYMMDDDate());
                    // parseDpInfo gets the response on success and null on a rejected response,
                    // but is not called at all on a transport failure.
                    DeepLinkUtils.parseDpInfo(commonConfigResponse);
                } else {
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_COMMON_CONFIG", "");
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_COMMON_CONFIG_DATE", "");
                    DeepLinkUtils.parseDpInfo(null);
                }

            }

            @Override
            public void onFailure(Call call, int code, String message) {

            }
        });

    }

}
