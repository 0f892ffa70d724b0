/*
 * Lets the user look up another user either by name or by area code plus phone number, depending
 * on the "key_add_friends" intent extra. initData finds the views and sets up the result list, and
 * initView then adapts the input field to the chosen mode. The OK button posts the matching
 * request through NetClient with the stored access token. The response fills one list under a
 * header that marks the entries as contacts or not, and tapping an entry opens the check-result
 * screen with that entry as JSON. A login-expired response code starts an auth-code login, and a
 * successful return with request code 666 repeats the same request.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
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
import com.transsion.pay.paysdk.account.bean.FriendsRsp;
import com.transsion.pay.paysdk.account.bean.SearchFriendsRsp;
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.account.viewmodel.MyFriendsViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonDialog;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class AddFriendActivity extends BaseVMActivity implements View.OnClickListener {

    public TextView areaCodeView;
    public EditText phoneInput;
    public TextView okButton;
    public LinearLayout friendsLayout;
    public TextView typeNameView;
    public RecyclerView friendsRecycler;
    /**
     * Defaults to 86 and is replaced by the country picker's "cc" result. addFriend parses it as
     * an int, so it must hold digits only.
     */
    public String areaCode = "86";
    public MyFriendsViewModel viewModel;
    /**
     * Either "search" or "add"; with any other value the OK button and the re-login retry do
     * nothing.
     */
    public String addType;
    public View lineView;
    public View secondLineView;
    public SimpleListAdapter<FriendsRsp.FriendsRspDto> friendsAdapter;
    /**
     * Built on the first phone lookup that finds nobody and reused for later ones.
     */
    public CommonDialog registerDialog;

    @Override
    public void initView() {
        // Runs against views that initData has already found, so initData must come first.
        addType = getIntent().getStringExtra("key_add_friends");
        if (addType.equals("search")) {
            areaCodeView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            phoneInput.setHint(R.string.paynicorn_pay_search);
            // Name search takes free text, while the phone mode below switches to the phone keypad
            // and shows the area code and divider.
            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (addType.equals("add")) {
            areaCodeView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            phoneInput.setHint(R.string.paynicorn_pay_phone_number);
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        areaCodeView = findViewById(R.id.cc);
        phoneInput = findViewById(R.id.et_phone);
        okButton = findViewById(R.id.tv_ok);
        friendsLayout = findViewById(R.id.ll_friends);
        typeNameView = findViewById(R.id.tv_type_name);
        friendsRecycler = findViewById(R.id.rv_friends);
        lineView = findViewById(R.id.view_line);
        secondLineView = findViewById(R.id.view_line1);
        areaCodeView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        setupFriendsList();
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
    public void setLoading(boolean isAdd) {

    }

    @Override
    public void setDialogVisible(boolean isShow) {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Every branch checks isFastDoubleClick first, so a rapid second tap is dropped instead of
        // sending a duplicate request or opening a second picker.
        if (viewId == R.id.tv_ok) {
            if (addType.equals("search")) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                searchFriends();
            } else if (addType.equals("add")) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                addFriend();
            }
        } else if (viewId == R.id.cc) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            BannerUtils.startSelectCountryActivity(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002: country selected; 666: returned from re-login, so retry the request
        if (requestCode == 1002 && data != null) {
            // The picker returns the dialling code as "cc", which is shown with a plus sign, for
            // example "+86".
            areaCode = data.getStringExtra("cc");
            String mcc = data.getStringExtra("mcc");
            areaCodeView.setText("+" + areaCode);
            CurrencyUtil.getCurrencyCode(mcc);
        } else if (requestCode == 666) {
            // Only RESULT_OK retries; a cancelled login leaves the screen as it was.
            if (resultCode == Activity.RESULT_OK) {
                if (addType.equals("search")) {
                    searchFriends();
                } else if (addType.equals("add")) {
                    addFriend();
                }
            }
        }
    }

    public final void setupFriendsList() {
        friendsRecycler.setLayoutManager(new LinearLayoutManager(AddFriendActivity.this));
        // The row binder prefixes name and phone with localized labels and loads the avatar from
        // the headPicture URL.
        friendsAdapter = new SimpleListAdapter<>(R.layout.item_add_friends, (position, holder, bean) -> {
            ((TextView) holder.findView(R.id.tv_name1)).setText(getString(R.string.paynicorn_pay_name) + bean.remarkName);
            ((TextView) holder.findView(R.id.tv_phone1)).setText(getString(R.string.paynicorn_pay_phone) + bean.phone);
            CommonUtils.loadImage(((ImageView) holder.findView(R.id.iv_head_pic1)), bean.headPicture);
            holder.itemView.setOnClickListener(view -> {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Contact status is taken from the header text that the last response set, not
                // from the server field. The bean is changed before it is serialized for the next
                // screen.
                String typeName = typeNameView.getText().toString();
                if (typeName.equals(getString(R.string.paynicorn_pay_not_contacts))) {
                    bean.isFriend = false;
                } else {
                    bean.isFriend = true;
                }
                BannerUtils.startCheckFriendResultActivity(AddFriendActivity.this, PayUtil.toJson(bean));
            });
        });
        friendsRecycler.setAdapter(friendsAdapter);
    }

    public final void searchFriends() {
        // The waiting dialog is dismissed in both callbacks, whether the request fails or a
        // response arrives.
        viewModel.showWaitingDialog(AddFriendActivity.this);
        String name = phoneInput.getText().toString();
        ObjectCallBack<SearchFriendsRsp> callBack = new ObjectCallBack<SearchFriendsRsp>() {
            @Override
            public void onFailure(Call call, int statusCode, String error) {
                viewModel.dismissWaitingDialog();
                viewModel.showNetworkError(AddFriendActivity.this);
            }

            @Override
            public void onResponse(Call call, SearchFriendsRsp entity) {
                viewModel.dismissWaitingDialog();
                if (entity != null) {
                    // The response code is a string, so success is checked against "200" instead
                    // of an int.
                    if (entity.code.equals(String.valueOf(200))) {
                        boolean isEmpty = true;
                        // Each group that has entries replaces the adapter contents, so with
                        // several such groups the list and header show the last one. A friend
                        // group also changes the card and text styling, and that styling stays for
                        // later results.
                        if (entity.data != null && entity.data.size() > 0) {
                            for (int i = 0; i < entity.data.size(); i++) {
                                SearchFriendsRsp.DataDto dataDto = entity.data.get(i);
                                if (dataDto.list != null && dataDto.list.size() > 0) {
                                    isEmpty = false;
                                    // A friend group sets the contacts header and changes the
                                    // styling.
                                    if (dataDto.isFriend) {
                                        typeNameView.setText(R.string.paynicorn_pay_contacts);
                                        friendsLayout.setVisibility(View.VISIBLE);
                                        friendsLayout.setBackgroundResource(R.drawable.shape_bg_f4ffed_radius_12);
                                        typeNameView.setTextColor(getResources().getColor(R.color.color_434A63_2));
                                        secondLineView.setBackgroundColor(getResources().getColor(R.color.color_cee7dc));
                                    } else {
                                        typeNameView.setText(R.string.paynicorn_pay_not_contacts);
                                    }
                                    friendsLayout.setVisibility(View.VISIBLE);
                                    friendsAdapter.setItems(dataDto.list, false);
                                }
                            }
                        }
                        // The toast appears only when no group had any entries, including when
                        // data is null.
                        if (isEmpty) {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.no_find));
                        }
                    } else if (entity.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        // On an expired login, login again; onActivityResult repeats the search
                        // afterwards.
                        retryRequest(AddFriendActivity.this);
                    } else {
                        // Any other code shows the server's message as a toast.
                        ToastUtil.showToast(getApplicationContext(), entity.message);
                    }
                }
            }
        };
        AccountRequest.FriendsByPhoneRequest request = new AccountRequest.FriendsByPhoneRequest();
        request.name = name;
        // The token saved under "ACCESS_TOKEN" is sent with every lookup; the empty default still
        // sends the request.
        request.token = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_QUERY_LIST_BY_NAME, callBack);
    }

    public final void addFriend() {
        viewModel.showWaitingDialog(AddFriendActivity.this);
        // Parsed before the request is built, for example "86" becomes 86 in the request's
        // areaCode.
        int code = Integer.parseInt(areaCode);
        String phone = phoneInput.getText().toString();
        ObjectCallBack<FriendsRsp> callBack = new ObjectCallBack<FriendsRsp>() {
            @Override
            public void onFailure(Call call, int statusCode, String error) {
                viewModel.dismissWaitingDialog();
                viewModel.showNetworkError(AddFriendActivity.this);
            }

            @Override
            public void onResponse(Call call, FriendsRsp entity) {
                viewModel.dismissWaitingDialog();
                if (entity != null) {
                    if (entity.code.equals(String.valueOf(200))) {
                        if (entity.data != null && entity.data.size() > 0) {
                            friendsLayout.setVisibility(View.VISIBLE);

                            // The header is decided by the first entry only, and the same header
                            // then applies to every listed entry.
                            if (entity.data.get(0).isFriend) {
                                typeNameView.setText(R.string.paynicorn_pay_contacts);
                            } else {
                                typeNameView.setText(R.string.paynicorn_pay_not_contacts);
                            }

                            friendsAdapter.setItems(entity.data, false);
                        }else{
                            // No match for the phone number: offer the registration invitation
                            // dialog instead of showing a list.
                            if (registerDialog == null) {
                                registerDialog = new CommonDialog(AddFriendActivity.this, getString(R.string.paynicorn_pay_dialog_registration), getString(R.string.paynicorn_pay_invitation), new AddFriendDialogCallBack(AddFriendActivity.this));
                            }
                            registerDialog.show();
                        }
                    } else if (entity.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        retryRequest(AddFriendActivity.this);
                    }
                }
            }
        };
        AccountRequest.FriendsByPhoneRequest request = new AccountRequest.FriendsByPhoneRequest();
        request.areaCode = code;
        request.phone = phone;
        request.token = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_QUERY_LIST_BY_PHONE, callBack);
    }

    /**
     * Static helper that the response callbacks use. It runs the view model's auth-code login with
     * an AuthResultListener bound to the activity, and onActivityResult replays the request for
     * the current mode.
     */
    public static void retryRequest(AddFriendActivity activity) {
        activity.viewModel.handleAuthCodeLogin(activity, new AuthResultListener(activity));
    }
}
