/*
 * Lets the user edit their nickname. initView prefills the field from the LoginRsp JSON cached in
 * preferences under "sp_account_info", and the confirm button hands the work to
 * NickNameSubmitListener, whose NickNameSubmitCallback deals with the server reply. The input
 * filter limits the text to 50 bytes as measured in GB18030.
 */
package com.transsion.pay.paysdk.account.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.viewmodel.MyViewModel;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.io.UnsupportedEncodingException;

public class FixNickNameActivity extends BaseVMActivity {
    public LoginRsp.AccountInfoDTO accountInfo;
    public TextView confirmButton;
    public EditText nickNameInput;
    public MyViewModel viewModel;
    @Override
    public int getLayoutId() {
        return R.layout.activity_fix_nick_name;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_fix_nickname);
    }

    @Override
    public void setDialogVisible(boolean visible) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        confirmButton = findViewById(R.id.right_ok);
        confirmButton.setVisibility(View.VISIBLE);
        nickNameInput = findViewById(R.id.et_nike_name);
        nickNameInput.setFocusable(true);
        confirmButton.setOnClickListener(new NickNameSubmitListener(this));
        nickNameInput.setFilters(new InputFilter[]{new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    String str = dest.toString();
                    String str1 = source.toString();
                    // Adds the byte length of the whole current text to that of the incoming text,
                    // so characters about to be replaced still count. For example, with 48 bytes
                    // present, a two-byte character brings the total to 50 and is accepted; a
                    // further ASCII letter would make 51 and is rejected by returning an empty
                    // string.
                    int length = str.getBytes("GB18030").length
                            + str1.getBytes("GB18030").length;
                    if (length > 50) {
                        return "";
                    }
                    // For a deletion, meaning an empty source over a non-empty range, the range is
                    // replaced by all but its last character, so each deletion removes only one
                    // character.
                    if (source.length() < 1 && dend - dstart >= 1) {
                        return dest.subSequence(dstart, dend - 1);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // An encoding failure rejects the incoming text.
                    return "";
                }
                return source;
            }
        }
        });

    }

    @Override
    public BaseViewModel createViewModel() {
        return viewModel = new MyViewModel();
    }

    @Override
    public void initView() {
        LoginRsp cacheUserInfo = PayUtil.fromJson(SPUtils.getParam(this, "sp_account_info", ""), LoginRsp.class);
        accountInfo = cacheUserInfo.accountInfo;
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.nickName)){
            nickNameInput.setText(accountInfo.nickName);
        }
    }

}
