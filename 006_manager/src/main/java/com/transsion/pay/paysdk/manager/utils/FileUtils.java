/*
 * Static helpers that read and write text files and copy assets into getLocalPath, the app's
 * internal files directory. copyAssetsToSD wraps copyAssetToFile with a shared pool thread and a
 * FileOperateCallback. Both text readers join lines without separators and use the default
 * charset. The instance side keeps a FileOperateCallback set through setFileOperateCallback, while
 * the static methods take their callback as an argument.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.transsion.pay.paysdk.manager.GlobalCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * File helpers that work under the app's internal files directory.
 */
public class FileUtils {
    /**
     * Set through setFileOperateCallback; while null, handler messages are ignored.
     */
    public FileOperateCallback callback;

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static FileUtils getOne(Context context){
        return new FileUtils(context);
    }

    public FileUtils(Context context){
        // Bound to the main looper, so its callback calls run on the main thread whichever thread
        // sends the message.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(callback != null){
                    // what 1 maps to onSuccess and what 0 to onFailed with msg.obj as the text, so
                    // obj must be non-null for what 0.
                    if(msg.what == 1){
                        callback.onSuccess();
                    }
                    if(msg.what == 0){
                        callback.onFailed(msg.obj.toString());
                    }
                }
            }
        };
    }

    /**
     * If the target already exists, success is reported at once on the caller's thread without
     * checking its contents. Otherwise the copy runs on the shared pool, and the callback runs on
     * that worker thread, not the main thread.
     */
    public static void copyAssetsToSD(final Context context, final String srcPath, final String sdFileName,FileOperateCallback callback) {
        // Resolved the same way as in copyAssetToFile, so the existence check and the copy agree
        // on the target.
        final File file = new File(getLocalPath(context), sdFileName);
        if (file.exists()) {
            if(callback != null){
                callback.onSuccess();
            }
            return;
        }
        GlobalCache.cachedThreadPool.submit(new Runnable() {
            public void run() {
                // copyAssetToFile checks existence again, so a file created between the two checks
                // is kept and still counts as success.
                boolean flag = copyAssetToFile(context,srcPath, sdFileName);
                if (callback != null) {
                    if (flag) {
                        callback.onSuccess();
                    } else {
                        // The cause is only printed inside copyAssetToFile; the callback gets the
                        // fixed text "file error".
                        callback.onFailed("file error");
                    }
                }
            }
        });
    }

    /**
     * Replaces any existing content and uses the platform default charset. newFilePath needs a
     * parent directory part, because a null parent is passed to createDirectory. Returns false on
     * any IOException.
     */
    public static boolean writeToFile(String newFilePath, String message) {
        File file = new File(newFilePath);
        FileOutputStream out;
        BufferedWriter bw;
        //create parent directory when missing
        createDirectory(file.getParent());
        try {
            // The return value is ignored. The FileOutputStream below truncates an existing file,
            // and that is what replaces the old content.
            file.createNewFile();
            out = new FileOutputStream(file);
            bw = new BufferedWriter(new OutputStreamWriter(out));
            bw.write(message);
            // Closing flushes the buffered text; until then, the text may not have reached the
            // file.
            bw.close();


        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Lines are joined without separators, so "a\nb" reads back as "ab". A missing file gives "",
     * and a read error gives null.
     */
    public static String readFromFile(String filePath) {
        String line;
        StringBuilder builder = new StringBuilder();
        //check exists file
        File file = new File(filePath);
        // A missing file skips to the empty builder. That is how the "" for a missing file differs
        // from the null for a read error.
        if (file.exists()) {
            FileInputStream in;
            BufferedReader br;
            try {
                in = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(in));
                // readLine strips line terminators, which is why the joined text loses its line
                // breaks.
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return builder.toString();
    }


    /**
     * The result of mkdirs is not checked, so a failure shows up only when the file is written.
     */
    public static void createDirectory(String dirPath) {
        // A null dirPath makes the File constructor throw NullPointerException.
        File file = new File(dirPath);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
    }


    /**
     * copyAssetsToSD and copyAssetToFile resolve their file names against this directory.
     */
    public static String getLocalPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Lines are joined without separators. If the asset cannot be opened or read, whatever was
     * read so far is returned; an unreadable asset gives "", never null.
     */
    public static String parseAssetsFile(Context context,String assetsName) {
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        InputStream in = null;
        StringBuilder builder = new StringBuilder();
        try {
            in = assetManager.open(assetsName);
            // Decodes with the platform default charset.
            bf = new BufferedReader(new InputStreamReader(in));
            String str;
            while ((str = bf.readLine()) != null) {
                builder.append(str);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore close failure
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    // ignore close failure
                }
            }
        }
        return builder.toString();
    }

    /**
     * Copies in 1024-byte chunks. An existing target is kept unchanged and still counts as
     * success.
     */
    public static boolean copyAssetToFile(Context context,String srcFileName, String sdFileName) {
        int len = -1;
        byte[] buffer = new byte[1024];
        InputStream is = null;
        FileOutputStream fos = null;
        // No directories are created here. A name such as "sub/x.db" whose folder is missing fails
        // to open and returns false.
        File file = new File(getLocalPath(context), sdFileName);
            try {
                if (!file.exists()) {
                    is = context.getAssets().open(srcFileName);
                    fos = new FileOutputStream(file);
                    // read returns -1 at the end. For example, a 2500-byte asset is written as
                    // 1024, 1024 and 452 bytes.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                }
            } catch (Exception e) {
                // Any failure, including an asset name that does not exist, returns false.
                e.printStackTrace();
                return false;
            }
        return true;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    /**
     * onFailed receives a short text, such as "file error" from copyAssetsToSD or msg.obj from the
     * handler.
     */
    public interface FileOperateCallback {
        void onSuccess();
        void onFailed(String error);
    }

}
