/*
 * Saves a bitmap off the main thread through PhotoSaver and hands the resulting path to a listener
 * on the main thread.
 */
package com.transsion.pay.paysdk.account.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ImageSaveTask extends AsyncTask<Void, Void, String> {
    public final PhotoSaver imageSaver;
    public final Bitmap bitmap;
    public final String fileName;
    public final PhotoSaver.OnImageSavedListener callback;

    public ImageSaveTask(PhotoSaver imageSaver, Bitmap bitmap, String fileName, PhotoSaver.OnImageSavedListener callback){
        super();
        this.imageSaver = imageSaver;
        this.bitmap = bitmap;
        this.fileName = fileName;
        this.callback = callback;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        // The listener is called without a null check, so it is required; it receives whatever
        // path saveBitmap returned.
        callback.onImageSaved(s);
    }

    @Override
    public String doInBackground(Void... voids) {
        // ".JPEG" is appended, so fileName "receipt" is saved as "receipt.JPEG".
        String filePath = imageSaver.saveBitmap(bitmap, fileName + ".JPEG");
        return filePath;
    }
}
