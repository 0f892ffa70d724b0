/*
 * Runs after the location permission check. On grant it takes the most accurate cached fix from
 * the enabled providers, falling back to a coarse low-power provider. It then posts the
 * coordinates twice with the saved access token: once to the location-upload endpoint, whose reply
 * goes to LocationUploadCallBack, and once to the nearby-people endpoint, whose reply goes to the
 * caller's callback. On denial it either shows a toast or requests fine location again with this
 * same listener.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.List;

public class LocationPermissionListener implements AppPermissionUtil.OnPermissionListener {

    public final MyFriendsViewModel model;
    public final Activity activity;
    public final ObjectCallBack callback;

    public LocationPermissionListener(MyFriendsViewModel model, Activity activity, ObjectCallBack callback) {
        this.model = model;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPermissionGranted() {
        // location stays null when activity is null or no fix is found, and the requests below
        // then go out with "0" coordinates.
        Location location = null;
        if (activity != null) {
            LocationManager locMan = (LocationManager) activity.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);

            // getProviders(true) lists only enabled providers, and any of them may have no cached
            // fix.
            List<String> providers = locMan.getProviders(true);// get all name
            //find the most accurate info
            for (String provider : providers) {
                Location currentLocation = locMan.getLastKnownLocation(provider);
                //this step could be get null
                if (currentLocation == null) {
                    continue;
                }
                // A lower getAccuracy() value is a smaller error radius in metres, so given fixes
                // of 50 m and 20 m the 20 m fix is kept.
                if (location == null || currentLocation.getAccuracy() < location.getAccuracy()) {
                    location = currentLocation;
                }

            }

            // Only when no enabled provider had a cached fix does it ask getBestProvider for a
            // coarse, low-power, cost-allowed provider; that provider's last fix can still be
            // null.
            if (location == null) {
                Criteria cri = new Criteria();
                cri.setAccuracy(Criteria.ACCURACY_COARSE);
                cri.setAltitudeRequired(false);
                cri.setBearingRequired(false);
                cri.setCostAllowed(true);
                cri.setPowerRequirement(Criteria.POWER_LOW);

                String newProvider = locMan.getBestProvider(cri, true);
                // getBestProvider returns null when no provider matches, so the empty check guards
                // the second lookup.
                if (!TextUtils.isEmpty(newProvider)) {
                    location = locMan.getLastKnownLocation(newProvider);
                }
            }
        }

        // These "0" defaults are what gets sent when no fix was found.
        String latitude = "0";
        String longitude = "0";

        if (location != null) {
            // Coordinates travel as decimal strings from String.valueOf; a latitude of 6.45 is
            // sent as "6.45".
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
            PaySDKLogUtil.logE("", "location:" + location.getLatitude() + location.getLongitude());
        }

        AccountRequest.LocationRequest uploadRequest = new AccountRequest.LocationRequest();
        uploadRequest.latitude = latitude;
        uploadRequest.longitude = longitude;
        uploadRequest.token = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        // The caller's callback never sees this upload reply, because it goes to
        // LocationUploadCallBack on the model.
        NetClient.secureProtocolRequestPost(PayUtil.toJson(uploadRequest), ApiConsts.URL_LOCATION_UPLOAD,
                new LocationUploadCallBack(model));

        // A second request object with the same coordinates is built for the nearby list, and both
        // read the token saved at login under ACCESS_TOKEN.
        AccountRequest.LocationRequest nearbyRequest = new AccountRequest.LocationRequest();
        nearbyRequest.longitude = longitude;
        nearbyRequest.latitude = latitude;
        nearbyRequest.token = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(nearbyRequest), ApiConsts.URL_NEARBYPEOPLE_LIST, callback);
    }

    @Override
    public void onPermissionDenied(boolean flag) {
        // With flag true the locationon_permission string is shown as a toast through the global
        // context. With flag false the permission is requested again with this listener, so a
        // later grant runs onPermissionGranted.
        if (flag) {
            ToastUtil.showToast(GlobalCache.getInstance().mContext, activity.getString(R.string.locationon_permission));
        } else {
            AppPermissionUtil.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, this);
        }
    }
}
