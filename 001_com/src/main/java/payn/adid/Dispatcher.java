/*
 * Posts a runnable to the main looper, so callbacks fired from worker threads run on the UI
 * thread.
 */
package payn.adid;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, after what is already queued there.
 */
public final class Dispatcher {

    public static void dispatch(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
