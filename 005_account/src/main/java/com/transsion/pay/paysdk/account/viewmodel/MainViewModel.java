/*
 * Holds the data for the home screen: banner lists filled elsewhere, paired icon and title
 * resource arrays for the quick menu and the action row, and a paged query for transactions. The
 * arrays work by position, so the icon at index i goes with the title at index i. Add or reorder
 * entries in both arrays together, or the labels will move to the wrong icons.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.List;

public class MainViewModel extends BaseViewModel {

    public List<AccountRequest.Banner> bannerList;
    public List<AccountRequest.Banner> secondaryBannerList;
    public Integer[] quickMenuIcons = {
            R.mipmap.ic_scan,
            R.mipmap.ic_friend,
            R.mipmap.ic_trans,
            R.mipmap.ic_merchant
    };

    public Integer[] quickMenuTitles = {
            R.string.paynicorn_pay_scan_qr,
            R.string.paynicorn_pay_my_friends,
            R.string.paynicorn_pay_transactions,
            R.string.nearby_merchant
    };

    /**
     * Paired by index with actionTitles, so index 2 holds the top-up icon and the top-up label.
     */
    public Integer[] actionIcons = {
            R.mipmap.ic_send,
            R.mipmap.ic_receive,
            R.mipmap.ic_topup,
            R.mipmap.ic_withdraw
    };

    public Integer[] actionTitles = {
            R.string.paynicorn_pay_send,
            R.string.paynicorn_pay_receive,
            R.string.paynicorn_pay_topup,
            R.string.withdraw
    };

    /**
     * 查询交易列表
     */
    public boolean queryTxnList(String startTime, String endTime, List status, int page, int size, Activity activity, ObjectCallBack callBack) {
        // Copies the paging values and the status filter as given; page and size are not checked
        // here.
        AccountRequest.TxnRequest request = new AccountRequest.TxnRequest();
        request.page = page;
        request.size = size;
        request.txnType = status;
        // An empty or null time leaves the field unset. Otherwise it must be a decimal number of
        // type long, for example "123", or Long.parseLong throws NumberFormatException.
        if (!TextUtils.isEmpty(startTime)) {
            request.createTime = Long.parseLong(startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            request.endTime = Long.parseLong(endTime);
        }
        // If no token is stored, an empty string is sent.
        request.token = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        // Returns NetClient's boolean result; the response itself reaches callBack.
        return NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_QUERYTXN_LIST, callBack);
    }
}
