/*
 * Stores small pay-order values in the private SharedPreferences file "payorder" behind a lazily
 * created shared instance. Writes use commit(), so they finish before returning and report
 * success. When preferences is null, the put methods return false, the getters return the given
 * default, remove does nothing and getAll returns null.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.pay.paysdk.manager.GlobalCache;

import java.util.Map;

public class PayOrderSpUtils {

    public static final String KEY_NEW_USER = "newuser";
    public SharedPreferences preferences;

    public static PayOrderSpUtils get() {
        // Double-checked creation under the class lock. While GlobalCache has no context, nothing
        // is created and null is returned, so callers must handle null; a later call can still
        // succeed.
        if (instance == null) {
            synchronized (PayOrderSpUtils.class) {
                if (instance == null) {
                    if(GlobalCache.getInstance().mContext != null){
                        instance = new PayOrderSpUtils(GlobalCache.getInstance().mContext);
                    }
                }
            }
        }
        return instance;
    }

    public static PayOrderSpUtils instance;

    public PayOrderSpUtils(Context context) {
        preferences = context.getSharedPreferences("payorder", Context.MODE_PRIVATE);
    }

    public boolean putInt(String key, int value) {
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // true only if the value was written to storage.
        return editor.commit();
    }

    public int getInt(String key, int def) {
        if (preferences == null) {
            return def;
        }
        return preferences.getInt(key, def);
    }

    public boolean putBoolean(String key, boolean value) {
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key, boolean def) {
        if (preferences == null) {
            return def;
        }
        return preferences.getBoolean(key, def);
    }


    public void remove(String key) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public Map<String, ?> getAll(){
        if (preferences == null) {
            return null;
        }
        return preferences.getAll();
    }
}
