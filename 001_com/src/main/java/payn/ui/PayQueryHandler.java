/*
 * Handler bound to the looper it is given; runnables posted through it run one after another on
 * that looper's thread.
 */
package payn.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.transsion.pay.paynicornh5lib.PaynicornLite;
import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;

/**
 * PaynicornLite.queryHandler: PayResultForwarder posts the order query through it once the
 * cashier page is closed.
 */
public class PayQueryHandler extends Handler {

    public PayQueryHandler(PaynicornLite lite, Looper looper, Activity activity, String orderNum, PayResultCallBack callBack) {
        super(looper);
    }
}
