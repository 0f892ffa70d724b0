/*
 * Saves, reads and deletes single values in private SharedPreferences files, choosing the typed
 * accessor from the simple class name of the value or default passed in. Only String, Integer,
 * Boolean, Float and Long are handled, and the three shorter overloads all use one fixed file
 * name.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
   public static <T> void setParam(Context context, String fileName, String key, T o) {
        // The value decides the type. A null value throws NullPointerException, and a type such as
        // Double matches no branch, leaving commit with nothing to write.
        String type = o.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        if ("String".equals(type)) {
            edit.putString(key, (String) o);
        } else if ("Integer".equals(type)) {
            edit.putInt(key, (Integer) o);
        } else if ("Boolean".equals(type)) {
            edit.putBoolean(key, (Boolean) o);
        } else if ("Float".equals(type)) {
            edit.putFloat(key, (Float) o);
        } else if ("Long".equals(type)) {
            edit.putLong(key, (Long) o);
        }

        // commit writes to disk synchronously on the calling thread before returning.
        edit.commit();
    }

    public static <T> T getParam(Context context, String fileName, String key, T defaultObj) {
        // The default decides the accessor, e.g. 0 reads an int and "" reads a String. If the
        // stored value has another type, the SharedPreferences getter throws ClassCastException;
        // an unhandled default type returns null.
        String type = defaultObj.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return (T) sp.getString(key, (String) defaultObj);
        } else if ("Integer".equals(type)) {
            return (T) ((Integer) sp.getInt(key, (Integer) defaultObj));
        } else if ("Boolean".equals(type)) {
            return (T) ((Boolean) sp.getBoolean(key, (Boolean) defaultObj));
        } else if ("Float".equals(type)) {
            return (T) ((Float) sp.getFloat(key, (Float) defaultObj));
        } else if ("Long".equals(type)) {
            return (T) ((Long) sp.getLong(key, (Long) defaultObj));
        }
        return null;
    }

    public static void removeKeyData(Context context, String sharedPreferencesName, String key) {
        // Any exception during removal is printed and swallowed, so the caller cannot tell whether
        // the key was removed.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferencesName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> void setParam(Context context, String key, T value) {
       setParam(context, "aries_date", key, value);
    }

    public static <T> T getParam(Context context, String key, T value) {
        return getParam(context, "aries_date", key, value);
    }

    public static void removeKeyData(Context context, String key) {
        removeKeyData(context, "aries_date", key);
    }
}
