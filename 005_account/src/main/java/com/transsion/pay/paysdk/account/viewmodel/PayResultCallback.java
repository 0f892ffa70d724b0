/*
 * Handles a transfer payment response for PassOnViewModel. Both the failure and the response paths
 * first dismiss the model's waiting dialog. A network failure then shows the model's network
 * error. A response is routed by its code string to a success or failure dialog, to the login
 * screen, or to a toast with the server message.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.TransferRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class PayResultCallback extends ObjectCallBack<TransferRsp> {
    public final PassOnViewModel model;
    public final Activity activity;

    public PayResultCallback(PassOnViewModel model, Activity activity) {
        this.model = model;
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int errorCode, final String errorMsg) {
        // 请求失败
        // 移除控制层加载框
        model.dismissWaitingDialog();

        model.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, TransferRsp object) {
        TransferRsp rsp = object;
        // 移除控制层加载框
        model.dismissWaitingDialog();

        // TextUtils.equals accepts a null code, which then falls through to the toast branch.
        if (TextUtils.equals(rsp.code, String.valueOf(String.valueOf(200)))) {
            // result is parsed as an integer: "1" shows the success text and any other number the
            // failure text, while a non-numeric or null value throws NumberFormatException.
            if (Integer.parseInt(rsp.result) == 1) {
                PassOnViewModel.showDelayedDialog(model, activity, activity.getString(R.string.payapp_pay_result_success));
            } else {
                PassOnViewModel.showDelayedDialog(model, activity, activity.getString(R.string.payapp_pay_result_failure));
            }

        } else if (TextUtils.equals(rsp.code, ObjectCallBack.RESULT_LOGIN_CODE)) {
            // Code ObjectCallBack.RESULT_LOGIN_CODE opens the login screen without closing this activity.
            BannerUtils.startLoginActivity(activity);
        } else {
            // 失败，toast提示
            ToastUtil.showToast(GlobalCache.getInstance().mContext, rsp.message);

        }
    }


}
