/*
 * Networking and storage helpers: network state checks, a fire-and-forget JSON POST on a shared
 * cached pool with its outcome posted to the main thread, wrappers for private SharedPreferences,
 * and the cache key and parser for price conversion answers. postJson reads the whole body before
 * it changes threads, so its callbacks only ever see strings. parsePrices then turns such a body
 * into LocalPricesEntity values for the dollar prices that were asked for, and the same price list
 * builds the cache key.
 */
package payn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.transsion.pay.paynicornh5lib.LocalPricesEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import payn.adid.Dispatcher;
import payn.http.ResponseCallback;

public class PayUtil {
    /**
     * A cached pool reuses an idle thread or creates a new one, so concurrent posts do not queue
     * behind each other; threads idle for 60 s are reclaimed.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Needs no Android classes; null and zero-length strings both count as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * "WIFI", "MOBILE" (or the active network's type name), "NONE" without a network, "" without a
     * context.
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting reports NONE, the same as having no
        // network.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * Unlike getNetworkType, this method does not check for a null context. activeNetwork catches
     * the exception that results, and this method returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Any failure, such as a null context or a missing service, becomes null, which callers
        // treat as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts json on a worker thread (10 s to connect, 15 s to read) and delivers the outcome on the
     * main thread: the body as a String to onSuccess for a 2xx status; onError and then onFailure
     * for another status; onFailure(-1, ...) when no response came.
     */
    public static void postJson(final String url, final String json, final Map<String, String> headers, final ResponseCallback callback) {
        // postJson returns at once; the request runs later on a pool thread, and the callbacks run
        // later still on the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Opening the output stream makes the connection, so the 10 s connect timeout
                    // applies here.
                    OutputStream out = connection.getOutputStream();
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // getResponseCode waits for the response headers, bounded by the 15 s read
                    // timeout.
                    final int code = connection.getResponseCode();
                    final boolean ok = code >= 200 && code < 300;
                    // The body is read on this worker thread. For an error status it comes from
                    // getErrorStream, which can be null, and read turns null into an empty string.
                    final String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    // code, ok and body are final locals so that the posted runnable can capture
                    // them.
                    Dispatcher.dispatch(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                callback.onSuccess(body);
                            } else {
                                // A 404 response with body "x" gives onError(404, "x", 404) and
                                // then onFailure(404, "http 404:x").
                                callback.onError(code, body, code);
                                callback.onFailure(code, "http " + code + ":" + body);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any exception, whether a timeout, a malformed URL or a failed body read,
                    // ends in onFailure(-1, e.toString()), still on the main thread.
                    Dispatcher.dispatch(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(-1, String.valueOf(e));
                        }
                    });
                } finally {
                    if (connection != null) {
                        // disconnect runs after the result is posted; the posted runnable holds
                        // only strings, so closing the connection does not affect it.
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Drains the stream in 4 KB chunks into memory and decodes it as UTF-8, so the whole body is
     * held at once.
     */
    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    /**
     * Each preference helper opens the named private file by name; getPreference returns def when
     * the key is absent.
     */
    public static String getPreference(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putPreference(Context context, String file, String key, String value) {
        // apply writes to disk in the background, but getPreference in the same process sees the
        // new value at once.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void clearPreference(Context context, String file) {
        // Removes every key in the named file, not just one.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * The cache key of a price list: "USA_0.99_4.99".
     */
    public static String buildPriceKey(String baseCountry, List prices) {
        // Each element is appended with its toString, in list order. A Double 5.0 adds "5.0", not
        // "5", and the same prices in another order give a different key.
        StringBuilder key = new StringBuilder(baseCountry);
        for (Object price : prices) {
            key.append('_').append(price);
        }
        return key.toString();
    }

    /**
     * Reads a getLocalPrice answer, {"countryCode", "currencyCode", "localPrices": [{"dollarPrice",
     * "localPrice"}]}, into the local price of each requested dollar price that it holds. Never
     * null: an empty map when the answer can't be read.
     */
    public static Map<Double, LocalPricesEntity> parsePrices(String json, List prices) {
        // The keys are Double values read from the answer. For prices [0.99, 4.99] and an answer
        // holding 0.99 and 1.99, the map holds only 0.99.
        Map<Double, LocalPricesEntity> result = new HashMap<>();
        try {
            JSONObject answer = new JSONObject(json);
            // A missing localPrices array throws here, and the empty map is returned.
            JSONArray localPrices = answer.getJSONArray("localPrices");
            for (int i = 0; i < localPrices.length(); i++) {
                JSONObject item = localPrices.getJSONObject(i);
                // dollarPrice is read with getString and then parsed, so the JSON number 0.99 and
                // the string "0.99" both work.
                Double dollar = Double.valueOf(item.getString("dollarPrice"));
                // contains uses equals, so prices must hold Double objects; an Integer 5 never
                // matches 5.0. A repeated dollarPrice overwrites the earlier entry.
                if (prices.contains(dollar)) {
                    LocalPricesEntity entity = new LocalPricesEntity();
                    entity.dollarPrice = dollar;
                    entity.localPrice = Double.parseDouble(item.getString("localPrice"));
                    // currencyCode is required: if it is absent, the first matching item throws
                    // and the map stays empty. countryCode is optional through optString.
                    entity.currencyCode = answer.getString("currencyCode");
                    entity.countryCode = answer.optString("countryCode");
                    result.put(dollar, entity);
                }
            }
        } catch (Exception e) {
            // An error stops the loop, but entries already added stay, so a malformed item partway
            // through gives a partial map.
            e.printStackTrace();
        }
        return result;
    }
}
