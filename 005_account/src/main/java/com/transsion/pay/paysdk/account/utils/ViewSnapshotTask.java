/*
 * Captures a view as a bitmap, halves its size and saves it through PhotoSaver, then passes the
 * path to a listener. Drawing happens in onPreExecute on the main thread, where views must be
 * accessed. The private bitmap field carries the capture to doInBackground, which AsyncTask runs
 * only afterwards.
 */
package com.transsion.pay.paysdk.account.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import java.text.SimpleDateFormat;

public class ViewSnapshotTask extends AsyncTask<Void, Void, String> {
    public final PhotoSaver imageSaver;
    public final View view;
    public final PhotoSaver.OnImageSavedListener callback;
    private Bitmap bitmap;

    public ViewSnapshotTask(PhotoSaver imageSaver, View view, PhotoSaver.OnImageSavedListener callback){
        super();
        this.imageSaver = imageSaver;
        this.view = view;
        this.callback = callback;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        int width = view.getWidth();//获取某个View的属性信息
        int height = view.getHeight();//获取某个View的属性信息

        //将获取到的属性信息封装到Bitmap中
        bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());//首先为View设置位置和尺寸
        view.draw(canvas);
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        callback.onImageSaved(s);
    }

    @Override
    public String doInBackground(Void... voids) {
        Matrix matrix = new Matrix();
        // Both axes are scaled by 0.5 with filtering, so a 1080x1920 capture is saved at 540x960.
        matrix.postScale(0.5f, 0.5f);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        final SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        // The file name is the bitmap's toString plus ".JPEG".
        String filePath = imageSaver.saveBitmap(newBitmap,(newBitmap).toString() + ".JPEG");
        return filePath;
    }
}
