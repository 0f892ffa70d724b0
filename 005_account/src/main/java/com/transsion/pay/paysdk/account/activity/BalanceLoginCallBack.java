/*
 * Handles BalanceActivity's login response and picks the next step of the balance payment. Both
 * callbacks first dismiss the waiting dialog. On success it branches on account level, the
 * password flag and showPayDialog: bind a phone, open the SMS-code screen for the safe account,
 * pay the shortfall, enter the payment password, or reload config. The activity's accountDialog
 * and passwordDialog are created once and reused on later responses.
 */
package com.transsion.pay.paysdk.account.activity;

import android.text.TextUtils;

import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.dialog.BindPhoneDialog;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.view.PasswordDialog;

import java.math.BigDecimal;

import okhttp3.Call;

public class BalanceLoginCallBack extends ObjectCallBack<LoginRsp> {
    public final BalanceActivity activity;
    public final boolean showPayDialog;

    public BalanceLoginCallBack(BalanceActivity activity, boolean showPayDialog) {
        this.activity = activity;
        this.showPayDialog = showPayDialog;
    }

    @Override
    public void onFailure(Call call, int i, String s) {
        activity.viewModel.dismissWaitingDialog();
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, LoginRsp loginRsp) {
        activity.viewModel.dismissWaitingDialog();
        if (loginRsp != null) {
            // Only code "200" moves on and ObjectCallBack.RESULT_LOGIN_CODE restarts login; any other code is ignored.
            if (loginRsp.code.equals(String.valueOf(200))) {
                if (loginRsp.accountInfo != null) {
                    // The phone goes into pendingUrl before branching because the password branch
                    // passes it on; a response without accountInfo is dropped here.
                    activity.pendingUrl = loginRsp.accountInfo.phone;
                } else {
                    return;
                }
                String payType = "set_pw_type_pay";
                // Levels below 3 get the bind-phone dialog, built lazily and shown only if not
                // already visible, so repeated responses don't stack it.
                if (loginRsp.accountInfo.level < 3) {
                    if (activity.accountDialog == null) {
                        activity.accountDialog = new BindPhoneDialog(activity, new BalanceDialogCallBack(activity, payType));
                    }
                    if (!activity.accountDialog.isShowing()) {
                        activity.accountDialog.show();
                    }
                } else if (loginRsp.accountInfo.needPwd) {
                    BannerUtils.startBindAccountSmsCodeActivity(activity, activity.pendingUrl, 0, activity.currency,
                            "from_safe_account", true, 0, 0, "", false);
                } else if (showPayDialog) {
                    // When the balance is known and below the amount, the shortfall is paid:
                    // balance "3.50" and amount "10" give 6.5, raised to DeepLinkUtils.minAmount
                    // if that is set and larger, then rounded half-up to two decimals and passed
                    // as "6.5".
                    if (!TextUtils.isEmpty(activity.balance) && Double.parseDouble(activity.balance) < Double.parseDouble(activity.amount)) {
                        double amount = Double.parseDouble(activity.amount) - Double.parseDouble(activity.balance);
                        if (DeepLinkUtils.minAmount != null && amount < DeepLinkUtils.minAmount.doubleValue()) {
                            amount = DeepLinkUtils.minAmount.doubleValue();
                        }
                        BannerUtils.startCheckPaymentActivity(activity, String.valueOf(new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()), 1,
                                activity.countryCode);
                    } else if (activity.needPassword) {
                        // Otherwise, when a password is needed, the cached PasswordDialog collects
                        // it and PasswordInputCallBack raises the payment; if neither case holds
                        // nothing is shown.
                        if (activity.passwordDialog == null) {
                            activity.passwordDialog = new PasswordDialog(activity, activity.amount + activity.currency,
                                    new PasswordInputCallBack(activity));
                        }
                        activity.passwordDialog.show();
                    }
                } else {
                    // Without showPayDialog the activity only reloads its configuration.
                    activity.loadConfig();
                }
            } else if (loginRsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                activity.startLoginOrRefresh();
            }

        }
    }


}
