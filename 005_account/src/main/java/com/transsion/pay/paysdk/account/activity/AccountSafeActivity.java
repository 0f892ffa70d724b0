/*
 * Shows the account-and-security list and sends each tap to a password or binding flow. initData
 * builds the RecyclerView and a row binder whose click handler looks up the tapped label in the
 * view model's security titles; initView then fills the adapter, here with a single row. Password
 * rows go through checkAccountLevel, which reads the cached login JSON from shared preferences and
 * either offers a bind-phone dialog or opens SMS verification for the stored phone. The bind row
 * uses the same cache and opens the bind screen only below level 3. In both handlers any exception
 * is caught and only printed.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.dialog.BindPhoneDialog;
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.account.viewmodel.MyViewModel;
import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Security settings screen. Each row's action is chosen by its label's index in the security titles,
 * not by its adapter position, so the order of the titles decides what a tap does.
 */
public class AccountSafeActivity extends BaseVMActivity {

    /**
     * Created in createViewModel; its securityTitles array supplies both the row labels and the
     * table that taps are resolved against.
     */
    public MyViewModel viewModel;
    public RecyclerView recyclerView;
    public SimpleListAdapter<AccountRequest.Banner> bannerAdapter;
    /**
     * Phone number from the cached account info, set by checkAccountLevel and handed to the SMS
     * verification screen.
     */
    public String phone;

    @Override
    public void initView() {
        // Only securityTitles[1] is listed, so the one visible row resolves to index 1 and starts
        // the pay-password flow. This relies on bannerAdapter already having been created in
        // initData.
        ArrayList<AccountRequest.Banner> list = new ArrayList<>();
        AccountRequest.Banner banner = new AccountRequest.Banner();
        banner.name = viewModel.securityTitles[1];
        list.add(banner);
        bannerAdapter.setItems(list, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_account);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Reuses the banner item layout as a plain text row: the image is hidden and the label
        // gets a 16dp left margin, converted to pixels for the device density.
        bannerAdapter = new SimpleListAdapter<>(R.layout.item_my_banner, (position, holder, bean) -> {
            ImageView ivBanner = ((ImageView) holder.findView(R.id.iv_banner));
            ivBanner.setVisibility(View.GONE);
            TextView textView = ((TextView) holder.findView(R.id.tv_banner_name));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.leftMargin = CurrencyUtil.dip2px(AccountSafeActivity.this, 16.0F);
            textView.setLayoutParams(layoutParams);
            textView.setText(bean.name);
            holder.itemView.setOnClickListener(view -> {
                // indexOf compares with equals, so a label that is not found in the titles gives
                // -1 and the tap does nothing.
                int index = Arrays.asList(viewModel.securityTitles).indexOf(bean.name);
                if (index == 0) {
                    checkAccountLevel("fix_pw_type_login");
                } else if (index == 1) {
                    checkAccountLevel("fix_pw_type_pay");
                } else if (index == 2) {

                    String path;
                    try {
                        // Cached login response stored as JSON; the empty default means there is
                        // no cached login, and the tap is then ignored.
                        path = SPUtils.getParam(AccountSafeActivity.this, "sp_account_info", "");
                        if (!TextUtils.isEmpty(path)) {
                            LoginRsp entity = PayUtil.fromJson(path, LoginRsp.class);
                            if (entity != null && entity.accountInfo != null) {
                                int level = entity.accountInfo.level;
                                // An account below level 3 is sent to the bind screen; at level 3
                                // or higher a toast says it is already set.
                                if (level < 3) {
                                    BannerUtils.startBindAccountActivity(AccountSafeActivity.this, "from_safe_account");
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), getString(R.string.already_set));
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });
        recyclerView.setAdapter(bannerAdapter);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_account_and_security);
    }

    @Override
    public BaseViewModel createViewModel() {
        // Kept as a typed field so the titles can be read later, and also returned to the base
        // class.
        viewModel = new MyViewModel();
        return viewModel;
    }

    @Override
    public void setLoading(boolean isAdd) {

    }

    @Override
    public void setDialogVisible(boolean isShow) {

    }

    // Accounts below level 3 must bind first; others go straight to SMS verification
    public final void checkAccountLevel(String from) {
        try {
            // Same cache read as the bind row; nothing happens when the cache is empty or has no
            // accountInfo.
            String path = SPUtils.getParam(AccountSafeActivity.this, "sp_account_info", "");
            if (!TextUtils.isEmpty(path)) {
                LoginRsp entity = PayUtil.fromJson(path, LoginRsp.class);
                if (entity != null && entity.accountInfo != null) {
                    int level = entity.accountInfo.level;
                    boolean needPwd = entity.accountInfo.needPwd;
                    if (entity.accountInfo != null) {
                        phone = entity.accountInfo.phone;
                    }
                    if (level < 3) {
                        // Confirming the dialog passes the caller's tag, fix_pw_type_login or
                        // fix_pw_type_pay, to the bind flow; closing it does nothing.
                        AlertDialog bindPhoneDialog = new BindPhoneDialog(AccountSafeActivity.this, new CommonDialogCallBack() {
                            @Override
                            public void ok() {
                                BannerUtils.startBindAccountActivity(AccountSafeActivity.this, from);
                            }

                            @Override
                            public void close() {

                            }
                        });
                        if (!bindPhoneDialog.isShowing()) {
                            bindPhoneDialog.show();
                        }
                    } else {
                        // Accounts at level 3 or above skip binding and go to SMS verification for
                        // the cached phone. The screen is tagged from_safe_account rather than
                        // with the from argument.
                        BannerUtils.startBindAccountSmsCodeActivity(AccountSafeActivity.this, phone, 0, "", "from_safe_account", true, 0, 0, "", false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
