/*
 * The listener is bound to one FixNickNameActivity. On each tap it reads that screen's input field
 * and sends an update request that carries only the nickname.
 */
package com.transsion.pay.paysdk.account.activity;

import android.view.View;

import com.transsion.pay.paysdk.account.bean.AccountRequest;

/**
 * The title bar's OK on the nickname screen: sends the entered nickname as the profile update;
 * NickNameSubmitCallback handles the reply.
 */
public class NickNameSubmitListener implements View.OnClickListener {
    public final FixNickNameActivity activity;

    public NickNameSubmitListener(FixNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountRequest.UpdateInfoRequest request = new AccountRequest.UpdateInfoRequest();
        // The text is trimmed, so surrounding spaces are not sent. No check is made here, so an
        // empty field is sent as an empty nickname.
        request.nickName = activity.nickNameInput.getText().toString().trim();
        // Passing this listener gives NickNameSubmitCallback access to the screen for handling the
        // reply.
        activity.viewModel.updateInfo(activity, request, new NickNameSubmitCallback(this));
    }
}
