/*
 * Static helpers for the pay SDK: package lookups through PackageManager, a signing-certificate
 * fingerprint, background image loading, and device and session values read from the GlobalCache
 * singleton and from SharedPreferences through SPUtils. It also covers soft-keyboard handling,
 * WebView teardown and a click debounce. The GlobalCache-based methods need its context to be set
 * first; until then they return empty strings or a fixed fallback id. The only mutable state the
 * class holds is lastClickTime, which every caller of isFastDoubleClick shares.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.pay.paysdk.manager.GlobalCache;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class CommonUtils {

    public static final int TIME = 300;
    /**
     * Time of the last click that isFastDoubleClick let through; it is static, so one debounce
     * window covers all screens.
     */
    public static long lastClickTime = 0L;

    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        // Example: after a click accepted at 1000 ms, a call at 1200 ms returns true and leaves
        // lastClickTime alone, so a call at 1350 ms (diff 350) passes and resets it; a diff of 0
        // or below counts as a new click.
        if (0 < timeDiff && timeDiff < TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static boolean installed(String pkgName, Context context) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, so a missing
            // app ends in the catch and returns false.
            return pm.getApplicationInfo(pkgName, 0) != null;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static int getPackageCode(String pkgName, Activity activity) {
        if (TextUtils.isEmpty(pkgName)) {
            return -1;
        }
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo pkgInfo = null;
            pkgInfo = pm.getPackageInfo(pkgName, 0);
            if (pkgInfo == null) {
                return -1;
            } else {
                return pkgInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the versionName of the named package, or an empty string when the name is empty or
     * the lookup fails.
     */
    public static String getPackageName(String pkgName, Activity activity) {
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo pkgInfo = null;
            pkgInfo = pm.getPackageInfo(pkgName, 0);
            if (pkgInfo == null) {
                return "";
            } else {
                return pkgInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Colon-separated upper-case SHA-1 of the package's first signing certificate, e.g. bytes
     * 0x0A, 0xFF give "0A:FF". Returns null when the lookup or the digest fails.
     */
    public static String getSHA1(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so a package with several signers is identified
            // by that one alone.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Pads bytes below 0x10 so each byte takes two hex digits, e.g. 0x0A gives "0A"
                // rather than "A".
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void loadImage(final ImageView view, final String url) {
        try {
            // The fetch and decode run on the shared pool, and the bitmap goes back through
            // view.post so that setImageBitmap runs on the UI thread.
            GlobalCache.cachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url1 = new URL(url);
                        final Bitmap bitmap = BitmapFactory.decodeStream(url1.openStream());
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                                PaySDKLogUtil.logE("a", "loadImage success");
                            }
                        });
                    } catch (Throwable throwable) {
                        PaySDKLogUtil.logE("a", "loadImage error:" + throwable.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if submitting the task throws; errors inside the task are logged by the
            // inner catch.
            PaySDKLogUtil.logE("a", "loadImage error:" + e.getMessage());
        }
    }

    public static String getDeviceId() {
        // The advertising id wins when present; otherwise a random UUID is made once, stored under
        // sp_gaid_info and returned on later calls.
        if (!TextUtils.isEmpty(DeviceInfo.getGAId())) {
            return DeviceInfo.getGAId();
        }
        String uuid = "123456";
        // Without a context nothing can be read or stored, so the fixed fallback is returned and
        // no UUID is saved.
        if (GlobalCache.getInstance().mContext == null) {
            return uuid;
        }
        uuid = SPUtils.getParam(GlobalCache.getInstance().mContext, "sp_gaid_info", "");

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.setParam(GlobalCache.getInstance().mContext, "sp_gaid_info", uuid);
        }
        return uuid;
    }

    public static String getPackageName() {
        if (GlobalCache.getInstance().mContext != null) {
            return GlobalCache.getInstance().mContext.getPackageName();
        } else {
            return "";
        }
    }

    public static String getCountryCode() {
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            return GlobalCache.getInstance().countryCurrencyData.countryCode;
        }
        return "";
    }

    public static String getToken() {
        if (GlobalCache.getInstance().mContext != null) {
            return SPUtils.getParam(GlobalCache.getInstance().mContext, "ACCESS_TOKEN", "");
        }
        return "";
    }

    //true 夜间模式开
    public static boolean getNightMode(Context context) {
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Only MODE_NIGHT_YES counts, so MODE_NIGHT_AUTO returns false.
        return manager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    public static String getSysLanguage(Context context) {
        // Returns only the language part of the locale, e.g. "en" for en_US.
        return context.getResources().getConfiguration().locale.getLanguage();
    }


    public static void showSoftKeyBoard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hintKeyBoard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a focused view; with no focus or no token the call is
        // skipped.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    public static void destroyWebview(WebView webView) {
        if (webView == null) return;
        // Blank content is loaded first to stop the current page, then the view is detached from
        // its parent before destroy, so it is no longer in the view hierarchy when destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    /**
     * 获取小数点后位数
     */
    public static int getNumberDecimalDigits(double s) {
        int m = 0;
        while (true) {
            // Shifts the decimal point one place per pass until no fraction is left, e.g. 0.25:
            // m=1 gives 2.5, m=2 gives 25, returns 2; a whole number such as 3.0 returns 1, never
            // 0.
            double v = s * Math.pow(10, ++m) % 1;
            if (v == 0) {
                return m;
            }
        }
    }
}
