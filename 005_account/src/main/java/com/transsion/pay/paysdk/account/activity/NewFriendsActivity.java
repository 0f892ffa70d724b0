/*
 * Lists incoming friend requests and lets the user accept or reject pending ones. The last
 * non-empty server list is cached in shared preferences under "sp_newfriendsrsp_lsit". initData
 * finds the views and builds the adapter, which initView then fills from the cache before always
 * fetching fresh data through viewModel.fetchInviteList. The server answer toggles between
 * noDataLayout and the RecyclerView. Accept and reject buttons call passInvite with 1 or 0 and a
 * NewFriendsBindPhoneCallBack bound to this activity.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.NewFriendsRsp;
import com.transsion.pay.paysdk.account.viewmodel.MyFriendsViewModel;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class NewFriendsActivity extends BaseVMActivity {
    public RecyclerView recyclerView;
    public TextView emptyText;
    public LinearLayout noDataLayout;
    public SimpleListAdapter<NewFriendsRsp.FriendsRspDto> requestAdapter;
    public MyFriendsViewModel viewModel;
    /**
     * Static hook that lets code holding this activity re-fetch the request list.
     */
    public static void reloadRequests(NewFriendsActivity activity) {
        activity.requestNewFriends();
    }
    @Override
    public void initView() {
        // The key must match the one written in requestNewFriends's success branch, spelling
        // included, or the cache is never found.
        String requestSpJson = SPUtils.getParam(this, "sp_newfriendsrsp_lsit", "");
        if (!TextUtils.isEmpty(requestSpJson)) {
            NewFriendsRsp newFriendsRsp = PayUtil.fromJson(requestSpJson, NewFriendsRsp.class);
            if (newFriendsRsp!=null) {
                // The cached data goes to the adapter without an emptiness check and without
                // touching visibility. The network answer decides which layout shows.
                requestAdapter.setItems(newFriendsRsp.data,false);
            }
        }
        // Always fetched, even when a cached list was just shown.
        requestNewFriends();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_new_friends;
    }
    @Override
    public void initData(Bundle bundle) {
        recyclerView = findViewById(R.id.rv_new_friends);
        noDataLayout = findViewById(R.id.ll_no_data);
        emptyText = findViewById(R.id.tv_content);
        emptyText.setText(R.string.no_friend_requests);
        // Has to come after recyclerView is assigned, because setupRecyclerView calls
        // setLayoutManager on it.
        setupRecyclerView();
    }
    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay);
    }
    @Override
    public BaseViewModel createViewModel() {
        viewModel = new MyFriendsViewModel();
        return viewModel;
    }
    @Override
    public void setLoading(boolean isLoading) {
    }
    @Override
    public void setDialogVisible(boolean isShowDialog) {
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaySDKLogUtil.logD("","requestCode:"+requestCode);
        // Request code 666 triggers a reload of the request list. Other codes are only logged.
        if(requestCode==666){
            requestNewFriends();
        }
    }
    public final void requestNewFriends() {
        viewModel.fetchInviteList(this, new ObjectCallBack<NewFriendsRsp>() {
            @Override
            public void onFailure(Call call, int errorCode, String msg) {
                viewModel.showNetworkError(NewFriendsActivity.this);
            }
            @Override
            public void onResponse(Call call, NewFriendsRsp o) {
                NewFriendsRsp rsp = o;
                if (rsp != null) {
                    // The code is compared as the string "200". Any code other than this and the
                    // login code leaves the screen as it is.
                    if (rsp.code.equals(String.valueOf(200))) {
                        if(rsp.data!=null && rsp.data.size()>0){
                            noDataLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            String requestsJson = PayUtil.toJson(rsp);
                            // Only a successful, non-empty list replaces the cache. An empty
                            // answer leaves the old cached list for the next initView.
                            SPUtils.setParam(NewFriendsActivity.this,"sp_newfriendsrsp_lsit",requestsJson);//请求列表
                            requestAdapter.setItems(rsp.data,false);
                        }else{
                            // An empty result hides the RecyclerView but leaves its old items in
                            // the adapter.
                            noDataLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        // Code ObjectCallBack.RESULT_LOGIN_CODE starts the auth-code login flow instead of changing the
                        // list.
                        viewModel.handleAuthCodeLogin(NewFriendsActivity.this, new NewFriendsAuthListener(NewFriendsActivity.this));
                    }
                }
            }
        });
    }
    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every bind first resets the row to show the state text and hide both buttons, then
        // undoes that only for pending rows. This matters because RecyclerView reuses holders:
        // without the reset, a reused row could show buttons for an already answered request.
        requestAdapter = new SimpleListAdapter<NewFriendsRsp.FriendsRspDto>(R.layout.item_new_friends,
                (position, holder, friend) -> {
                    ((TextView) holder.findView(R.id.tv_name)).setText(friend.nickName);
                    ((TextView) holder.findView(R.id.tv_state)).setVisibility(View.VISIBLE);
                    ((ImageView) holder.findView(R.id.iv_agree)).setVisibility(View.GONE);
                    ((ImageView) holder.findView(R.id.iv_refuse)).setVisibility(View.GONE);
                    // 0 rejected, 1 agreed, 2 expired, otherwise still pending
                    if (friend.state == 0) {
                        ((TextView) holder.findView(R.id.tv_state)).setText(R.string.paynicorn_pay_rejected);
                    } else if (friend.state == 1) {
                        ((TextView) holder.findView(R.id.tv_state)).setText(R.string.paynicorn_pay_argeed);
                    } else if (friend.state == 2) {
                        ((TextView) holder.findView(R.id.tv_state)).setText(R.string.expired);
                    } else {
                        ((TextView) holder.findView(R.id.tv_state)).setVisibility(View.GONE);
                        ((ImageView) holder.findView(R.id.iv_agree)).setVisibility(View.VISIBLE);
                        ((ImageView) holder.findView(R.id.iv_refuse)).setVisibility(View.VISIBLE);
                    }
                    // Both click listeners are replaced on every bind so they capture this row's
                    // friend. A reused holder then acts on the correct id.
                    CommonUtils.loadImage((ImageView) holder.findView(R.id.iv_head_pic), friend.headPicture);
                    ((ImageView) holder.findView(R.id.iv_agree)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores taps that come too quickly after the previous one, so a
                            // double tap does not send the same answer twice.
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            // The value 1 sends acceptance, matching state 1 shown as agreed.
                            viewModel.passInvite(friend.id, 1, NewFriendsActivity.this,
                                    new NewFriendsBindPhoneCallBack(NewFriendsActivity.this));
                        }
                    });
                    ((ImageView) holder.findView(R.id.iv_refuse)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            // The value 0 sends rejection, matching state 0 shown as rejected.
                            viewModel.passInvite(friend.id, 0, NewFriendsActivity.this,
                                    new NewFriendsBindPhoneCallBack(NewFriendsActivity.this));
                        }
                    });
                });
        recyclerView.setAdapter(requestAdapter);
    }
}
