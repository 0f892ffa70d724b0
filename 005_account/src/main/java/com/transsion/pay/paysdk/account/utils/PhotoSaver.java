/*
 * Loads, shrinks, rotates and saves images as JPEG files under the external storage DCIM folder.
 * The static compressImage path reads the image size first, decodes a down-sampled copy, turns it
 * upright using its EXIF orientation, then re-encodes it at lower quality until it is about 100
 * KB, and writes it to a file named by the current time. The instance saveBitmap path writes a
 * given bitmap at full quality under a caller-chosen name, adds a MediaStore row and broadcasts a
 * media-scan request, using the Context passed to the constructor. Both paths choose DCIM/Camera
 * or the DCIM root by device brand.
 */
package com.transsion.pay.paysdk.account.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片的公用库
 */
public class PhotoSaver {
    /**
     * Needed only by saveBitmap, for the content resolver and the scan broadcast, so it must be
     * non-null before that call.
     */
    public Context context;

    public PhotoSaver(Context context){
        this.context=context;
    }


    public static File compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight without allocating pixels; clearing
        // the flag afterwards lets the second decode return a real bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;

        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // Landscape images wider than 480 are sampled by width/480 and portrait images taller than
        // 800 by height/800, truncated to int; e.g. 4000x3000 gives 4000/480 = 8.33, so 8. Square
        // images keep 1.
        if (options.outWidth > options.outHeight && options.outWidth > ww) {
            be = (int) (options.outWidth / ww);
        } else if (options.outWidth < options.outHeight && options.outHeight > hh) {
            be = (int) (options.outHeight / hh);
        }
        // Keeps the sample factor at least 1 whatever the branches produced.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Null here, when the file is missing or undecodable, leads to the null return below.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        int angle = 0;
        try
        {
            // 读取图片文件信息的类ExifInterface
            ExifInterface exifInterface = new ExifInterface(filePath);
            // Maps the EXIF orientation to clockwise degrees. Any other value, and any read
            // failure, leaves the angle at 0.
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;

                default:
                    break;
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        Bitmap anyRotateBitmap = null;
        if (bitmap == null) {
            anyRotateBitmap = null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // The rotation matrix is applied with filtering; for 90 or 270 degrees the result has
            // width and height swapped.
            anyRotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }

        if(anyRotateBitmap == null){
            PaySDKLogUtil.logD("","start - bitmap null");
            return null;
        }

        // The name is the current time in milliseconds, so a file with the same name is deleted
        // just below before writing.
        String pathStr = "";
        if ((Build.BRAND).equals("Xiaomi")) {
            pathStr = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".JPEG";
        } else {
            pathStr = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".JPEG";
        }
        File imageFile = new File(pathStr);
        if (imageFile.exists()) {
            imageFile.delete();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality=80;
        anyRotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        PaySDKLogUtil.logD("","start - baos.toByteArray().length："+baos.toByteArray().length);


        // Quality starts at 80 and drops by 10 per pass, so the last try is at most 10. Integer
        // division means anything under 101 KB passes; e.g. 180 KB at 80 and 95 KB at 70 stops at
        // 70.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {  //循环判断如果压缩后图片是否大于 100kb,如果大于继续压缩
            //重置baos即清空baos
            baos.reset();
            quality -= 10;
            //降低质量重新压缩,把压缩后的数据存放到baos中
            anyRotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        PaySDKLogUtil.logD("","end - baos.toByteArray().length："+baos.toByteArray().length);
        FileOutputStream fileoutpusstream = null;
        try {
            // A write failure is only printed, and the File is still returned.
            fileoutpusstream = new FileOutputStream(imageFile);
            fileoutpusstream.write(baos.toByteArray());
            fileoutpusstream.flush();
            fileoutpusstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;

    }
    /**
     * Writes at quality 100, replacing any file of the same name. The stream is flushed and closed
     * and the MediaStore row inserted only when compress succeeds, but the scan broadcast is sent
     * and the path returned either way.
     */
    public String saveBitmap(Bitmap b, String strFileName) {
        String pathStr = "";
        if ((Build.BRAND).equals("Xiaomi")) {
            pathStr = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + strFileName;
        } else {
            Log.v("qwe","002");
            pathStr = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + strFileName;
        }

        File f = new File(pathStr);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            if (b.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
                values.put(MediaStore.Images.Media.DISPLAY_NAME, strFileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + pathStr)));
        return f.getAbsolutePath();
    }


    /**
     * Callback that receives the saved photo's path as a string.
     */
    public interface OnImageSavedListener{

        public void onImageSaved(String photo);
    }

}
