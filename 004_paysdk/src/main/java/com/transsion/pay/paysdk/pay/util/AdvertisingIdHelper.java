/*
 * Fetches the advertising ID from Google Play services by binding to its identifier service and
 * sending a raw Binder transaction, caching the value in a static field. fetchAdvertisingId
 * answers from the cache on the main thread when a non-empty value is known. Otherwise a new
 * single-thread executor runs queryAdId, which blocks until onServiceConnected hands over the
 * binder through a one-slot queue. AdIdBinderProxy then reads the ID string from the reply parcel,
 * and after a successful bind the service is unbound in every case.
 */
package com.transsion.pay.paysdk.pay.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdHelper {
    /**
     * Shared cache of the last fetched ID. Any non-empty value short-circuits later fetches.
     */
    private static String advertisingId;

    // Callback interface definition
    public interface AdIdCallback {
        void onResult(String adId);
    }

    public static void fetchAdvertisingId(final Context context, final AdIdCallback callback) {
        // The Runnable reads the field when it runs, so after a fetch it reports the newly stored
        // value.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onResult(advertisingId);
            }
        };

        if (!TextUtils.isEmpty(advertisingId)) {
            PayUtil.runOnMainThread(runnable);
            return;
        }

        // Each uncached call gets its own background thread, because queryAdId blocks while
        // waiting for the service binder.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String adid = queryAdId(GlobalCache.getApplicationContext(context));
                    PaySDKLogUtil.logE("MainActivity", "adid:  " + adid);
                    advertisingId = adid;
                    // 返回主线程执行回调
                    PayUtil.runOnMainThread(runnable);
                }catch (Exception e){
                    // On failure the callback runs on this background thread, not the main thread,
                    // with a null ID.
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        });

    }

    private static String queryAdId(Context context) throws Exception{
        // Returns a message string instead of an ID on the main thread. ServiceConnection
        // callbacks arrive on the main thread, so the blocking take below would never be released
        // there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return "Cannot call in the main thread, You must call in the other thread";
        }

        // getPackageInfo throws NameNotFoundException when the Play Store package is absent. That
        // exception propagates to the caller's catch, which reports null.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);

        AdIdServiceConnection adIdServiceConnection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A failed bind returns an empty string, which callers treat the same as having no ID.
        boolean bindResult = context.bindService(intent, adIdServiceConnection, Context.BIND_AUTO_CREATE);
        if (bindResult) {
            try {
                // takeBinder blocks until the connection delivers the binder. The finally unbinds
                // whether getId succeeds or throws.
                AdIdBinderProxy binderProxy = new AdIdBinderProxy(adIdServiceConnection.takeBinder());
                return binderProxy.getId();
            } finally {
                context.unbindService(adIdServiceConnection);
            }
        }
        return "";
    }


    /**
     * Bridges the asynchronous ServiceConnection to the blocking caller through a queue of
     * capacity one.
     */
    private final static class AdIdServiceConnection implements ServiceConnection {

        boolean connected = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                this.binderQueue.put(iBinder);
            } catch (InterruptedException localInterruptedException) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

        public IBinder takeBinder() throws InterruptedException{
            // Allows a single take per connection; a second call throws IllegalStateException
            // instead of blocking forever.
            if (!connected) {
                connected = true;
                return this.binderQueue.take();
            }else{
                throw new IllegalStateException();
            }
        }

    }

    private final static class AdIdBinderProxy implements IInterface {

        private IBinder binder;

        public AdIdBinderProxy(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Writes the interface token, then transacts synchronously with flags 0. readException
         * rethrows a remote error before the string is read, and both parcels are recycled in the
         * finally.
         */
        public String getId() throws RemoteException {
            String id;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }
    }
}
