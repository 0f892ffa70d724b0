/*
 * Static helpers for the payment SDK: device and SIM queries with a test-mode override,
 * per-currency amount rounding, JSON and HTML conversion, main-thread dispatch, file saving,
 * weighted random choice and intent launching. The test setters write the static test fields, and
 * getSimOperator reads them before querying the device, caching the device result in
 * simOperatorCache. Amount rounding runs from toSupportAmount through getDecimal, which checks a
 * global override first, then the USD rate ranges, then currencyDecimalMap. One Gson and one
 * main-looper Handler are made at class load and reused by toJson, fromJson and runOnMainThread.
 */
package com.transsion.pay.paysdk.manager.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.IOUtils;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.MinDecimalPointUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayUtil {

    /**
     * When true, getSimOperator returns TEST_MCCMNC, if it is non-empty, instead of querying the
     * SIM.
     */
    public static boolean TestMode = false;
    public static String TEST_IMSI = "620020222222222";
    public static String TEST_IMSI2 = "405880212135211";
    public static String TEST_MCCMNC = "51008";
    public static String TEST_MCCMNC2 = "51008";

    public static String IMSI_END = "1111111111";

    /**
     * Copied once when the class loads, so later changes to DeepLinkUtils.useWebview are not seen
     * here.
     */
    public static boolean USE_WEBVIEW = DeepLinkUtils.useWebview;

    public static boolean HORIZONTAL_SCREEN = false;

    //设置是否测试模式
    public static void setTestMode(boolean test) {
        TestMode = test;
    }

    //设置测试mcc mnc
    public static void setTestMCCMNC(String testMCCMNC) {
        TEST_MCCMNC = testMCCMNC;
        // The test IMSI is rebuilt by appending IMSI_END to the new code, so the two test values
        // stay consistent.
        TEST_IMSI = TEST_MCCMNC + IMSI_END;
    }

    //设置测试mcc mnc 2 号卡
    public static void setTestMCCMNC2(String testMCCMNC) {
        TEST_MCCMNC2 = testMCCMNC;
        // Same as setTestMCCMNC, but for the second SIM's pair of test values.
        TEST_IMSI2 = TEST_MCCMNC2 + IMSI_END;
    }

    public static String TEST_SEND_PHONE = "";

    public static void setTestSendPhone(String phone) {
        TEST_SEND_PHONE = phone;
    }

    /**
     * Holds the last operator code read from TelephonyManager. An empty value counts as not
     * cached, so the device is queried again on the next call.
     */
    public static String simOperatorCache;

    /**
     * 获取 服务商信息
     */
    public static String getSimOperator(Context context) {
        // Test mode wins over the cache, so switching test mode on takes effect even after a real
        // value has been cached.
        if (PayUtil.TestMode && !TextUtils.isEmpty(PayUtil.TEST_MCCMNC)) {
            return TEST_MCCMNC;
        } else if (!TextUtils.isEmpty(simOperatorCache)) {
            return simOperatorCache;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String simOperator = tm.getSimOperator();
            // The result is cached even when empty, but the isEmpty check above makes an empty
            // cache act like no cache.
            return simOperatorCache = simOperator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDefaultSimMcc(Context context) {
        // Takes the first three characters of the operator code. It returns null when the code is
        // empty and "" when the code is shorter than three characters.
        String simOperator = getSimOperator(context);
        if (TextUtils.isEmpty(simOperator)) {
            return null;
        }
        return !TextUtils.isEmpty(simOperator) && simOperator.length() >= 3 ? simOperator.substring(0, 3) : "";
    }

    /**
     * 是否系统 版本是M，version>=23
     */
    public static boolean isSystemM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 获取 机器型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * app是否连接网
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only availability of the active network is checked, not whether it is actually
        // connected.
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * 保存新下载的apk到文件中
     */
    public static void saveNewApk(InputStream is, String pathName) {
        FileOutputStream fos = null;
        try {
            File fileApk = null;
            try {
                fileApk = new File(pathName);
                // Any old file at the path is removed first, so a failed copy never leaves old and
                // new bytes mixed.
                if (fileApk.exists()) {
                    fileApk.delete();
                }
                fos = new FileOutputStream(fileApk);
                byte[] buf = new byte[10 * 1024];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } catch (Exception e) {
                // A partial file is deleted on failure. Both streams are closed in finally either
                // way, so the caller's InputStream is always consumed and closed.
                fileApk.delete();
                e.printStackTrace();
            }
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * 检测字符串是否为空（null,"","null"或纯空格的字符串）
     */
    public static boolean isEmpty(String str) {
        // Whitespace and the literal text "null" in any case also count as empty. For example, "
        // NULL " gives true.
        return (str == null || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim()));
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 判断集合是否为空
     */
    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return (map == null || map.size() == 0);
    }

    /**
     * 获取 应用图标
     */
    public static Drawable getAppIcon(Context context) {
        Drawable drawable = null;
        try {
            drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * 获取 应用名字
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Bound to the main looper when the class loads, so posted work always runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Gson gson = new Gson();

    public static int getDecimal(String currency) {
        double usdRate = 0;
        // Without currency data the rate stays 0, which matches none of the rate ranges, so only
        // the override or currencyDecimalMap decides.
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            usdRate = GlobalCache.getInstance().countryCurrencyData.usdRate;
        }
        return getDecimal(currency, usdRate);
    }

    public static int getDecimal(String currency, double usdRate) {

        // A global minimum decimal point other than -1 overrides both the rate ranges and the
        // currency table.
        if (MinDecimalPointUtil.get().minDecimalPoint != -1) {
            return MinDecimalPointUtil.get().minDecimalPoint;
        }

        int decimal = 0;
        if (currencyDecimalMap.containsKey(currency)) {
            decimal = currencyDecimalMap.get(currency);
        }
        // The rate ranges replace the table value whenever the rate is above 1. For example, a
        // rate of 800 gives -1, so amounts are rounded to tens. At a rate of exactly 1, or any
        // rate of 1 or below, the table value (or 0) is kept.
        if (1 < usdRate && usdRate <= 10) {
            decimal = 1;
        } else if (10 < usdRate && usdRate <= 500) {
            decimal = 0;
        } else if (500 < usdRate && usdRate <= 1000) {
            decimal = -1;
        } else if (1000 < usdRate && usdRate <= 10000) {
            decimal = -2;
        } else if (usdRate > 10000) {
            decimal = -3;
        }
        PaySDKLogUtil.logI("a", "getDecimal currency:" + currency + " rate:" + usdRate + " result:" + decimal);
        return decimal;
    }

    public static double toSupportAmount(BigDecimal realAmount, String currency, int precision) {
        // The precision is passed on as a RoundingMode ordinal. An out-of-range value makes
        // RoundingMode.valueOf throw, and mode 7 (UNNECESSARY) throws ArithmeticException when
        // rounding is needed.
        return toSupportAmount(realAmount, getDecimal(currency), precision);
    }

    public static double toSupportAmount(BigDecimal realAmount, int decimals, int precision) {
        // Rounds to the given decimals (negative: to tens, hundreds, ...) with precision as the
        // BigDecimal rounding mode. Example: 915.4 with 0 decimals and mode 0 (UP) gives 916.
        return realAmount.setScale(decimals, RoundingMode.valueOf(precision)).doubleValue();
    }

    public static double toSupportAmount(double realAmount, String currency, int precision) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 and not its
        // binary expansion.
        return toSupportAmount(BigDecimal.valueOf(realAmount), currency, precision);
    }

    public static double toSupportAmount(double realAmount, int decimals, int precision) {
        return toSupportAmount(BigDecimal.valueOf(realAmount), decimals, precision);
    }

    public static String toString(double value) {
        // Fractional values go through Double.toString, so 2.5 gives "2.5". Whole values use the
        // exact double, so 1e20 gives "100000000000000000000" instead of exponent notation.
        if (value % 1 != 0) {
            return new BigDecimal(Double.toString(value)).toString();
        }
        return new BigDecimal(value).toString();
    }


    public static CharSequence forHtml(String html) {
        try {
            // From API 24 the mode-taking overload is used, and older releases use the
            // single-argument form. If parsing throws, the raw string is shown unformatted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(html);
            }
        } catch (Throwable t) {
            return html;
        }
    }

    /**
     * Maps a currency code to its default decimal places, where negative values round to tens,
     * hundreds and so on. getDecimal uses these only when the rate does not fall in one of its
     * ranges.
     */
    public static final HashMap<String, Integer> currencyDecimalMap = new HashMap<>();

    static {
        currencyDecimalMap.put("HKD", 1);
        currencyDecimalMap.put("VND", -3);
        currencyDecimalMap.put("USD", 2);
        currencyDecimalMap.put("MYR", 2);
        currencyDecimalMap.put("SGD", 2);
        currencyDecimalMap.put("THB", 2);
        currencyDecimalMap.put("MMK", 2);
        currencyDecimalMap.put("JOD", 1);
        currencyDecimalMap.put("SAR", 1);
        currencyDecimalMap.put("KWD", 2);
        currencyDecimalMap.put("BHD", 1);
        currencyDecimalMap.put("QAR", 1);
        currencyDecimalMap.put("OMR", 1);
        currencyDecimalMap.put("AED", 2);
        currencyDecimalMap.put("EGP", 1);
        currencyDecimalMap.put("NGN", 2);
        currencyDecimalMap.put("KES", 2);
        currencyDecimalMap.put("ETB", 2);
        currencyDecimalMap.put("RUB", 2);
        currencyDecimalMap.put("CAD", 1);
        currencyDecimalMap.put("BRL", 1);
        currencyDecimalMap.put("COP", -3);
    }

    public static void runOnMainThread(@NonNull Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns. From any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }


    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }


    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 判断 value 中 是否含有 f 中的任一位
     * If any bit of f exists in value, return true, else return false.
     */
    public static boolean hasFlag(int value, int f) {
        // For example, value 5 (binary 101) and f 6 (binary 110) share bit 4, so the result is
        // true.
        return (value & f) != 0;
    }

    /**
     * 启动 本地 管理界面
     */
    public static void launchLocalStoreActivity(Activity context, int mode) {
        Intent intent = new Intent();
        // An explicit class name is used, and the mode extra is read by that activity under the
        // key "mode".
        intent.setClassName(context, "com.transsion.pay.paysdk.manager.LocalStoreActivity");
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    public static String readProp(String k) {
        try {
            // SystemProperties.get is not public API, so it is reached through reflection, and any
            // failure gives null.
            Class props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class);
            Object r = get.invoke(null, k);
            return r == null ? null : (String) r;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 是否是 数字格式
     * ^[0-9]*$ 同effect
     *
     * @param str 待检查的 字符串
     */
    public static boolean isNumeric(String str) {
        // The star allows zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 根据 权重的大小 选取 对应的 keyCode
     */
    public static KeyCode selectKeyCodeByWeight(List<KeyCode> keyCodes) {
        if (keyCodes == null || keyCodes.size() == 0) return null;
        // 求和所有的 权重
        int weightSum = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Streams are only available from API 24, and the loop below computes the same sum on
            // older devices.
            weightSum = keyCodes.stream().mapToInt(keyCode -> keyCode.managerWeight).sum();
        } else {
            for (KeyCode keyCode : keyCodes) {
                weightSum += keyCode.managerWeight;
            }
        }
        Random random = new Random();
        int seed;
        // 如果权重总合为 0 ，取 0 - keyCodes.size 之间的随机数
        if (weightSum == 0) {
            seed = random.nextInt(keyCodes.size());
            // With all weights at zero, every entry has an equal chance.
            return keyCodes.get(seed);
        } else {
            // 随机生成 [0,权重总和）之间的 seed 值
            seed = random.nextInt(weightSum);
            // 权重range
            int weightRange = 0;
            for (KeyCode keyCode : keyCodes) {
                // left = 当前 range，right = range + keyCode.managerWeight
                int left = weightRange;
                // Each entry owns the half-open range [left, right). For example, weights 2, 0, 3
                // give ranges [0,2), [2,2) and [2,5), so the zero-weight entry is never chosen and
                // a seed of 3 picks the third.
                int right = weightRange + keyCode.managerWeight;
                // seed 在 left - right 之间，返回 当前 keyCode
                if (left <= seed && seed < right) {
                    return keyCode;
                }
                // 未命中，将 当前的 权重 赋给 range 进行下一次循环
                weightRange = right;
            }
        }
        return null;
    }

    /**
     * 调用 浏览器 去打开
     *
     * @param context 上下文
     * @param url     链接
     */
    public static boolean openByBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // NEW_TASK lets a non-Activity context start the browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String chromeStr = "com.android.chrome";
            PackageManager mPackageManager = context.getPackageManager();
            ApplicationInfo info = null;
            if (!TextUtils.isEmpty(chromeStr)) {
                try {
                    info = mPackageManager.getApplicationInfo(chromeStr, 0);
                } catch (Throwable t) {
                }
            }
            // The browser is pinned only if that package is installed and enabled. Otherwise the
            // system picks a handler for the URL.
            boolean chromeE = info != null && info.enabled;
            if (chromeE) {
                intent.setPackage("com.android.chrome");
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable t) {
            // Any failure, including no app able to open the URL, is reported as false instead of
            // thrown.
            return false;
        }
    }
}
