/*
 * Presents a slide-to-match captcha in which a SeekBar drives the piece position inside a
 * SwipeCaptchaView, and releasing the bar asks the view to check the match. The view reports back
 * through OnCaptchaMatchCallback. On success the bar is disabled, the caller's CaptchaCallback is
 * told and the dialog dismisses. On failure the piece is reset, the bar goes back to 50 and the
 * caller is told. The piece position is given in dp and converted to pixels in layoutCaptcha,
 * which runs at creation and on every refresh.
 */
package com.transsion.pay.paysdk.account.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.view.captcha.SwipeCaptchaView;

public class CaptchaDialog extends AlertDialog implements View.OnClickListener {

    public SwipeCaptchaView captchaView;
    public SeekBar dragBar;
    public CaptchaCallback callback;
    public Context context;
    public Bitmap captchaBitmap;
    /**
     * These are the piece position in dp; layoutCaptcha multiplies them by the screen density
     * before handing them to the view.
     */
    public int captchaX;
    public int captchaY;

    public CaptchaDialog(Context context, Bitmap bitmap, int captchaX, int captchaY, CaptchaCallback callback) {
        super(context);
        this.context = context;
        this.captchaBitmap = bitmap;
        this.callback = callback;
        this.captchaX = captchaX;
        this.captchaY = captchaY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_captcha_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        captchaView = findViewById(R.id.swipeCaptchaView);
        dragBar = findViewById(R.id.dragBar);
        findViewById(R.id.btnChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh reapplies the position and bitmap, builds a new captcha, re-enables the
                // bar that a success disabled, and puts the bar back to 50.
                layoutCaptcha();
                captchaView.createCaptcha();
                dragBar.setEnabled(true);
                dragBar.setProgress(50);
            }
        });
        captchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {
                dragBar.setEnabled(false);
                // The callback is called without a null check, so callers must supply one.
                callback.onMatchSuccess();
                dismiss();
            }

            @Override
            public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
                Log.d("zxt", "matchFailed() called with: swipeCaptchaView = [" + swipeCaptchaView + "]");
                swipeCaptchaView.resetCaptcha();
                dragBar.setProgress(50);
                callback.onMatchFailed();
            }
        });
        dragBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                captchaView.setCurrentSwipeValue(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // The range is reread from the view at the start of every drag, so the bar's
                // progress maps directly onto the view's swipe value.
                dragBar.setMax(captchaView.getMaxSwipeValue());
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("zxt", "onStopTrackingTouch() called with: seekBar = [" + seekBar + "]");
                //匹配验证码
                captchaView.matchCaptcha();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing dismisses the dialog without telling the callback either way.
                dismiss();
            }
        });

        layoutCaptcha();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void layoutCaptcha() {
        // For example, captchaX 40 on a density-2.0 screen gives 80 pixels, and the cast truncates
        // any fraction.
        float scale = context.getResources().getDisplayMetrics().density;
        captchaView.mCaptchaX = (int) (captchaX * scale);
        captchaView.mCaptchaY = (int) (captchaY * scale);
        captchaView.setImageBitmap(captchaBitmap);
    }

    public interface CaptchaCallback {
        void onMatchSuccess();

        void onMatchFailed();
    }
}
