/*
 * Checks that an order recorded while there is no active network is sent to the sendUp path once
 * connectivity returns. The test keeps the active network, clears it, records a created order
 * through UploadDataHelp, waits for the database thread, then restores the network, sends the
 * connectivity broadcast and polls until the server holds a sendUp request whose body contains the
 * statistics order number.
 */
package com.transsion.pay.paysdk.manager.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.sqlite.UploadDataHelp;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayBroadcastReceiverTest {

    @Test
    public void aReconnectSendsTheOrdersKeptWhileOffline() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        GlobalCache.getInstance().mContext = app;
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // The default network is saved before it is cleared, so it can be put back afterwards.
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        StartPayEntity pay = new StartPayEntity();
        pay.orderNum = "cp-42";
        pay.amount = 5;
        pay.currency = "NGN";
        // The upload is matched on this statistics entity's orderNum, not on the pay's cp-42.
        StatisticsEntity statistics = StatisticsEntity.createEntity("1000", "2000", "3000", 5, "-1", "device");
        UploadDataHelp.getInstance().uploadCreateOrderInfo(pay, statistics);
        // the offline order is written on the database thread
        GlobalCache.singleThreadPool.submit(() -> { }).get();

        connectivity.setActiveNetworkInfo(online);
        // The broadcast is sent only after the network is restored, so the receiver sees the
        // device online.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The test has no assert of its own; await's timeout assert fails it if no matching
        // request arrives.
        await(() -> server.last("/trade/aries-webserver/order/sendUp") != null
                && server.last("/trade/aries-webserver/order/sendUp").body.contains(statistics.orderNum));
    }

    /**
     * Polls at most 200 times, 50 ms apart, idling the main looper each round so posted work runs.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
