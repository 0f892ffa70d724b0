/*
 * Picks the directory that DatabaseContext places database files under, and stores it in the
 * shared static rootPath.
 */
package com.transsion.pay.paysdk.queue.database.local.database;

import android.content.Context;
import android.os.Environment;

public class StoragePathHelper {
    public static String rootPath = "";

    public static void updateRootPath(boolean isExtra, Context context) {
        // With isExtra set and external storage mounted, the app's external cache directory is
        // used; every other case uses the internal cache directory.
        if (isExtra) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
                rootPath = Environment.getExternalStorageDirectory().getPath();
                rootPath = context.getExternalCacheDir().getAbsolutePath();
            } else {
                rootPath = context.getCacheDir().getAbsolutePath();
            }
        } else {
            rootPath = context.getCacheDir().getAbsolutePath();
        }
    }
}
