package com.transsion.pay.paysdk.proxy.channel.paynicornh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.proxy.ChannelPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** 004's H5 cashier page, on the AgentWeb stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaynicornWebviewH5Test {

    @Test
    public void loadsTheCashierAndConfirmingOnBackReportsThePageDone() {
        List<String> calls = new ArrayList<>();
        ChannelPayment.PayCallback callback = new ChannelPayment.PayCallback() {
            @Override
            public void onFail(int stateCode, String msg, OrderEntity baseOrderEntity) {
                calls.add("fail " + stateCode);
            }

            @Override
            public void onSuccess(OrderEntity baseOrderEntity) {
                calls.add("success");
            }

            @Override
            public void onPaying(OrderEntity baseOrderEntity) {
                calls.add("paying");
            }

            @Override
            public void onOrderCreated(OrderEntity baseOrderEntity) {
                calls.add("created");
            }
        };
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://pay-gateway.example/trade/checkout/cashier?txnNum=600000001";

        PaynicornWebviewH5.start(game, url, 3, "CARD", callback);
        Intent started = shadowOf(game).getNextStartedActivity();
        PaynicornWebviewH5 page = Robolectric.buildActivity(PaynicornWebviewH5.class, started).setup().get();

        ViewGroup frame = (ViewGroup) ((ViewGroup) page.findViewById(R.id.webview1)).getChildAt(0);
        WebView webView = (WebView) frame.getChildAt(1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        page.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("success"), calls);
        assertTrue(page.isFinishing());
    }
}
