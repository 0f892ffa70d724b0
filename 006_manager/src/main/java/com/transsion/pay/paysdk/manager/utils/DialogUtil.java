/*
 * Builds the payment SDK's dialogs. These are a full-screen waiting dialog, a payment-center
 * waiting/result dialog, an OK/Cancel builder, a bottom sheet dialog and a quit-payment dialog
 * that lists ads. getPayAppStartPayWaitingDialog sets the initial widget state from the message
 * text. setPayAppDialogContent later switches the same view ids on an already built dialog, so
 * both depend on one layout holding all of them. The quit dialog reads the shared static
 * DeepLinkUtils.advertisementConfig to choose its ads. Only showQuitPayDialog shows its dialog
 * itself; every other method returns a dialog or builder for the caller to show.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.ConfigResponse;
import com.transsion.pay.paysdk.manager.view.CommonDialog;

import java.util.List;

/**
 * 类说明： dialog工具类
 */
public class DialogUtil {
    public static CommonDialog getStartPayWaitingDialog(Activity activity) {
        // An empty message makes the overload skip setText, so the notice keeps the text defined
        // in the layout.
        return getStartPayWaitingDialog(activity, "");
    }

    public static CommonDialog getStartPayWaitingDialog(Activity activity, String msg) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final CommonDialog dialog = new CommonDialog(activity, R.style.paysdk_dialog_transparent);
        // Inflated without a parent, so the root's own layout size attributes are not applied; the
        // window attributes set below decide the size.
        View view = inflater.inflate(R.layout.paysdk_start_pay_dialog, null);
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = view.findViewById(R.id.dialog_notice);
            textView.setText(msg);
        }
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(view);
        // The user cannot dismiss it with back or an outside touch, so the caller has to dismiss
        // it in code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window takes the full display size, so a 1080x2340 display gives a 1080x2340 window
        // and the transparent dialog covers the whole screen.
        lp.height = display.getHeight() * 1;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        return dialog;
    }
    /*
     *描述：支付中心专用等待弹窗
     */

    public static CommonDialog getPayAppStartPayWaitingDialog(Activity activity, String msg) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final CommonDialog dialog = new CommonDialog(activity, R.style.payapp_dialog);
        View view = inflater.inflate(R.layout.payapp_start_pay_dialog, null);
        // Widgets change only for a non-empty message; an empty one keeps the layout's default
        // state.
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = view.findViewById(R.id.dialog_notice);
            View viewLine = view.findViewById(R.id.view_line);
            LinearLayout llOk = (LinearLayout) view.findViewById(R.id.ll_ok);
            ImageView ivClose = (ImageView) view.findViewById(R.id.close);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pr_loading);
            ImageView ivPayResult = (ImageView) view.findViewById(R.id.iv_pay_result);
            textView.setText(msg);
            // Success hides the divider line, the OK row and the close button, and replaces the
            // progress bar with the success image.
            if (msg.equals(activity.getString(R.string.payapp_pay_result_success))) {
                viewLine.setVisibility(View.INVISIBLE);
                llOk.setVisibility(View.INVISIBLE);
                ivClose.setVisibility(View.INVISIBLE);
                ivPayResult.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ivPayResult.setImageResource(R.drawable.ic_app_pay_success);
            }

            // A message that matches none of the success, failure or processing strings keeps the
            // layout's default visibility, though its text is still shown.
            if (msg.equals(activity.getString(R.string.payapp_pay_result_failure))) {
                viewLine.setVisibility(View.INVISIBLE);
                llOk.setVisibility(View.INVISIBLE);
                ivClose.setVisibility(View.INVISIBLE);
                ivPayResult.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ivPayResult.setImageResource(R.drawable.ic_app_pay_fail);

            } else if (msg.equals(activity.getString(R.string.payapp_pay_result_processing))) {
                // Processing shows the divider line and the OK row and leaves the progress bar
                // untouched, whereas setPayAppDialogContent swaps it for the paying image.
                viewLine.setVisibility(View.VISIBLE);
                llOk.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.INVISIBLE);
            }
        }
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /*
     *描述：设置支付中心专用显示
     */

    public static void setPayAppDialogContent(Dialog dialog, String msg, Activity activity) {
        // A null dialog or activity makes the call a no-op. The views are found through the
        // window, so the dialog must already hold a content view with these ids, such as one built
        // by getPayAppStartPayWaitingDialog.
        if (dialog != null && activity != null) {
            Window window = dialog.getWindow();
            TextView textView = window.findViewById(R.id.dialog_notice);
            View viewLine = window.findViewById(R.id.view_line);
            LinearLayout llOk = (LinearLayout) window.findViewById(R.id.ll_ok);
            ImageView ivClose = (ImageView) window.findViewById(R.id.close);
            ProgressBar progressBar = (ProgressBar) window.findViewById(R.id.pr_loading);
            ImageView ivPayResult = (ImageView) window.findViewById(R.id.iv_pay_result);
            // The text is set before the branches, so a message that matches no known result
            // string still appears.
            textView.setText(msg);
            // Success leaves the close button as it was, while failure hides it.
            if (msg.equals(activity.getString(R.string.payapp_pay_result_success))) {
                viewLine.setVisibility(View.INVISIBLE);
                llOk.setVisibility(View.INVISIBLE);
                ivPayResult.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ivPayResult.setImageResource(R.drawable.ic_app_pay_success);
            } else if (msg.equals(activity.getString(R.string.payapp_pay_result_failure))) {
                viewLine.setVisibility(View.INVISIBLE);
                llOk.setVisibility(View.INVISIBLE);
                ivClose.setVisibility(View.INVISIBLE);
                ivPayResult.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ivPayResult.setImageResource(R.drawable.ic_app_pay_fail);

            } else if (msg.equals(activity.getString(R.string.payapp_pay_result_processing))) {
                viewLine.setVisibility(View.VISIBLE);
                llOk.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.INVISIBLE);
                ivPayResult.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ivPayResult.setImageResource(R.drawable.ic_app_pay_paying);
            } else if (msg.equals(activity.getString(R.string.paysdk_pay_result_confirm))) {
                viewLine.setVisibility(View.INVISIBLE);
                llOk.setVisibility(View.INVISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                ivPayResult.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

        }
    }

    public static boolean isDialogShown(Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        // A null dialog or a null window both yield false. Otherwise the result follows
        // View.isShown on the decor view.
        if (dialog.getWindow() != null
                && dialog.getWindow().getDecorView() != null
                && dialog.getWindow().getDecorView().isShown()) {
            return true;
        }
        return false;
    }

    /**
     * The builder is returned unbuilt, so the caller can adjust it before create or show. Both
     * buttons call the listener with no null check, so the listener must be non-null by the time a
     * button is pressed.
     */
    public static AlertDialog.Builder createOkCancelDialog(String msg, Activity activity, onDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getResources().getString(R.string.paysdk_start_pay_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                listener.onOk();
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.paysdk_start_pay_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
        return builder;
    }

    /**
     * The content view is set before the window is adjusted. The dialog sits at the bottom of the
     * screen, fills its width, is as tall as its content and uses the slide animation style.
     */
    public static Dialog getBottomDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(View.inflate(context, layoutId, null));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 功能说明：PayApp退出支付弹框
     */
    public static CommonDialog showQuitPayDialog(Activity activity, boolean isAdAvilable, String bottomText
            , double amount, DialogCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final CommonDialog dialog = new CommonDialog(activity, R.style.payapp_dialog);
        View view = inflater.inflate(R.layout.dialog_quit_pay_layout, null);
        TextView tv_continue = (TextView) view.findViewById(R.id.tv_continue);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        RecyclerView rv_pay_ad = (RecyclerView) view.findViewById(R.id.rv_pay_ad);

        rv_pay_ad.setLayoutManager(new LinearLayoutManager(activity));
        // Each ad row loads its image with 12 as the corner radius, and only when picUrl is
        // non-empty. Tapping the row runs the item's startAction with the host activity.
        CommonAdapter adAdapter = new CommonAdapter<ConfigResponse.DataDTO.AdDetailDTO>(R.layout.paysdk_pay_ad_item, (position, holder, item) -> {
            ImageView ivPicUrl;
            ivPicUrl = (ImageView) holder.itemView.findViewById(R.id.iv_pay_ad);

            if (!TextUtils.isEmpty(item.picUrl)) {
                MyGlideUtil.loadRoundedCornersImage(activity, item.picUrl, ivPicUrl, 12);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.startAction(activity);
                }
            });


        });
        rv_pay_ad.setAdapter(adAdapter);

        // The first ad group whose locationId is 0 supplies the list. The null check comes first
        // because locationId is boxed and comparing a null to 0 would throw on unboxing. If no
        // group matches, data stays null.
        List<ConfigResponse.DataDTO.AdVO> advertisement = DeepLinkUtils.advertisementConfig;
        List<ConfigResponse.DataDTO.AdDetailDTO> data = null;
        if (advertisement != null && advertisement.size() > 0) {
            for (ConfigResponse.DataDTO.AdVO item : advertisement) {
                if (item.locationId != null && item.locationId == 0) {
                    data = item.details;
                    break;
                }
            }
        }
        adAdapter.addItems(data, false);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each control dismisses the dialog before its callback runs, and the callback is
                // optional.
                dialog.dismiss();
                if (callback != null) {
                    callback.cancle();
                }

            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.ok();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.close();
                }
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is already showing when it is returned, so the caller only keeps the
        // reference to dismiss it later.
        dialog.show();
        return dialog;
    }

    /**
     * onOk and onCancel are called from the positive and negative buttons of createOkCancelDialog.
     */
    public interface onDialogClickListener {
        void onOk();

        void onCancel();

    }

    /**
     * ok, cancle and close are called from the continue, cancel and close controls of
     * showQuitPayDialog.
     */
    public interface DialogCallback {
        void ok();

        void cancle();

        void close();

        void recive();
    }

}
