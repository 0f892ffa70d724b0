/*
 * Turns the device's country into an upper-case three-letter code, trying telephony first and the
 * default locale last, and never returns null.
 */
package com.transsion.pay.paynicornh5lib.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryUtil {

    /**
     * The device's country as an ISO 3166 alpha-3 code ("NGA"): the SIM's, else the network's,
     * else the locale's. A null context uses the locale.
     */
    public static String getCurrentCountryCode(Context context) {
        String iso = "";
        try {
            if (context != null) {
                // getSystemService can return null on a device without telephony; the exception
                // that follows is caught below, and the locale fallback still runs.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                iso = tm.getSimCountryIso();
                if (TextUtils.isEmpty(iso)) {
                    iso = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // No country from any source gives an empty result rather than null.
        if (TextUtils.isEmpty(iso)) {
            return "";
        }
        try {
            // getISO3Country throws for a code that has no three-letter form, and the two-letter
            // code is then returned upper-cased. A known code such as "ng" becomes "NGA".
            return new Locale("", iso).getISO3Country().toUpperCase(Locale.US);
        } catch (Exception e) {
            return iso.toUpperCase(Locale.US);
        }
    }
}
