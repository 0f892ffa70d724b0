/*
 * Loads a per-country minimum count of decimal places from the asset mindecimalpoint.json and
 * rounds payment amounts up to that count. init must run first. Until a country matches,
 * minDecimalPoint stays -1 and both dealPayAmount methods leave amounts unrounded.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.transsion.pay.paysdk.manager.entity.MinDecimalpointEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.pay.PayUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class MinDecimalPointUtil {
    public int minDecimalPoint = -1;

    /**
     * The holder class is initialised on the first get(), giving one lazily created instance.
     */
    public static final class SInstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final MinDecimalPointUtil instance = new MinDecimalPointUtil();
    }

    public static MinDecimalPointUtil get() {
        return MinDecimalPointUtil.SInstanceHolder.instance;
    }

    public void init(Context context, String countryCode){
        try {
            if (context == null) {
                return;
            }
            String result = FileUtils.parseAssetsFile(context, "mindecimalpoint.json");
            if(TextUtils.isEmpty(result)){
                return;
            }
            Type clazz = (new TypeToken<List<MinDecimalpointEntity>>() {
            }).getType();
            List<MinDecimalpointEntity> list = (List<MinDecimalpointEntity>) PayUtil.fromJson(result, clazz);
            if (list != null && list.size() > 0) {
                for (MinDecimalpointEntity entity : list) {
                    // The first matching entry wins, and with no match the previous value stays. A
                    // null countryCode throws here and is caught below.
                    if (countryCode.equals(entity.countryCode)) {
                        minDecimalPoint = entity.minDecimalPoint;
                        PaySDKLogUtil.logD("", "minDecimalPoint:" + minDecimalPoint);
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dealPayAmount(StartPayEntity paySDKPayEntity) {
        if(MinDecimalPointUtil.get().minDecimalPoint == -1){
            return;
        }
        // RoundingMode.UP rounds away from zero: with minDecimalPoint 2, an amount whose decimals
        // are counted as 3, such as 10.123, becomes 10.13. The entity is changed in place.
        if(CommonUtils.getNumberDecimalDigits(paySDKPayEntity.amount) > MinDecimalPointUtil.get().minDecimalPoint) {
            paySDKPayEntity.amount = (new BigDecimal(paySDKPayEntity.amount)).setScale(MinDecimalPointUtil.get().minDecimalPoint, RoundingMode.UP).doubleValue();
        }
    }
    public double dealPayAmount(double amount){
        // Stays 0 unless rounding is applied, so 0 is returned when no rule is loaded or when the
        // amount already fits.
        double amou = 0;
        if(MinDecimalPointUtil.get().minDecimalPoint == -1){
            return amou;
        }
        if(CommonUtils.getNumberDecimalDigits(amount) > MinDecimalPointUtil.get().minDecimalPoint) {
            amou = (new BigDecimal(amount)).setScale(MinDecimalPointUtil.get().minDecimalPoint, RoundingMode.UP).doubleValue();
        }
        return amou;
    }

    public double dealAhaAmount(double amount){
        // Always rounds to two places, away from zero, whatever minDecimalPoint holds.
        return (new BigDecimal(amount)).setScale(2, RoundingMode.UP).doubleValue();
    }
}
