/*
 * Runs a database task in the background: execute() hands runInBackground() to the shared
 * single-thread pool, then posts its return value to the main looper, where onResult receives it.
 */
package com.transsion.pay.paysdk.manager.sqlite;

import android.os.Handler;
import android.os.Looper;

import com.transsion.pay.paysdk.manager.GlobalCache;

public abstract class DbCommand<T> {

    public final static Handler mainHandler=new Handler(Looper.getMainLooper());

    public void onResult(T t){}

    public final void execute(){
        GlobalCache.singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If runInBackground throws, the exception is only printed and nothing is
                    // posted, so onResult is not called.
                    doResult(runInBackground());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    private void doResult(final T t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResult(t);
            }
        });
    }
    public abstract T runInBackground();
}
