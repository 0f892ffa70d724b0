/*
 * Handles the account-info reply fetched when a payment item is picked in CheckPaymentActivity,
 * and decides the next step for that item. Both outcomes first dismiss the waiting dialog. On code
 * "200" the phone is stored as the activity's remark. The account level and needPwd flag then
 * choose one of three paths: a bind-phone dialog, the SMS-code screen, or a balance request
 * answered by BalanceCallBack. A login-code reply starts login, and a null reply does nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.AlertDialog;

import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.CheckPaymentRsp;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.dialog.BindPhoneDialog;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class CheckPaymentLoginCallBack extends ObjectCallBack<LoginRsp> {
    public final CheckPaymentRsp.ListDTO item;
    public final CheckPaymentActivity activity;

    public CheckPaymentLoginCallBack(CheckPaymentActivity activity, CheckPaymentRsp.ListDTO item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onFailure(Call call, int code, String message) {
        this.activity.viewModel.dismissWaitingDialog();
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, LoginRsp object) {
        LoginRsp result = object;
        activity.viewModel.dismissWaitingDialog();
        if (result == null) {
            return;
        }
        LoginRsp rsp = result;
        if (rsp.code.equals(String.valueOf(200))) {
            if (rsp.accountInfo != null) {
                activity.remark = rsp.accountInfo.phone;
            }
            // A reply without account info ends here, leaving remark unchanged and opening no
            // dialog or screen.
            if (rsp.accountInfo == null) {
                return;
            }
            String action = "set_pw_type_pay";
            int level = rsp.accountInfo.level;
            // skipPassword inverts needPwd. For example, level 3 with needPwd true goes to the
            // SMS-code screen, and level 5 with needPwd false requests the balance. Any level
            // below 3 shows the bind dialog regardless of the flag.
            boolean skipPassword = !rsp.accountInfo.needPwd;
            if (level < 3) {
                // account level below 3: ask the user to bind the account first
                AlertDialog dialog = new BindPhoneDialog(activity, new CheckPaymentDialogCallBack(activity, action));
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else if (!skipPassword) {
                // Passes the phone held in remark and the activity's currency to the SMS-code
                // screen, tagged with the "from_safe_account" source.
                BannerUtils.startBindAccountSmsCodeActivity(activity, activity.remark, 0, activity.currency, "from_safe_account", true, 0, 0,
                        "", false);
            } else {
                BalanceCallBack callBack = new BalanceCallBack(activity, item);
                // The balance request carries the host package name and the access token saved
                // under ACCESS_TOKEN, which defaults to an empty string. It is posted as JSON to
                // URL_BALANCE.
                AccountRequest.BalanceRequest request = new AccountRequest.BalanceRequest();
                request.packageId = activity.getPackageName();
                request.accessToken = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
                NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_BALANCE, callBack);
            }
        } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            this.activity.startLogin();
        }
    }
}
