/*
 * Turns both ways the cashier page can end, a cancel or a returned status, into one path: record
 * the matching statistics event, then post a queryOrder for the same order through
 * lite.queryHandler.
 */
package payn.ui;

import android.app.Activity;

import com.transsion.pay.paynicornh5lib.PaynicornLite;
import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;

import payn.statistics.StatisticsTracker;

/**
 * Told by PaynicornActivityH5 how the cashier page ended. Either way the order's state is then
 * asked from the server, and the answer goes to the startPay callback wrapper (which clears
 * paying).
 */
public class PayResultForwarder {
    /**
     * Fixed at construction: every query made by this forwarder uses the same activity, order
     * number and callback.
     */
    final PaynicornLite lite;
    final PayResultCallBack callBack;
    final String orderNum;
    final Activity activity;

    public PayResultForwarder(PaynicornLite lite, PayResultCallBack callBack, String orderNum, Activity activity) {
        this.lite = lite;
        this.callBack = callBack;
        this.orderNum = orderNum;
        this.activity = activity;
    }

    /**
     * The user came back from the browser.
     */
    public void onCancel() {
        StatisticsTracker.trackPayCancel(orderNum);
        queryOrder();
    }

    /**
     * The cashier page returned to the app with a status.
     */
    public void onResult(String status) {
        StatisticsTracker.trackPayChormBackWithResult(orderNum, status);
        queryOrder();
    }

    private void queryOrder() {
        // Posted rather than called directly, so the query runs on the handler's looper after the
        // current callback has returned.
        lite.queryHandler.post(new Runnable() {
            @Override
            public void run() {
                lite.queryOrder(activity, orderNum, callBack);
            }
        });
    }
}
