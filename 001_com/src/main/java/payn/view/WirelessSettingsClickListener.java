/*
 * When clicked, takes the PaynicornLite held by the host, which must be a ClickHolder, passes a
 * NetErrorDismisser for it to Dispatcher, then opens the system wireless settings screen from the
 * holder's activity.
 */
package payn.view;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.transsion.pay.paynicornh5lib.PaynicornLite;

import payn.adid.Dispatcher;
import payn.ui.ClickHolder;
import payn.ui.NetErrorDismisser;

public final class WirelessSettingsClickListener implements View.OnClickListener {

    public final SettingsHost host;

    public WirelessSettingsClickListener(SettingsHost host) {
        this.host = host;
    }

    public void onClick(View v) {
        PaynicornLite lites = ((ClickHolder) host).lite;
        // Throws when lite is null, before anything is dispatched or opened.
        if (lites == null) {
            throw new NullPointerException();
        }
        Dispatcher.dispatch(new NetErrorDismisser(lites));
        final Intent gps = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        ((ClickHolder) host).activity.startActivity(gps);
    }
}
