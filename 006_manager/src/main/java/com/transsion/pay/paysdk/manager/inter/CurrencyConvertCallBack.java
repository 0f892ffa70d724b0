/*
 * Receives the whole list of currency conversion results in one call.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;

import java.util.List;

public interface CurrencyConvertCallBack {
    void convertResult(List<CurrencyConvertResultEntity> list);
}
