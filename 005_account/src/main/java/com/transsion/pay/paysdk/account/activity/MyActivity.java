/*
 * Shows the signed-in account page: avatar and nickname from the saved account JSON, a three-row
 * menu, a back button and a logout button. initData finds the views and builds the adapter.
 * initView then fills the menu and reads the account; it calls bannerAdapter without a null check,
 * so it relies on initData having run first. Logout posts the saved access token and leaves the
 * reply to LogoutCallback. A result with request code 666 re-reads the account info.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.view.ShadowDrawable;
import com.transsion.pay.paysdk.account.viewmodel.LogoutCallback;
import com.transsion.pay.paysdk.account.viewmodel.MyViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.ArrayList;

public class MyActivity extends BaseVMActivity {
    public MyViewModel myViewModel;

    public RecyclerView rvBanners;
    /**
     * Built once in initBannerList and reused; its rows come from myViewModel's icon and title
     * arrays.
     */
    public SimpleListAdapter<AccountRequest.Banner> bannerAdapter;
    public Button btnLogout;

    public ImageView ivAvatar, ivBack;

    public TextView tvNickname;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_my;
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public BaseViewModel createViewModel() {
        myViewModel = new MyViewModel();
        return myViewModel;
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setDialogVisible(boolean isVisible) {

    }

    @Override
    public void initView() {
        ArrayList<AccountRequest.Banner> bns = new ArrayList<>();
        // Takes exactly the first three entries of menuIcons and menuTitles, so both arrays need
        // at least three items. The order added here is the order the row click handler relies on.
        for (int i = 0; i < 3; i++) {
            AccountRequest.Banner banner = new AccountRequest.Banner();
            banner.image = myViewModel.menuIcons[i];
            banner.name = myViewModel.menuTitles[i];
            bns.add(banner);
        }
        bannerAdapter.setItems(bns, false);
        refreshAccountInfo();
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        ivAvatar = findViewById(R.id.iv_head_pic);
        tvNickname = findViewById(R.id.tv_nicename_1);
        TextView tvPhone = findViewById(R.id.tv_phone);
        rvBanners = findViewById(R.id.rv_my);
        btnLogout = findViewById(R.id.btn_ext);
        ivBack = findViewById(R.id.iv_back);
        initBannerList();
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps closer together than CommonUtils allows are dropped, so a burst of taps
                // sends one logout request.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                AccountRequest.AccountInfoRequest request = new AccountRequest.AccountInfoRequest();
                // An empty string is sent when no token is saved; the request still goes out.
                request.token = SPUtils.getParam(MyActivity.this, "ACCESS_TOKEN", "");
                String requestJson = PayUtil.toJson(request);
                NetClient.secureProtocolRequestPost(requestJson, ApiConsts.LOGOUT, new LogoutCallback(myViewModel, MyActivity.this));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyActivity.this.finish();
            }
        });
        // Radius and offsets are given in dp and turned into pixels, so the shadow looks the same
        // on screens of any density.
        ShadowDrawable.setShadowDrawable(rvBanners, getResources().getColor(R.color.white), CurrencyUtil.dip2px(this, 12),
                getResources().getColor(R.color.color_26cdcdcd),
                CurrencyUtil.dip2px(this, 13), CurrencyUtil.dip2px(this, 4),
                CurrencyUtil.dip2px(this, 4));
        // In night mode the top block loses its background.
        if (CommonUtils.getNightMode(this)) {
            LinearLayout llMyTop = findViewById(R.id.ll_my_top);
            llMyTop.setBackground(null);
        }
        // When GlobalCache's isAuthCodeLogin is set the logout button is hidden, so such a session
        // has no logout here.
        if (GlobalCache.getInstance().isAuthCodeLogin){//auth code login
            btnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaySDKLogUtil.logD("", "requestCode:" + requestCode);
        // Code 666 re-reads the saved account so the nickname and avatar reflect any change made
        // on the screen that returned.
        if (requestCode == 666) {
            refreshAccountInfo();
        }
    }

    /**
     * Reads "sp_account_info" (the JSON LoginActivity saves). If it parses with a non-null
     * accountInfo, it writes it back re-serialized and shows the nickname and avatar. Empty or
     * unparsable JSON leaves the views unchanged, and exceptions are printed and swallowed.
     */
    public final void refreshAccountInfo() {
        try {
            String accountJson = SPUtils.getParam(this, "sp_account_info", "");
            if (!TextUtils.isEmpty(accountJson)) {
                LoginRsp loginRsp = PayUtil.fromJson(accountJson, LoginRsp.class);
                if (loginRsp != null && loginRsp.accountInfo != null) {
                    SPUtils.setParam(this, "sp_account_info", PayUtil.toJson(loginRsp));
                    tvNickname.setText(loginRsp.accountInfo.nickName);
                    CommonUtils.loadImage(ivAvatar, loginRsp.accountInfo.headPicture);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initBannerList() {
        if (rvBanners != null) {
            rvBanners.setLayoutManager(new LinearLayoutManager(this));
        }

        // The adapter is created once; calling again only reattaches it, keeping the items already
        // set.
        if (bannerAdapter == null) {
            bannerAdapter = new SimpleListAdapter<>(R.layout.item_my_banner, (position, holder, banner) -> {
                ImageView ivBanner = (ImageView) holder.findView(R.id.iv_banner);
                ivBanner.setImageResource(banner.image);
                TextView tvBannerName = (TextView) holder.findView(R.id.tv_banner_name);
                tvBannerName.setText(banner.name);
                // Positions map to screens: 0 opens PersonDataActivity, 1 opens
                // AccountSafeActivity, 2 opens SetProActivity, matching the order initView adds
                // the items.
                holder.itemView.setOnClickListener(view -> {
                    if (position == 0) {//个人信息
                        BannerUtils.startActivity(this, PersonDataActivity.class);
                    } else if (position == 2) {//设置
                        BannerUtils.startActivity(this, SetProActivity.class);
                    } else if (position == 1) {//安全中心
                        BannerUtils.startActivity(this, AccountSafeActivity.class);
                    }
                });
                // The last row, position 2, hides its divider line.
                if (position == 2) {
                    holder.findView(R.id.view_line).setVisibility(View.GONE);
                }
            });
        }

        if (rvBanners != null) {
            rvBanners.setAdapter(bannerAdapter);
        }
    }
}
