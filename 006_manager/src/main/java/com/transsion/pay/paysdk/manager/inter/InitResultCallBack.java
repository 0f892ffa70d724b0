/*
 * Reports the init outcome: onFail gets an error code, and onSuccess gets the supported pay
 * options, a netPay flag and the country currency data.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import java.util.List;

public interface InitResultCallBack {
    void onFail(int code);

    void onSuccess(List<SupportPayInfoEntity> paylist,
                   boolean netPay,
                   CountryCurrencyData countryCurrencyData);
}
