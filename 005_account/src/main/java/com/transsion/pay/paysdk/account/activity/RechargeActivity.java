/*
 * Lists recharge amounts for the wallet currency passed in the "rechargeWalletCurrency" extra, in
 * a three-column grid. initView posts a RechargeRequest to URL_RECHARGE_LIST and hands the reply
 * to RechargeConvertCallback along with the view model, adapter and activity. Tapping a tile marks
 * it selected, then either opens RechargeOtherDialog for the "other" tile or starts the payment
 * check screen with that tile's amount. When that flow returns request code 444 with RESULT_OK,
 * this activity passes RESULT_OK to its own caller and finishes.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.RechargeRsp;
import com.transsion.pay.paysdk.account.dialog.RechargeOtherDialog;
import com.transsion.pay.paysdk.account.viewmodel.RechargeConvertCallback;
import com.transsion.pay.paysdk.account.viewmodel.RechargeViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;

public class RechargeActivity extends BaseVMActivity {

    /**
     * Set in createViewModel and handed to RechargeConvertCallback in initView.
     */
    public RechargeViewModel mRechargeViewModel;
    /**
     * Built in initData. RechargeConvertCallback gets it in initView and works with the list data
     * it shows.
     */
    public SimpleListAdapter<RechargeRsp.ConvertDTO> mRechargeSimpleListAdapter;
    public RecyclerView mRecyclerView;
    /**
     * Null when the extra is missing. It is then sent as is in the request.
     */
    public String walletCurrency;
    /**
     * -1 matches no tile, so every tile is drawn unselected until the first tap.
     */
    public int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        walletCurrency = intent.getStringExtra("rechargeWalletCurrency");
        AccountRequest.RechargeRequest request = new AccountRequest.RechargeRequest();
        request.walletCurrency = walletCurrency;
        // The callback gets the current values of mRechargeViewModel and
        // mRechargeSimpleListAdapter, so createViewModel and initData must already have set them
        // when this runs.
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_RECHARGE_LIST,
                new RechargeConvertCallback(mRechargeViewModel, mRechargeSimpleListAdapter, this));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.rv_recharge);
        mRecyclerView.setLayoutManager(new GridLayoutManager(RechargeActivity.this, 3));
        mRechargeSimpleListAdapter = new SimpleListAdapter<>(R.layout.item_recharge, (position, helper, item) -> {
            // The "other" tile shows a localized label. Every other tile joins amount and currency
            // with no space, so 100 and "USD" become "100USD".
            if (item.isOther) {
                ((TextView) helper.findView(R.id.tv_wallet_currency)).setText(R.string.paynicorn_pay_other);
            } else {
                ((TextView) helper.findView(R.id.tv_wallet_currency)).setText(item.walletCurrencyValue + item.walletCurrency);
            }
            FrameLayout frameLayout = (FrameLayout) helper.findView(R.id.fl_currency);
            // Only the tile at selectedPosition gets the highlighted border, color and check mark.
            // All others are reset, which matters because views are recycled.
            if (selectedPosition != position) {
                frameLayout.setBackground(getResources().getDrawable(R.drawable.shape_recharge_check_bg_white_radius_8_border_1));
                ((TextView) helper.findView(R.id.tv_wallet_currency)).setTextColor(getResources().getColor(R.color.color_3e55b5));
                ((ImageView) helper.findView(R.id.iv_check_ok)).setVisibility(View.GONE);
            } else {
                frameLayout.setBackground(getResources().getDrawable(R.drawable.shape_recharge_check_bg_e9a623_radius_8_border_1));
                ((TextView) helper.findView(R.id.tv_wallet_currency)).setTextColor(getResources().getColor(R.color.color_e9a623));
                ((ImageView) helper.findView(R.id.iv_check_ok)).setVisibility(View.VISIBLE);
            }
            helper.itemView.setOnClickListener(v -> {
                // Rebinding the whole list moves the highlight, clearing it from the old tile and
                // drawing it on the new one.
                selectedPosition = position;
                mRechargeSimpleListAdapter.notifyDataSetChanged();
                if (item.isOther) {
                    // The dialog gets this tile's value and currency.
                    RechargeOtherDialog rechargeOtherDialog = new RechargeOtherDialog(RechargeActivity.this, item.walletCurrencyValue, item.walletCurrency);
                    rechargeOtherDialog.show();
                } else {
                    // Passes the tile's amount, 0 and the country code from GlobalCache.
                    // countryCurrencyData must be set before any tile is tapped.
                    BannerUtils.startCheckPaymentActivity(RechargeActivity.this, item.walletCurrencyValue, 0, GlobalCache.getInstance().countryCurrencyData.countryCode);
                }
            });
        });
        mRecyclerView.setAdapter(mRechargeSimpleListAdapter);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_recharge);
    }

    @Override
    public void setLoading(boolean show) {

    }

    @Override
    public void setDialogVisible(boolean show) {

    }

    /**
     * Only calls the superclass, and has nothing of its own to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BaseViewModel createViewModel() {
        mRechargeViewModel = new RechargeViewModel();
        return mRechargeViewModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so that this screen's caller also sees RESULT_OK. Any other result
        // keeps the user on this list.
        if (requestCode == 444 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
