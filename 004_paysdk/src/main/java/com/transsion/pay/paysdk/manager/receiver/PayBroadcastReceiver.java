/*
 * Reacts to broadcasts by logging each action. When a connectivity change leaves the device with a
 * usable network, it starts uploading the data stored in the local database.
 */
package com.transsion.pay.paysdk.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;
import com.transsion.pay.paysdk.manager.sqlite.UploadDataHelp;

public class PayBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AriesBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PaySDKLogUtil.logI(TAG, "receive:action:" + action);
        // Only the connectivity action is acted on. The check runs on every change, so a change to
        // offline does nothing.
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            boolean isNetworkConnect = NetworkUtils.isNetworkAvailable(context);
            if(isNetworkConnect){
                // On every reconnect the orders cached while offline are sent.
                UploadDataHelp.getInstance().upLoadDbData();
            }
        }
    }
}
