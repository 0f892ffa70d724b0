/*
 * Draws a slide-puzzle captcha over an ImageView. Setting a bitmap or a size change calls
 * createCaptcha, which renders the image as displayed into a bitmap and cuts the piece from it.
 * The caller moves the piece with setCurrentSwipeValue, clamped to 0..getMaxSwipeValue, and then
 * calls matchCaptcha to get a success or failure through the callback. onDraw shades the target
 * square and draws the piece at the current swipe offset on the same row.
 */
package com.transsion.pay.paysdk.account.view.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Slide-puzzle captcha over an image. A square piece is cut from the shown image at
 * (mCaptchaX, mCaptchaY) (view pixels) and that place is shaded; the piece starts at the left edge
 * and is moved right by the swipe value. matchCaptcha() succeeds when the piece is within
 * matchTolerance pixels of its place.
 */
public class SwipeCaptchaView extends AppCompatImageView {
    /**
     * The target position in view pixels. It is not chosen here: createCaptcha only clamps
     * whatever value is held so the piece fits inside the view.
     */
    public int mCaptchaX;
    public int mCaptchaY;
    public int captchaSize;
    public int matchTolerance;
    public int swipeValue;
    public Bitmap pieceBitmap;
    public Paint holePaint;
    public Paint piecePaint;
    public OnCaptchaMatchCallback matchCallback;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2.0 the piece is 96 px and the match tolerance is 12 px; the cast
        // drops any fraction.
        captchaSize = (int) (48 * density);
        matchTolerance = (int) (6 * density);
        holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holePaint.setColor(Color.argb(0x99, 0, 0, 0));
        piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        this.matchCallback = callback;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new image makes a new piece and resets the swipe.
        createCaptcha();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing changes how the image is laid out, so the piece is cut again.
        createCaptcha();
    }

    /**
     * Cuts the piece from the image as it is shown now and puts the piece back at the left edge.
     * Does nothing until the view has a size and an image.
     */
    public void createCaptcha() {
        swipeValue = 0;
        pieceBitmap = null;
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width <= 0 || height <= 0) {
            invalidate();
            return;
        }
        // The piece shrinks to fit a small view. Example: a 300x80 view with captchaSize 96 gives
        // size 80.
        int size = Math.min(captchaSize, Math.min(width, height));
        // Example: mCaptchaX 250 with width 300 and size 80 is clamped to 220, so the square stays
        // inside the view.
        mCaptchaX = Math.max(0, Math.min(mCaptchaX, width - size));
        mCaptchaY = Math.max(0, Math.min(mCaptchaY, height - size));
        // The image is rendered with the view's padding and image matrix, so the piece matches
        // what the user sees, not the raw bitmap.
        Bitmap shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        drawable.draw(canvas);
        // Cutting from a full-view bitmap keeps the piece's coordinates in view pixels, the same
        // units as mCaptchaX and swipeValue.
        pieceBitmap = Bitmap.createBitmap(shown, mCaptchaX, mCaptchaY, size, size);
        invalidate();
    }

    /**
     * Only the swipe is reset here; the same piece and target stay in place.
     */
    public void resetCaptcha() {
        swipeValue = 0;
        invalidate();
    }

    public void setCurrentSwipeValue(int value) {
        // Example: with width 300 and a 96 px piece, the value 250 is clamped to 204, and negative
        // values become 0.
        swipeValue = Math.max(0, Math.min(value, getMaxSwipeValue()));
        invalidate();
    }

    public int getMaxSwipeValue() {
        // Before any piece exists, captchaSize is used instead.
        int size = pieceBitmap != null ? pieceBitmap.getWidth() : captchaSize;
        return Math.max(0, getWidth() - size);
    }

    public void matchCaptcha() {
        if (matchCallback == null) {
            return;
        }
        // Example: with mCaptchaX 120 and tolerance 12, a swipe of 110 succeeds and a swipe of 100
        // fails. With no piece, the result is always failure.
        if (pieceBitmap != null && Math.abs(swipeValue - mCaptchaX) <= matchTolerance) {
            matchCallback.matchSuccess(this);
        } else {
            matchCallback.matchFailed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pieceBitmap == null) {
            return;
        }
        int size = pieceBitmap.getWidth();
        // The shaded square marks where the piece must land.
        canvas.drawRect(mCaptchaX, mCaptchaY, mCaptchaX + size, mCaptchaY + size, holePaint);
        // The piece moves only horizontally, drawn at swipeValue on the target's row.
        canvas.drawBitmap(pieceBitmap, swipeValue, mCaptchaY, piecePaint);
    }
}
