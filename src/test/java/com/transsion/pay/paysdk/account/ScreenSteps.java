/*
 * Static helpers that the account-screen tests import. Every helper that touches the UI ends by
 * idling the main looper, so work it posted runs before the next step. await polls up to 800 times
 * with a 25 ms sleep, about 20 seconds, and on a timeout fails with every request the server
 * received. started and startedForResult drain the started-activity queue and keep the last match,
 * so intents that are skipped are gone for later calls.
 */
package com.transsion.pay.paysdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.dialog.CaptchaDialog;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.AccountEndpoints;
import standin.StandInServer;

/**
 * Steps the account-screen tests share: a fresh stand-in account server, a signed-in user, opening
 * the screen another screen starts, tapping, and waiting for the network answers.
 */
final class ScreenSteps {
    private ScreenSteps() {
    }

    /** The stand-in server with its seed users and no requests yet, and no one signed in. */
    static StandInServer freshServer() {
        // Clears the endpoints' state and the server's recorded requests, then points GlobalCache
        // at the Robolectric application. It also clears the stored token and account info, so no
        // user counts as signed in until signIn runs.
        StandInServer server = StandInServer.start();
        AccountEndpoints.reset();
        server.requests.clear();
        Application app = RuntimeEnvironment.getApplication();
        GlobalCache.getInstance().mContext = app;
        GlobalCache.getInstance().isAuthCodeLogin = false;
        SPUtils.setParam(app, "ACCESS_TOKEN", "");
        SPUtils.setParam(app, "sp_account_info", "");
        return server;
    }

    /**
     * Signs the seed user with this phone (or customer number) in, as a login leaves the app, on
     * a phone of the user's own (nothing cached from another user).
     */
    static LoginRsp signIn(String user) {
        // Clears the aries_date preferences before storing the new user, so nothing cached for an
        // earlier user shows up. commit() writes synchronously, so the clear has happened before
        // signIn stores the new user.
        RuntimeEnvironment.getApplication().getSharedPreferences("aries_date", Context.MODE_PRIVATE).edit().clear().commit();
        return Wallet.signIn(user);
    }

    /** The intent of the last screen of that class that the given one started (waiting for it). */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        // A one-element array lets the polling lambda record the match.
        Intent[] found = {null};
        await(() -> {
            Intent next;
            // Reads the whole queue on every poll. A later matching intent replaces an earlier
            // one, and every intent read here is consumed.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Builds the screen of that class that the given one started. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // Waits for the start intent, builds the activity from it through resume, and then runs
        // the work that onCreate and onResume posted.
        T activity = Robolectric.buildActivity(screen, started(from, screen)).setup().get();
        idle();
        return activity;
    }

    /** The request this screen made for a result from that screen (waiting for it). */
    static Intent startedForResult(Activity from, Class<? extends Activity> screen) {
        Intent[] found = {null};
        await(() -> {
            ShadowActivity.IntentForResult next;
            // Same draining as started, but over the queue of starts that asked for a result; it
            // returns only the request intent.
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null
                        && screen.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Hands the finished child's result to the screen that started it for a result. */
    static void returnResult(Activity child, Activity parent, Intent request) {
        // Robolectric does not deliver a finished child's result by itself; the parent gets the
        // child's code and data, and its handler runs on the idle.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static void tap(View view) {
        // Clears the stored last-click time, so a tap made just before cannot affect this one.
        CommonUtils.lastClickTime = 0;
        // performClick returns false when the view has no click listener, which fails the test
        // here.
        assertTrue("not clickable", view.performClick());
        idle();
    }

    /** Taps the row at this position of the list (laid out first). */
    static void tapRow(RecyclerView list, int position) {
        layout(list);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. That is
        // why layout runs first, and a missing row fails with its position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        tap(holder.itemView);
    }

    static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static void layout(View view) {
        // Measures 1080 pixels wide exactly and up to 4000 tall, then lays out at the measured
        // height, so the rows that fit are bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the last toast: the account module's own toast view, or a plain one. */
    static String lastToast() {
        return Wallet.toast();
    }

    /**
     * Drags the slider of the captcha dialog on screen to the piece's place (or leaves it at the
     * start) and lets go, through the dialog's own slider listener.
     */
    static void slideCaptcha(boolean toThePiece) {
        // The dialog appears after a network answer, so this waits until the latest dialog is a
        // CaptchaDialog and is showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog && ShadowDialog.getLatestDialog().isShowing());
        CaptchaDialog captcha = (CaptchaDialog) ShadowDialog.getLatestDialog();
        // Lays the captcha view out at 600 by 300 before its mCaptchaX is read as the slider
        // target.
        captcha.captchaView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        captcha.captchaView.layout(0, 0, 600, 300);
        SeekBar bar = captcha.dragBar;
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Drives the listener in the order a drag has: start tracking, move, then stop, where the
        // dialog handles the release.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(toThePiece ? captcha.captchaView.mCaptchaX : 0);
        drag.onStopTrackingTouch(bar);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (network answers come from other threads). */
    static void await(BooleanSupplier done) {
        // At most 800 rounds of idle plus a 25 ms sleep. The sleep gives answers from other
        // threads time to post to the looper.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle runs anything posted during the final sleep before the condition is
        // judged.
        idle();
        if (!done.getAsBoolean()) {
            StringBuilder sent = new StringBuilder("timed out; requests:");
            // On a timeout, the failure lists each request's path and body so the missing answer
            // can be seen.
            for (StandInServer.Exchange e : StandInServer.start().requests) {
                sent.append('\n').append(e.path).append(' ').append(e.body);
            }
            throw new AssertionError(sent.toString());
        }
    }
}
