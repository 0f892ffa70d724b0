package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

/**
 * 折扣币种信息
 */
public class CurrencyConvertResultEntity implements Serializable {

    /**
     * 转换后币种
     */
    public String toCurrency;
    /**
     * 转换后所选地区币种
     */
    public String toCountryCode;

    /**
     * 当前商品金额
     */
    public double fromPrice;

    /**
     * 商品id
     */
    public String productId;

    /**
     * 转换后金额
     */
    public double toPrice;

}
