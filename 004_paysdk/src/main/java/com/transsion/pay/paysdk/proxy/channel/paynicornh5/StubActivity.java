/*
 * Empty activity that defines only a no-op static method.
 */
package com.transsion.pay.paysdk.proxy.channel.paynicornh5;

import android.app.Activity;

public class StubActivity extends Activity {
    public static void doNothing() {
    }
}
