/*
 * Handles the profile update sent after an avatar upload, and each outcome first dismisses the
 * model's waiting dialog. On code "200" it returns RESULT_OK to the caller and finishes the
 * activity. Any other code except the login code shows the server message.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class UpdateInfoCallback extends ObjectCallBack<BindPhoneRsp> {

    public final MyQRCodeViewModel model;
    public final Activity activity;

    public UpdateInfoCallback(MyQRCodeViewModel model, Activity activity) {
        this.model = model;
        this.activity = activity;
    }


    /**
     * A network failure only removes the dialog, with no message to the user.
     */
    @Override
    public void onFailure(Call call, int errorCode, final String errorMsg) {
        // 移除控制层加载框
        model.dismissWaitingDialog();
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp object) {
        BindPhoneRsp rsp = object;
        // 移除控制层加载框
        model.dismissWaitingDialog();
        if (rsp.code.equals(String.valueOf(200))) {
            // The result is set before finish so the screen that launched this activity receives
            // RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            // Code ObjectCallBack.RESULT_LOGIN_CODE starts re-authorization; this callback does not resend the update.
            model.handleAuthCodeLogin(activity, new UpdateInfoAuthListener(this));
        } else {
            ToastUtil.showToast(GlobalCache.getInstance().mContext, rsp.message);
        }
    }
}
