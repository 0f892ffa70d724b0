package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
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
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.viewmodel.MyViewModel;
import com.transsion.pay.paysdk.manager.PayActivity;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;

import java.util.ArrayList;

public class SetProActivity extends BaseVMActivity {
    public RecyclerView recyclerView;
    public SimpleListAdapter<AccountRequest.Banner> bannerAdapter;
    public MyViewModel myViewModel;

    @Override
    public void initView() {
        // initView reads bannerAdapter and myViewModel, so initData and createViewModel must
        // already have run; otherwise this throws NullPointerException.
        ArrayList<AccountRequest.Banner> items = new ArrayList<>();
        for (int i = 0; i < myViewModel.legalTitles.length; i++) {
            AccountRequest.Banner banner = new AccountRequest.Banner();
            banner.name = myViewModel.legalTitles[i];
            items.add(banner);
        }
        // Only the name of each Banner is set, and it is the only item field the row binder reads.
        bannerAdapter.setItems(items, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pro;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_pro_set);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The row layout is item_my_banner. Each bind hides its icon and sets the title's left
        // margin, so a row shows text only.
        bannerAdapter = new SimpleListAdapter<>(R.layout.item_my_banner, (position, holder, banner) -> {
            ImageView iconView = (ImageView) holder.findView(R.id.iv_banner);
            iconView.setVisibility(View.GONE);
            TextView nameView = (TextView) holder.findView(R.id.tv_banner_name);
            // The cast requires the title view to sit in a RelativeLayout; otherwise
            // ClassCastException is thrown on bind.
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            marginLayoutParams.leftMargin = CurrencyUtil.dip2px(this, 16.0F);
            nameView.setLayoutParams(marginLayoutParams);
            nameView.setText(banner.name);
            // First row opens the user agreement, second the privacy policy
            ((RecyclerView.ViewHolder) holder).itemView.setOnClickListener(v-> {
                        // The click target depends on row position, so it follows the order of
                        // legalTitles. Rows past index 1 do nothing when tapped.
                        if (position == 0) {
                            if (TextUtils.isEmpty(DeepLinkUtils.userAgreementUrl)) {
                                // The fallback is written back into
                                // DeepLinkUtils.userAgreementUrl, so it stays for later taps and
                                // for other readers of that field until something else sets it.
                                DeepLinkUtils.userAgreementUrl = "https://account-test.payments.example/userAgreement?v=20220624V1";
                            }
                            Intent loginLayoutIntent = new Intent(SetProActivity.this, PayActivity.class);
                            loginLayoutIntent.putExtra("QUICK_PAY_URL_KEY", DeepLinkUtils.userAgreementUrl);
                            // Both rows start PayActivity with the same type value; only the URL
                            // extra differs between them.
                            loginLayoutIntent.putExtra("QUICK_PAY_URL_TYPE", "PHONECHARGE");
                            SetProActivity.this.startActivity(loginLayoutIntent);
                        } else if (position == 1) {
                            if (TextUtils.isEmpty(DeepLinkUtils.privacyAgreementUrl)) {
                                // Same write-back as above, for the privacy policy address.
                                DeepLinkUtils.privacyAgreementUrl = "https://account-test.payments.example/privacyPolicy?v=20220624V1";
                            }
                            Intent loginLayoutIntent = new Intent(SetProActivity.this, PayActivity.class);
                            loginLayoutIntent.putExtra("QUICK_PAY_URL_KEY", DeepLinkUtils.privacyAgreementUrl);
                            loginLayoutIntent.putExtra("QUICK_PAY_URL_TYPE", "PHONECHARGE");
                            SetProActivity.this.startActivity(loginLayoutIntent);
                        }
                    }
            );
        });
        recyclerView.setAdapter(bannerAdapter);

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_set);
    }


    @Override
    public BaseViewModel createViewModel() {
        myViewModel = new MyViewModel();
        return myViewModel;
    }

    @Override
    public void setLoading(boolean b) {

    }

    @Override
    public void setDialogVisible(boolean b) {

    }

}
