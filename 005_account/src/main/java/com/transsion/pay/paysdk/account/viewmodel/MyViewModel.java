/*
 * Backs the "my" page. It holds menu, security, profile and legal resource arrays, paired by
 * index. fillAccountInfo turns the account info into four profile rows, which are picture,
 * nickname, gender text and birthday date, and hands them to the list adapter. updateInfo posts
 * profile changes with the stored token.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyViewModel extends BaseViewModel {

    public Integer[] menuIcons = {
            R.mipmap.ic_my_info,
            R.mipmap.ic_my_account,
            R.mipmap.ic_my_set,
            R.mipmap.ic_my_shop
    };

    public Integer[] menuTitles = {
            R.string.paynicorn_pay_personal_data,
            R.string.paynicorn_pay_account_and_security,
            R.string.paynicorn_pay_set,
            R.string.apply_to_become_retailer
    };

    public Integer[] securityTitles = {
            R.string.set_login_password,
            R.string.paynicorn_pay_set_payment_password,
            R.string.paynicorn_pay_set_phone_number
    };

    public Integer[] profileTitles = {
            R.string.paynicorn_pay_head_portrait,
            R.string.paynicorn_pay_nickname,
            R.string.paynicorn_pay_gender,
            R.string.paynicorn_pay_birthday
    };

    public Integer[] legalTitles = {
            R.string.paynicorn_pay_terms_of_use,
            R.string.paynicorn_pay_privacy_policy
    };

    /**
     * One row is built per profileTitles entry, and each row's value depends on its index.
     * Reordering profileTitles therefore means changing the index branches too. A null accountInfo
     * gives rows with only their names.
     */
    public void fillAccountInfo(LoginRsp.AccountInfoDTO accountInfo, SimpleListAdapter profileListAdapter, Activity activity) {
        List<AccountRequest.Banner> list = new ArrayList<>();
        for (int i = 0; i < profileTitles.length; i++) {
            AccountRequest.Banner banner = new AccountRequest.Banner();
            banner.name = profileTitles[i];
            if (accountInfo != null) {
                if (i == 0) {
                    banner.value = accountInfo.headPicture;
                } else if (i == 1) {
                    banner.value = accountInfo.nickName;
                } else if (i == 2) {
                    // A gender of 1 shows the male text and 0 the female text; any other value
                    // shows the no-show text.
                    if (accountInfo.gender == 1) {//男
                        banner.value = activity.getString(R.string.paynicorn_pay_male);
                    } else if (accountInfo.gender == 0) {//女
                        banner.value = activity.getString(R.string.paynicorn_pay_female);
                    } else {
                        banner.value = activity.getString(R.string.paynicorn_pay_no_show);
                    }
                } else if (i == 3) {
                    //时间戳转为yyyy-MM-dd HH:mm:ss
                    String birthday = accountInfo.birthday + "";
                    // The birthday is read as a millisecond timestamp through its string form.
                    Date date = new Date(Long.valueOf(birthday));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateString = sdf.format(date);
                    Date date2 = null;
                    try {
                        // Formatting and parsing back gives the same instant cut to whole seconds,
                        // in the device's default time zone.
                        date2 = sdf.parse(dateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //UTC时间转为当地时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr = df.format(date2);
                    // The formatted time is passed through BannerUtils.convertUtcToLocal before
                    // display.
                    dateStr = BannerUtils.convertUtcToLocal(dateStr);
                    // An empty result leaves the birthday row without a value.
                    if (dateStr.length() > 0) {
                        //去掉时分秒
                        dateStr = dateStr.substring(0, dateStr.length() - 8);
                        banner.value = dateStr;
                    }
                }
            }
            list.add(banner);
        }
        profileListAdapter.setItems(list, false);
    }

    public void updateInfo(Activity activity, AccountRequest.UpdateInfoRequest request, ObjectCallBack callback) {
        // Nothing in this method closes the dialog it opens.
        showWaitingDialog(activity);
        // The stored token replaces any accessToken the caller already set on the request.
        request.accessToken = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        String json = PayUtil.toJson(request);
        NetClient.secureProtocolRequestPost(json, ApiConsts.URL_UPDATEINFO, callback);
    }
}
