/*
 * Process-wide singleton whose fields are volatile, so a write made on one thread is seen by reads
 * on the others.
 */
package payn.ui;

import android.content.Context;

/**
 * State shared by every PaynicornLite call.
 */
public class SdkContext {
    /**
     * The application context, set by convert, startPay and queryOrder.
     */
    public volatile Context context;
    /**
     * The id sent as gaId: the advertising id, or device info in its place. Set once by
     * ensureAdId.
     */
    public volatile String appName;
    /**
     * Set by showTips: the loading dialog and error toast of convertDollars are shown.
     */
    public volatile boolean initialized;

    /**
     * The nested class is initialised on the first access to Holder.instance, which creates the
     * singleton lazily, exactly once, through class initialisation.
     */
    public static class Holder {
        public static final SdkContext instance = new SdkContext();
    }
}
