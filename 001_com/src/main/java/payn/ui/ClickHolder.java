/*
 * Pairs the lite object with an activity, for the wireless-settings click listener to use as its
 * SettingsHost.
 */
package payn.ui;

import android.app.Activity;

import com.transsion.pay.paynicornh5lib.PaynicornLite;

import payn.view.SettingsHost;

/**
 * What the network error dialog's Settings button needs.
 */
public class ClickHolder implements SettingsHost {
    public final PaynicornLite lite;
    public final Activity activity;

    public ClickHolder(PaynicornLite lite, Activity activity) {
        this.lite = lite;
        this.activity = activity;
    }
}
