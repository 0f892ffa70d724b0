/*
 * Stand-in for the Athena analytics SDK (com.transsion.ga), which no registry here serves: only
 * the members this project calls. It sends nothing; it logs that analytics started.
 */
package com.transsion.ga;

import android.content.Context;
import android.util.Log;

public class AthenaAnalytics {

    public static void init(Context context, String appName, int tid, boolean debug) {
        init(context, appName, tid, debug, false);
    }

    public static void init(Context context, String appName, int tid, boolean debug, boolean background) {
        Log.i("AthenaAnalytics", "init " + appName + " tid " + tid);
    }
}
