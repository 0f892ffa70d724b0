/*
 * Serializable price point with currency, a mode, a description and cycle, and the channel key
 * codes it supports, plus checks for whether it offers subscription or normal billing.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.pay.KeyCode;

import java.io.Serializable;
import java.util.List;

public class PriceEntity implements Serializable {
    public double price;//原价
    public String currency;//币种
    public int mode;//模式 1：查询sdk profileId对应订阅，2:走渠道的订阅。
    public String description;//描述
    public String cycle;//订阅周期(day)（mode=2时，代表订阅周期）
    public List<String> code;//支持的渠道Code(mode=2时，无该，参数)
    public List<KeyCode> keyCodes;//支持的渠道Code(mode=2时，无该，参数)

    /**
     * Mode 1 always counts as subscription. Otherwise this is true if any key code's billing type
     * is exactly "sub", and false when keyCodes is null or empty.
     */
    public boolean isSupportSub(){
        if(mode == 1){
            return true;
        }

        if(keyCodes == null){
            return false;
        }
        for(KeyCode keyCode : keyCodes){
            if(TextUtils.equals(keyCode.getBillingType(),"sub")){
                return true;
            }
        }
        return false;
    }
    /**
     * Mode 1 never counts as normal. Otherwise this is true if any key code's billing type differs
     * from "sub", null included, so a list mixing both types passes both checks.
     */
    public boolean isSupportNormal(){
        if(mode == 1){
            return false;
        }

        if(keyCodes == null){
            return false;
        }
        for(KeyCode keyCode : keyCodes){
            if(!TextUtils.equals(keyCode.getBillingType(),"sub")){
                return true;
            }
        }
        return false;
    }
}
