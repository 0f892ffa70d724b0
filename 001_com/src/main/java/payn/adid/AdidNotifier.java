/*
 * Runnable that hands the shared AdvertisingIdClient.adId to the callback, which must be an
 * AdidHandler.
 */
package payn.adid;

public final class AdidNotifier implements Runnable {
    public final AdvertisingIdClient.AdvertisingCallback callback;

    public AdidNotifier(AdvertisingIdClient.AdvertisingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((AdidHandler) callback).handleAdId(AdvertisingIdClient.adId);
    }
}
