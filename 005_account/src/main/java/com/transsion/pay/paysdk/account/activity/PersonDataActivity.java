/*
 * Shows account details in a list that MyViewModel.fillAccountInfo fills, first from the JSON
 * cached under "sp_account_info" and then from a fresh server fetch in loadAccountInfo. Tapping a
 * row opens HeaderActivity or FixNickNameActivity for a result, a bottom gender dialog, or a date
 * picker. The gender and birthdate listeners and their callbacks reach back into the public
 * viewModel and call loadAccountInfo on success. A result with request code 666 and RESULT_OK
 * reloads the data, and a server code equal to ObjectCallBack.RESULT_LOGIN_CODE starts auth-code
 * login through observeAccountInfo.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.viewmodel.MyViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.Calendar;

import okhttp3.Call;

public class PersonDataActivity extends BaseVMActivity {
    /**
     * Set in createViewModel. The gender and birthdate callbacks read it through their listener's
     * activity to dismiss the waiting dialog and show network errors.
     */
    public MyViewModel viewModel;
    /**
     * Built in initData. The click handler ties rows to fixed actions by position: 0 opens
     * HeaderActivity, 1 opens FixNickNameActivity, 2 opens the gender dialog and 3 opens the date
     * picker. The row order that fillAccountInfo produces must match these positions.
     */
    public SimpleListAdapter<AccountRequest.Banner> adapter;
    /**
     * Null until a fetch in loadAccountInfo succeeds. The cached copy read in initView is never
     * stored here, so until that fetch succeeds the gender dialog highlights no option.
     */
    public LoginRsp.AccountInfoDTO accountInfoDTO;
    public RecyclerView recyclerView;

    @Override
    public void initView() {

        // This JSON is the whole LoginRsp that loadAccountInfo saved after an earlier "200" reply.
        // An empty default means nothing was saved, and parsing is skipped.
        String accountInfo = SPUtils.getParam(this, "sp_account_info", "");
        if (!TextUtils.isEmpty(accountInfo)) {
            // If parsing gives null, or the parsed reply has no accountInfo, the list stays as
            // initData built it until the fetch below fills it.
            LoginRsp loginRsp = PayUtil.fromJson(accountInfo, LoginRsp.class);
            if (loginRsp != null) {
                LoginRsp.AccountInfoDTO temp = loginRsp.accountInfo;
                if (temp != null) {
                    // Uses adapter and viewModel, so initData and createViewModel must already
                    // have set them when this runs.
                    viewModel.fillAccountInfo(temp,adapter,this);
                }
            }
        }

        // Always asks the server, even when cached data was shown, so a "200" reply replaces stale
        // cached values.
        loadAccountInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_data;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_my_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleListAdapter<>(R.layout.item_my_person, (position, helper, item) -> {

            // Row 0 shows only the image loaded from item.value. Every other row hides the image
            // and shows item.value as text.
            if (position == 0) {
                ((ImageView) helper.findView(R.id.iv_heder)).setVisibility(View.VISIBLE);
                CommonUtils.loadImage((ImageView) helper.findView(R.id.iv_heder), item.value);
            } else {
                ((ImageView) helper.findView(R.id.iv_heder)).setVisibility(View.GONE);
                ((TextView) helper.findView(R.id.tv_banner_value)).setText(item.value);
            }
            ((TextView) helper.findView(R.id.tv_banner_name)).setText(item.name);
            // A new listener is set on every bind, and each one captures that bind's position, so
            // a recycled view always acts for the row it currently shows.
            helper.itemView.setOnClickListener(v -> {
                if (position == 0) {
                    // The same fast-double-click guard is checked separately in every branch, so a
                    // quick second tap cannot open a second screen or dialog.
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Whatever request code BannerUtils uses, onActivityResult reloads only for
                    // code 666 with RESULT_OK.
                    BannerUtils.startActivityForResult(PersonDataActivity.this, HeaderActivity.class);
                } else if (position == 2) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    // A new dialog is built on every tap, so the highlight below starts from the
                    // layout defaults each time.
                    Dialog genderDataDialog = DialogUtil.getBottomDialog(this, R.layout.dialog_gender_layout);
                    genderDataDialog.show();
                    if (accountInfoDTO != null) {
                        // Gender 1 highlights male and 0 highlights female. Any other value, such
                        // as 2 or -1, highlights "no show". Male gets a drawable background, while
                        // the other two get a plain color.
                        if (accountInfoDTO.gender == 1) {
                            TextView male = genderDataDialog.findViewById(R.id.tv_male);
                            male.setBackgroundResource(R.drawable.shape_male_bg);
                            male.setTextColor(getResources().getColor(R.color.color_3e55b5_aha));
                        } else if (accountInfoDTO.gender == 0) {
                            TextView female = genderDataDialog.findViewById(R.id.tv_female);
                            female.setBackgroundColor(getResources().getColor(R.color.color_e2e2ee_1));
                            female.setTextColor(getResources().getColor(R.color.color_3e55b5_aha));
                        } else {
                            TextView noShow = genderDataDialog.findViewById(R.id.tv_no_show);
                            noShow.setBackgroundColor(getResources().getColor(R.color.color_e2e2ee_1));
                            noShow.setTextColor(getResources().getColor(R.color.color_3e55b5_aha));
                        }
                    }
                    // Each option listener gets this activity and the dialog. Its callback later
                    // calls loadAccountInfo on "200", which updates accountInfoDTO.
                    genderDataDialog.findViewById(R.id.tv_male).setOnClickListener(new MaleClickListener(this, genderDataDialog));
                    genderDataDialog.findViewById(R.id.tv_female).setOnClickListener(new FemaleClickListener(this, genderDataDialog));
                    genderDataDialog.findViewById(R.id.tv_no_show).setOnClickListener(new NoShowClickListener(this, genderDataDialog));
                    // Cancel only closes the dialog and sends no request.
                    genderDataDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            genderDataDialog.dismiss();
                        }
                    });
                } else if (position == 1) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    BannerUtils.startActivityForResult(PersonDataActivity.this, FixNickNameActivity.class);
                } else if (position == 3) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    // The picker opens on today's date. Calendar.MONTH is zero-based, which
                    // DatePickerDialog also expects, so March is passed as 2.
                    Calendar c = Calendar.getInstance();
                    // BirthdateSetListener gets the chosen date. Its BirthdateUpdateCallback
                    // reloads account info on "200".
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            AlertDialog.THEME_HOLO_LIGHT,
                            new BirthdateSetListener(PersonDataActivity.this), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            });
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_personal_data);
    }

    @Override
    public BaseViewModel createViewModel() {
        // Stored in the field as well as returned, so the rest of the activity and the callbacks
        // can reach it directly.
        viewModel = new MyViewModel();
        return viewModel;
    }

    /**
     * Left empty, so loading state changes have no effect on this screen.
     */
    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Left empty, so dialog visibility changes have no effect here.
     */
    @Override
    public void setDialogVisible(boolean visible) {

    }

    /**
     * Starts the auth-code login flow. Callers use it when the server answers ObjectCallBack.RESULT_LOGIN_CODE.
     */
    public static void observeAccountInfo(PersonDataActivity activity) {
        // AuthCodeResultHandler is bound to this activity, so the login result comes back to this
        // screen.
        activity.viewModel.handleAuthCodeLogin(activity, new AuthCodeResultHandler(activity));
    }

    /**
     * A static wrapper around loadAccountInfo, taking the activity as an argument.
     */
    public static void refreshAccountInfo(PersonDataActivity activity) {
        activity.loadAccountInfo();
    }

    /**
     * Posts the stored "ACCESS_TOKEN" (empty string if none) to fetch account info. Only code
     * "200" with a non-null accountInfo updates the cache, the field and the list. Null replies
     * and codes other than "200" and ObjectCallBack.RESULT_LOGIN_CODE are ignored, and request failures show a network
     * error.
     */
    public final void loadAccountInfo() {
        ObjectCallBack<LoginRsp> callBack = new ObjectCallBack<LoginRsp>() {
            @Override
            public void onFailure(Call call, int errorCode, String msg) {
                viewModel.showNetworkError(PersonDataActivity.this);
            }

            @Override
            public void onResponse(Call call, LoginRsp loginRsp) {
                // A null reply does nothing: no message and no reload.
                if (loginRsp != null) {
                    if (loginRsp.code.equals(String.valueOf(200))) {
                        if (loginRsp.accountInfo != null) {
                            // The whole reply is cached before the field and list are updated, so
                            // the next initView can show this data at once.
                            SPUtils.setParam(PersonDataActivity.this, "sp_account_info", PayUtil.toJson(loginRsp));
                            accountInfoDTO = loginRsp.accountInfo;
                            viewModel.fillAccountInfo(accountInfoDTO,adapter,PersonDataActivity.this);
                        }
                    } else if (loginRsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        // Starts auth-code login instead of updating anything, since a reply with
                        // this code carries no account info to show.
                        observeAccountInfo(PersonDataActivity.this);
                    }
                }
            }
        };
        AccountRequest.AccountInfoRequest request = new AccountRequest.AccountInfoRequest();
        // Falls back to an empty token when none is stored. The request is sent anyway, and the
        // server's answer decides what happens next.
        request.accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_ACCOUNT_INFO, callBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaySDKLogUtil.logD("", "requestCode:" + requestCode);
        // Results with any other request code, or without RESULT_OK such as a back press, leave
        // the list as it is.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            loadAccountInfo();
        }
    }
}
