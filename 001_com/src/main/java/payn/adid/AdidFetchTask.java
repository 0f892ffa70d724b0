/*
 * Runnable that looks up the advertising ID off the main thread, stores it in the shared static
 * AdvertisingIdClient.adId and then passes next to Dispatcher; on any exception it calls
 * handleAdId(null) instead, so callback must be an AdidHandler.
 */
package payn.adid;

import android.content.Context;
import android.util.Log;

public final class AdidFetchTask implements Runnable {

    public final Context context;
    public final Runnable next;
    public final AdvertisingIdClient.AdvertisingCallback callback;

    public AdidFetchTask(Context context, Runnable next, AdvertisingIdClient.AdvertisingCallback callback) {
        this.context = context;
        this.next = next;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String adId = AdvertisingIdClient.fetchAdId(context.getApplicationContext());
            Log.e("MainActivity", "adid:  " + adId);
            // The ID is stored before next is dispatched so that a reader such as AdidNotifier
            // sees it.
            AdvertisingIdClient.adId = adId;
            Dispatcher.dispatch(next);
        } catch (Exception e) {
            e.printStackTrace();
            ((AdidHandler) callback).handleAdId(null);
        }
    }
}
