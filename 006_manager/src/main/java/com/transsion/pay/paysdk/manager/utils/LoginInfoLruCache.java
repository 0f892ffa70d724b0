/*
 * Process-wide singleton holding an LruCache of login info keyed by string. The cache is created
 * lazily on the first add or get. The instance is created with double-checked locking on a
 * volatile field.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.util.LruCache;

import com.transsion.pay.paysdk.manager.entity.LoginResponse;

/**
 * 描述：登录信息缓存，采用lru缓存算法
 */
public class LoginInfoLruCache {
    public volatile static LoginInfoLruCache instance;
    public static LruCache<String, LoginResponse.LoginInfo> cache;

    public static LoginInfoLruCache getInstance() {
        if (instance == null) {
            synchronized (LoginInfoLruCache.class) {
                if (instance == null) {
                    instance = new LoginInfoLruCache();
                }
            }
        }
        return instance;
    }

    public void initLruCache(){
        // LruCache is not given a sizeOf here, so each entry counts as 1 and maxSize is an entry
        // limit. For example, a 256 MB heap gives 262144 / 8 = 32768 entries.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int maxSize = maxMemory / 8;
        // The cache is a static field, so calling this again replaces it and drops every cached
        // entry.
        cache = new LruCache<>(maxSize);
    }

    public void addLoginInfo(String key, LoginResponse.LoginInfo loginInfo) {
        if (cache == null) {
            initLruCache();
        }
        cache.put(key, loginInfo);
    }

    public LoginResponse.LoginInfo getLoginInfo(String key) {
        if (cache == null) {
            initLruCache();
        }
        LoginResponse.LoginInfo loginInfo = cache.get(key);
        return loginInfo;
    }
}
