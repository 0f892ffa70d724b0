/*
 * Opens the URL from the "url" extra in an outside VIEW handler and reports the outcome to the
 * resultForwarder captured at creation. Two flags track progress and survive recreation:
 * startActivity sets isGoChorm, and the next onPause sets isOpenChorm. A resume with both flags
 * set ends the page as cancelled. A VIEW intent that starts this activity instead ends it with
 * onResult and the link's status.
 */
package com.transsion.pay.paynicornh5lib.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import payn.adid.LogHelper;
import payn.ui.PayResultForwarder;

/**
 * Opens the cashier page (extra "url") in the browser. When the user comes back, or the page
 * returns to the app with a VIEW intent, it tells resultForwarder and finishes.
 */
public class PaynicornActivityH5 extends Activity {
    /**
     * Read once in onCreate into currentCallback, so clearing it later does not reach an instance
     * that already exists.
     */
    public static PayResultForwarder resultForwarder;
    public String url = "";
    public String status = null;
    public boolean isGoChorm = false;
    public boolean isOpenChorm = false;
    public PayResultForwarder currentCallback;

    public static void clearPendingCallback() {
        resultForwarder = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.currentCallback = resultForwarder;

        // Restored flags stop a recreated activity from launching the page again while still
        // letting it detect the return.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            status = savedInstanceState.getString("status");
            isGoChorm = savedInstanceState.getBoolean("isGoChorm");
            isOpenChorm = savedInstanceState.getBoolean("isOpenChorm");
        } else {
            url = this.getIntent().getStringExtra("url");
        }

        // Checks the activity's own launch intent; a VIEW action means a link came back instead of
        // a fresh start.
        boolean isHandle = handleIntent(getIntent());

        if (isHandle) {
            LogHelper.getInstance().logInfo("PaynicornActivityH5 back with status:" + status);
            if (currentCallback != null) {
                currentCallback.onResult(status);
            }
            finish();
        } else if (!isGoChorm) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));

                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    closePage();
                }
            } catch (Exception e) {
                // Any exception while building or starting the intent ends the page the same way
                // as a missing handler.
                closePage();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from here marks the page as opened, which onPause then relies on.
        isGoChorm = true;
        super.startActivity(intent);
    }

    @Override
    public void onResume() {
        LogHelper.getInstance().logInfo("onResume:");
        super.onResume();

        // The first onResume after onCreate still has isOpenChorm false, because only a later
        // onPause sets it. So closing happens only on a resume after the handler has covered this
        // activity.
        if (isGoChorm && this.isOpenChorm) {
            LogHelper.getInstance().logInfo("PaynicornActivityH5 back from the browser");
            closePage();
        }
    }

    /**
     * The cashier page is over (or could not open): the forwarder asks for the order's state.
     */
    private void closePage() {
        if (currentCallback != null) {
            currentCallback.onCancel();
        }
        finish();
    }

    @Override
    public void onPause() {
        LogHelper.getInstance().logInfo("onPause:");
        // A pause before any launch leaves isOpenChorm false, so ordinary pauses never lead to
        // closePage.
        if (isGoChorm) {
            this.isOpenChorm = true;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        LogHelper.getInstance().logInfo("onStop:");
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // Save data to Bundle
            outState.putString("url", url);
            outState.putString("status", status);
            outState.putBoolean("isGoChorm", isGoChorm);
            outState.putBoolean("isOpenChorm", isOpenChorm);
        } catch (Exception e) {
            // Ignore
        }
    }

    public final boolean handleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            LogHelper.getInstance().logInfo("action:" + action);
            if (Intent.ACTION_VIEW.equals(action)) {
                // Uses getIntent() rather than the parameter; a VIEW without data still returns
                // true with status unchanged.
                Uri uri = this.getIntent().getData();
                if (uri != null) {
                    // For example, data ending "?status=SUCCESS" gives "SUCCESS", and a missing
                    // parameter gives null.
                    status = uri.getQueryParameter("status");
                    LogHelper.getInstance().logInfo("backData:" + status);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
