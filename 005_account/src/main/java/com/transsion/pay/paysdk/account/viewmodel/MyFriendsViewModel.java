/*
 * Sends the friend-invitation requests: an SMS invite to one number, the invite list, and an
 * answer to one invite. Each method fills an AccountRequest object, adds the ACCESS_TOKEN stored
 * through SPUtils (an empty string if none is stored), turns it into JSON with PayUtil.toJson and
 * posts it through NetClient's secure protocol. Responses go straight to the caller's
 * ObjectCallBack; nothing is cached here. inviteIcons and inviteTitles are paired by index for the
 * invite menu, so both must change together.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsViewModel extends BaseViewModel {

    public Integer[] inviteIcons = {
            R.mipmap.ic_invite_friends,
            R.mipmap.ic_find_people,
            R.mipmap.ic_friend
    };

    public Integer[] inviteTitles = {
            R.string.paynicorn_pay_invite_friends,
            R.string.paynicorn_pay_find_people_nearby,
            R.string.paynicorn_pay_new_friends
    };

    public List<AccountRequest.Banner> banners;

    /**
     * 发送邀请
     */
    public void sendInviteSms(int areaCode, String mobile, Activity activity, ObjectCallBack okHttpCallback) {
        AccountRequest.SMSInviteRequest smsInviteRequest = new AccountRequest.SMSInviteRequest();
        // The request takes a list of numbers, but this method always sends a list with exactly
        // one entry.
        List<AccountRequest.SMSInviteInnerRequest> innerRequestList = new ArrayList<>();
        AccountRequest.SMSInviteInnerRequest smsInviteInnerRequest = new AccountRequest.SMSInviteInnerRequest();
        smsInviteInnerRequest.areaCode = areaCode;
        smsInviteInnerRequest.phone = mobile;
        innerRequestList.add(smsInviteInnerRequest);
        smsInviteRequest.list = innerRequestList;
        // The token is read when the request is built, so a token changed later does not affect a
        // request already sent.
        smsInviteRequest.token = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        String json = PayUtil.toJson(smsInviteRequest);
        NetClient.secureProtocolRequestPost(json, ApiConsts.URL_SEND_SMS_BY_INVITE, okHttpCallback);
    }

    /**
     * 获取邀请列表
     */
    public void fetchInviteList(Activity activity, ObjectCallBack okHttpCallback) {
        AccountRequest.InviteRequest inviteRequest = new AccountRequest.InviteRequest();
        inviteRequest.token = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        String json = PayUtil.toJson(inviteRequest);
        NetClient.secureProtocolRequestPost(json, ApiConsts.URL_SEND_INVITE_LIST, okHttpCallback);
    }


    /**
     * id and state are passed on unchanged; their valid values are not checked here.
     */
    public void passInvite(int id, int state, Activity activity, ObjectCallBack okHttpCallback) {
        AccountRequest.PassInviteRequest passInviteRequest = new AccountRequest.PassInviteRequest();
        passInviteRequest.id = id;
        passInviteRequest.state = state;
        passInviteRequest.token = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        String json = PayUtil.toJson(passInviteRequest);
        NetClient.secureProtocolRequestPost(json, ApiConsts.URL_PASSINVITE, okHttpCallback);
    }

}
