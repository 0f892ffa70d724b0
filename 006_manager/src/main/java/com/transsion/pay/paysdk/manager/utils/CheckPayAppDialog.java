/*
 * Shows a dialog that lists payment apps, one RecyclerView row each with an icon and name, and
 * reports the user's choice or a close through PayAppDialogCallBack. The list and callback come
 * from the first constructor and are bound in onCreate, which runs when the dialog is first shown.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.inter.PayAppDialogCallBack;

import java.util.List;

/**
 * 支付应用选择弹窗封装
 */
public class CheckPayAppDialog extends AlertDialog implements  View.OnClickListener {


    public List<CommonConfigResponse.DataDTO.AlternativeListVO> payAppItems;
    public PayAppDialogCallBack callBack;
    public ImageView closeButton;
    public RecyclerView payAppList;

    public CheckPayAppDialog(Activity context, List<CommonConfigResponse.DataDTO.AlternativeListVO> items, PayAppDialogCallBack callBack) {
        super(context);
        this.payAppItems = items;
        this.callBack = callBack;
    }

    /**
     * Leaves payAppItems and callBack null. The list then stays empty because CommonAdapter
     * ignores a null list, and closing skips the callback.
     */
    public CheckPayAppDialog(@NonNull Activity context, boolean cancelable,
                                @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_pay_app_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not dismiss it; the close icon handles that.
        setCanceledOnTouchOutside(false);
        closeButton = findViewById(R.id.iv_close);
        payAppList = findViewById(R.id.rv_pay_app);
        closeButton.setOnClickListener(this);
        payAppList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row gets its position and entry, and its icon and name are set only when non-empty.
        // A row click calls callBack.ok without a null check and without dismissing, so the
        // callback decides whether the dialog closes.
        CommonAdapter<CommonConfigResponse.DataDTO.AlternativeListVO> mAdapter = new CommonAdapter<>(R.layout.paysdk_pay_app_item, (position, cHolder, itemCheckApp) -> {
            ImageView appLogo = cHolder.itemView.findViewById(R.id.paysdkItemView);
            TextView appName = cHolder.itemView.findViewById(R.id.paysdkItemName);
            if (!TextUtils.isEmpty(itemCheckApp.appIcon)) {
                CommonUtils.loadImage(appLogo, itemCheckApp.appIcon);
            }
            if (!TextUtils.isEmpty(itemCheckApp.appName)) {
                appName.setText(itemCheckApp.appName);
            }
            cHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.ok(position,itemCheckApp);
                }
            });
        });
        payAppList.setAdapter(mAdapter);
        // Passing false replaces any existing rows with payAppItems.
        mAdapter.addItems(payAppItems, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // Dismisses first and then notifies, so close runs after dismissal has been requested.
            dismiss();
            if (callBack != null) {
                callBack.close();
            }
        }
    }
}
