/*
 * Downloads a config-version file on a background thread and saves it to filePath. On the main
 * thread it then parses the file as ConfigVersionRsp and compares its common and game versions
 * with those stored through SPUtils. It reports to the callback whether each config has changed.
 * The parsed versions go into static fields that other code can read. A failed download or parse
 * reports both configs as changed, and the new versions are not written back to the stored values
 * here.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.transsion.pay.paysdk.manager.entity.ConfigVersionRsp;
import com.transsion.pay.paysdk.manager.pay.PayUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * description: 下载普通版本配置信息
 */
public class DownloadFileTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Both flags default to true, so a missing stored version or a missing new version counts as a
     * change.
     */
    public boolean gameConfigChanged = true;
    public boolean commonConfigChanged = true;
    /**
     * Static, so the newest parsed versions outlive the task. They stay null until a download
     * parses successfully.
     */
    public static String newCommonConfig;
    public static String newGameConfig;
    public final String url;
    public final String filePath;
    public final Context context;
    public final CommonVersionCallBack commonVersionCallBack;


    public DownloadFileTask(Context context, String url, String filePath, CommonVersionCallBack commonVersionCallBack) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.commonVersionCallBack = commonVersionCallBack;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // The execute arguments are ignored; the URL comes from the constructor.
        return downloadFile();
    }

    public Boolean downloadFile() {
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            // The blocking call is allowed here only because it runs on the background thread. A
            // non-2xx response returns false.
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                BufferedSource bufferedSource = response.body().source();
                File outFile = new File(filePath);
                if (!outFile.exists()) {
                    // If the parent directory is missing this throws, and the catch below turns
                    // that into false.
                    outFile.createNewFile();
                }
                BufferedSink bufferedSink = Okio.buffer(Okio.sink(outFile));
                // The sink opens the file without append, so each download replaces the previous
                // content with the whole body.
                bufferedSink.writeAll(bufferedSource);
                bufferedSink.flush();
                bufferedSink.close();
                bufferedSource.close();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread, so the file read and JSON parse happen there.
        PaySDKLogUtil.logE("", "---paynicorn download config version result:" + result);
        if (result) {
            File file = new File(filePath);
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                ConfigVersionRsp commonVersion = new Gson().fromJson(reader, ConfigVersionRsp.class);
                // A null parse result, for example from an empty file, skips the comparison and
                // leaves both flags at true.
                if (commonVersion != null) {
                    newCommonConfig = commonVersion.commonConfig;
                    newGameConfig = commonVersion.gameConfig;
                    String json = PayUtil.toJson(commonVersion);
                    PaySDKLogUtil.logE("", "---paynicorn download config version json:" + json);
                    String oldCommonConfig = SPUtils.getParam(context, "key_common_config_version", "");
                    String oldGameConfig = SPUtils.getParam(context, "key_game_config_version", "");
                    PaySDKLogUtil.logE("", "---paynicorn download config version oldCommonConfig:" + oldCommonConfig);
                    PaySDKLogUtil.logE("", "---paynicorn download config version oldGameConfig:" + oldGameConfig);
                    if (!TextUtils.isEmpty(oldCommonConfig) && !TextUtils.isEmpty(newCommonConfig)) {
                        // Only a strictly greater number counts as a change: a stored 5 and a new
                        // 6 give true, a new 5 gives false. A non-numeric version throws, and the
                        // catch then reports true, true.
                        commonConfigChanged = Long.parseLong(newCommonConfig) > Long.parseLong(oldCommonConfig);
                    }
                    if (!TextUtils.isEmpty(oldGameConfig) && !TextUtils.isEmpty(newGameConfig)) {
                        gameConfigChanged = Long.parseLong(newGameConfig) > Long.parseLong(oldGameConfig);
                    }
                }
                if (commonVersionCallBack != null) {
                    commonVersionCallBack.onResult(gameConfigChanged, commonConfigChanged);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (commonVersionCallBack != null) {
                    commonVersionCallBack.onResult(true, true);
                }
            }
        } else {
            // A failed download reports both configs as changed.
            if (commonVersionCallBack != null) {
                commonVersionCallBack.onResult(true, true);
            }
        }
    }

    public interface CommonVersionCallBack {
        void onResult(boolean gameConfigChanged, boolean commonConfigChanged);
    }
}
