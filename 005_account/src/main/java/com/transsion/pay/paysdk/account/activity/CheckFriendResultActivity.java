/*
 * Shows a looked-up user, parsed from JSON in the intent, and lets the current user start a
 * transfer to them or send a friend invite. initView fills the name, phone and avatar from
 * friendInfo, and hides the remark field and add button when the user is already a friend. In
 * onClick, the transfer button builds a PassonBean and opens PassOnActivity. The add-friend button
 * needs a remark name and posts an InviteRequest with the stored token, and its callback reacts to
 * the returned code. Both actions do nothing when friendInfo is null.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.account.bean.FriendsRsp;
import com.transsion.pay.paysdk.account.bean.PassonBean;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.account.viewmodel.MyFriendsViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class CheckFriendResultActivity extends BaseVMActivity implements View.OnClickListener {
    /**
     * Stays null when the intent extra is empty or when PayUtil.fromJson returns null, and both
     * click actions check for that.
     */
    public FriendsRsp.FriendsRspDto friendInfo;
    public ImageView headPicView;
    public TextView nameView;
    public TextView phoneView;
    public EditText remarkNameInput;
    public Button transferButton;
    public Button addFriendButton;
    public MyFriendsViewModel friendsViewModel;
    public LinearLayout friendsLayout, remarkLayout;

    @Override
    public void initView() {
        String friendsRsps = getIntent().getStringExtra("key_check_friends_result");
        if (!TextUtils.isEmpty(friendsRsps)) {
            friendInfo = PayUtil.fromJson(friendsRsps, FriendsRsp.FriendsRspDto.class);
            if (friendInfo != null) {
                // Only a null remarkName falls back to nickName; an empty remarkName "" is still
                // shown as the name.
                String name = friendInfo.remarkName == null ? friendInfo.nickName : friendInfo.remarkName;
                nameView.setText(getString(R.string.paynicorn_pay_name)+name);
                phoneView.setText(getString(R.string.paynicorn_pay_phone)+friendInfo.phone);
                // The avatar is loaded from the headPicture URL through CommonUtils.
                CommonUtils.loadImage(headPicView,friendInfo.headPicture);
                if (friendInfo.isFriend) {// 如果试试朋友了，就不显示设置备注名称的布局了
                    remarkLayout.setVisibility(View.GONE);
                    addFriendButton.setVisibility(View.GONE);
                    // The highlighted background is set only for existing friends; otherwise the
                    // layout keeps its default background.
                    friendsLayout.setBackgroundResource(R.drawable.shape_bg_f4ffed_radius_12);
                } else {
                    remarkLayout.setVisibility(View.VISIBLE);
                    addFriendButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_friend_result;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        headPicView = findViewById(R.id.iv_head_pic);
        nameView = findViewById(R.id.tv_name);
        phoneView = findViewById(R.id.tv_phone);
        remarkNameInput = findViewById(R.id.et_remark_name);
        transferButton = findViewById(R.id.btn_trans);
        addFriendButton = findViewById(R.id.btn_add_friend);
        friendsLayout = findViewById(R.id.ll_friends);
        remarkLayout = findViewById(R.id.ll_Remark);
        // Both buttons share this activity's onClick, which branches on the view id.
        transferButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay);
    }

    @Override
    public BaseViewModel createViewModel() {
        friendsViewModel = new MyFriendsViewModel();
        return friendsViewModel;
    }

    @Override
    public void setLoading(boolean isLoadingVisible) {

    }

    @Override
    public void setDialogVisible(boolean isLoadingVisible) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_trans) {//转账行为
            if (friendInfo == null) {
                return;
            }
            Intent startIntent = new Intent(this, PassOnActivity.class);
            PassonBean passonBean = new PassonBean();
            // Uses the same naming rule as the page, remark first and nickname second, and the
            // receiver is identified by customerNo.
            passonBean.nickName = friendInfo.remarkName == null ? friendInfo.nickName : friendInfo.remarkName;
            passonBean.phone = friendInfo.phone;
            passonBean.userIdTo = friendInfo.customerNo;
            // The bean is passed as a JSON string under "sp_account_info".
            startIntent.putExtra("sp_account_info", PayUtil.toJson(passonBean));
            startActivity(startIntent);
        } else if (view.getId() == R.id.btn_add_friend) {//发送好友申请
            if(friendInfo == null){
                return;
            }
            // An empty remark blocks the invite with a toast. Whitespace-only input passes because
            // isEmpty does not trim.
            if (TextUtils.isEmpty(remarkNameInput.getText().toString())) {
                ToastUtil.showToast(getApplicationContext(),getString(R.string.remark_name_no_empty));
                return;
            }
            // The receiver and remark are read here, before the request is built, so the request
            // holds the values present at tap time.
            String customerNo = friendInfo.customerNo;
            String remarkName = remarkNameInput.getText().toString();
            ObjectCallBack<BindPhoneRsp> callBack = new ObjectCallBack<BindPhoneRsp>() {
                @Override
                public void onFailure(Call call, int code, String msg) {
                    // Every failure path shows the view model's generic network error.
                    friendsViewModel.showNetworkError(CheckFriendResultActivity.this);
                }

                @Override
                public void onResponse(Call call, BindPhoneRsp bindPhone) {
                    // The code is compared as a string. "200" shows success and ObjectCallBack.RESULT_LOGIN_CODE starts
                    // auth-code login. Any other code gives no feedback.
                    if (bindPhone.code.equals(String.valueOf(200))) {
                        ToastUtil.showSuccessToast(getApplicationContext(),getString(R.string.successful_apply));
                    }else if(bindPhone.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)){
                        // CheckFriendAuthListener holds this activity so that it can continue
                        // after the auth-code login.
                        friendsViewModel.handleAuthCodeLogin(CheckFriendResultActivity.this,new CheckFriendAuthListener(CheckFriendResultActivity.this));
                    }
                }
            };
            AccountRequest.InviteRequest request = new AccountRequest.InviteRequest();
            request.inviteCustomerNo = customerNo;
            request.remarkName = remarkName;
            // The token comes from SPUtils under "ACCESS_TOKEN", with "" as the default.
            request.token = SPUtils.getParam(this, "ACCESS_TOKEN", "");
            NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_SEND_INVITE, callBack);
        }
    }

}
