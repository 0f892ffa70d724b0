/*
 * Stand-in for the PalmID sign-in SDK (com.transsion.palmsdk), which no registry here serves:
 * only the members this project calls. A sign-in service is not rebuilt: every authorize answers
 * on the main thread with a new one-time auth code, which the pay server's login takes; the
 * account app's sign-in state never changes.
 */
package com.transsion.palmsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.transsion.palmsdk.data.PalmAuthResult;

import java.util.UUID;

public class PalmID {

    public interface IPalmAuthListener {
        void onSuccess(PalmAuthResult result);

        void onCancel();

        void onFailure(int code, String message);
    }

    public interface IPalmStatusListener {
        void onSignIn(int code);

        void onSignOut(int code);
    }

    private final PalmAuthParam param;

    private PalmID(PalmAuthParam param) {
        this.param = param;
    }

    public static PalmID createInstance(Context context, PalmAuthParam param) {
        return context == null || param == null ? null : new PalmID(param);
    }

    public void authorize(Activity activity, IPalmAuthListener listener) {
        authorize(param, listener);
    }

    /**
     * Only onSuccess is ever called here, never onCancel or onFailure, and the param argument goes
     * unused.
     */
    public void authorize(PalmAuthParam param, final IPalmAuthListener listener) {
        final String authCode = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new PalmAuthResult(authCode));
            }
        });
    }

    /**
     * The listener is never stored or called, so onSignIn and onSignOut never fire.
     */
    public void listenPalmAppStatus(IPalmStatusListener listener) {
    }
}
