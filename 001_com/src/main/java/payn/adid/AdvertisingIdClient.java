/*
 * Reads the advertising ID by binding to the Google Play services identifier service and making a
 * raw Binder call. fetchAdId blocks on AdidConnection's queue until the binder arrives, so it must
 * run on a worker thread.
 */
package payn.adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {

    public interface AdvertisingCallback {
        void handleAdId(String adid);
    }

    /**
     * Written by AdidFetchTask and read by AdidNotifier; null until a fetch completes.
     */
    public static String adId;

    public static String fetchAdId(Context context) throws Exception {
        // onServiceConnected is delivered on the main thread, so a blocking take() there would
        // never return; this case returns a message string in place of an ID.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return "Cannot call in the main thread, You must call in the other thread";
        }
        String id = "";

        // 1.app 是否安装
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        // The getPackageInfo lookup above throws when the Play Store package is absent, which ends
        // the fetch before any binding.
        final AdidConnection adidConnection = new AdidConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // 2.绑定app
        boolean bindSuccess = context.bindService(intent, adidConnection, Context.BIND_AUTO_CREATE);
        // If binding fails, id stays empty, which AdidHandler treats as no ID.
        if (bindSuccess) {
            try {
                // 3.链接成功 如果已经链接过 抛异常
                if (adidConnection.connected) {
                    throw new IllegalStateException();
                }
                adidConnection.connected = true;
                // 4. 拿到接口
                IBinder service = adidConnection.binderQueue.take();
                Parcel parcel = Parcel.obtain();
                Parcel replay = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    service.transact(1, parcel, replay, 0);
                    replay.readException();
                    id = replay.readString();
                } finally {
                    replay.recycle();
                    parcel.recycle();
                }
            } finally {
                // Unbinding in finally releases the service even when take or transact throws.
                context.unbindService(adidConnection);
            }
        }
        return id;
    }

    public static final class AdidConnection implements ServiceConnection {
        public boolean connected = false;
        /**
         * Capacity one: a single binder is handed over, and take() waits until it arrives.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        public AdidConnection() {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }

        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }

}
