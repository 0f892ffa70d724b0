/*
 * Shows the signed-in account as a QR code and lets the user save it. initData binds the image and
 * the save button. initView then reads the saved account JSON, copies its nickname, phone and
 * customer number into a PassonBean, and encodes that bean's JSON into the bitmap field. The save
 * click draws that bitmap onto a white copy and passes the copy to the view model's
 * storage-permission request.
 */
package com.transsion.pay.paysdk.account.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.bean.PassonBean;
import com.transsion.pay.paysdk.account.utils.QrCodeUtil;
import com.transsion.pay.paysdk.account.viewmodel.MyQRCodeViewModel;
import com.transsion.pay.paysdk.account.viewmodel.SaveQRCodePermission;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

public class MyQRCodeActivity extends BaseVMActivity implements View.OnClickListener {
    public Bitmap bitmap;
    public MyQRCodeViewModel viewModel;

    public ImageView qrImageView;
    public TextView saveButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    public BaseViewModel createViewModel() {
        MyQRCodeViewModel myQRCodeViewModel = new MyQRCodeViewModel();
        this.viewModel = myQRCodeViewModel;
        return myQRCodeViewModel;
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void setDialogVisible(boolean dialogVisible) {
    }

    @Override
    public void initView() {
        // Any failure, such as having no saved account, is only printed. bitmap then stays null,
        // so the image stays empty and the save click does nothing.
        try {
            String personInfo = SPUtils.getParam(this, "sp_account_info", "");
            PaySDKLogUtil.logD("", "accountInfo：" + personInfo);
            LoginRsp loginRsp = PayUtil.fromJson(personInfo, LoginRsp.class);
            PassonBean passonBean = new PassonBean();
            passonBean.nickName = loginRsp.accountInfo.nickName;
            passonBean.phone = loginRsp.accountInfo.phone;
            // The QR payload holds only these three fields, not the whole login response.
            passonBean.userIdTo = loginRsp.accountInfo.customerNo;
            String passonBeanStr = PayUtil.toJson(passonBean);
            PaySDKLogUtil.logD("", "passonBean：" + passonBeanStr);
            this.bitmap = QrCodeUtil.createQrCode(passonBeanStr);
            if (this.bitmap != null) {
                this.qrImageView.setImageBitmap(this.bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        this.qrImageView = (ImageView) findViewById(R.id.iv_qr);
        TextView textView = (TextView) findViewById(R.id.btn_save_qr);
        this.saveButton = textView;
        textView.setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_my_qr_code);
    }

    @Override
    public void onClick(View v) {
        Bitmap bitmap2;
        if (v.getId() == R.id.btn_save_qr && (bitmap2 = this.bitmap) != null) {
            // The copy is ARGB_8888 and filled with -1, which is opaque white, so any transparent
            // pixels of the code are saved as white. The copy, not the shown bitmap, goes to
            // SaveQRCodePermission.
            Bitmap bmp = Bitmap.createBitmap(bitmap2.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(-1);
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
            this.viewModel.requestStoragePermissions(this, new SaveQRCodePermission(this.viewModel, this, bmp));
        }
    }
}
