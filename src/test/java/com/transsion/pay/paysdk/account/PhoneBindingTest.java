/*
 * Tests binding a phone from the prompt the home screen shows: a new phone, a phone with an
 * account of its own that is merged, and a phone already taken by a merged account. openBinding,
 * submitPhone and newPhoneToSmsScreen are package-visible so PasswordsTest can start from the same
 * point, and each works on the screen the previous one returned. Submitting sends phoneExist;
 * depending on the phone, the binding screen then goes to the captcha, a merge dialog or a confirm
 * dialog, and after the captcha the SMS screen sends the code, read back through
 * AccountEndpoints.smsTo.
 */
package com.transsion.pay.paysdk.account;

import static com.transsion.pay.paysdk.account.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.transsion.pay.paysdk.account.activity.BindAccountActivity;
import com.transsion.pay.paysdk.account.activity.BindAccountSmsCodeActivity;
import com.transsion.pay.paysdk.account.activity.MainActivity;
import com.transsion.pay.paysdk.account.activity.SetPayPwPromptActivity;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.dialog.BindPhoneDialog;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;
import standin.StandInServer;

/** Binding a phone (captcha, SMS code, bind or merge) from the home screen's prompt. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        server = freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The phone binding screen, from the prompt the home screen shows an account below level 3. */
    static BindAccountActivity openBinding(String user) {
        // The user is signed in before the home screen is built, so the screen starts with this
        // account and shows its prompt.
        signIn(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the bind dialog and the bind layout must be present before the dialog's set button
        // is tapped.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        assertEquals(View.VISIBLE, main.bindPhoneLayout.getVisibility());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_set));
        Intent request = startedForResult(main, BindAccountActivity.class);
        // The binding screen is told it was opened from the safe-account route through this extra.
        assertEquals("from_safe_account", request.getStringExtra("key_from_where_to_where"));
        return Robolectric.buildActivity(BindAccountActivity.class, request).setup().get();
    }

    /** Enters the phone, ticks the agreement and checks the phone with the server. */
    static void submitPhone(BindAccountActivity bind, String phone) {
        bind.phoneEditText.setText(phone);
        // Without the tick, submitting stops at a toast, as the first test shows.
        bind.agreementCheckBox.setChecked(true);
        tap(bind.submitButton);
    }

    /** A new phone, captcha solved: the SMS screen, with the code already sent. */
    static BindAccountSmsCodeActivity newPhoneToSmsScreen(BindAccountActivity bind, String phone) {
        submitPhone(bind, phone);
        // For a phone with no account the captcha follows submission directly.
        slideCaptcha(true);
        BindAccountSmsCodeActivity sms = Robolectric.buildActivity(BindAccountSmsCodeActivity.class,
                startedForResult(bind, BindAccountSmsCodeActivity.class)).setup().get();
        // The code is sent once the SMS screen has started; waiting here means callers can read it
        // from smsTo straight away.
        await(() -> AccountEndpoints.smsTo(phone) != null);
        return sms;
    }

    @Test
    public void aNewPhoneIsBoundWithTheSmsCodeAndThePayPasswordPromptCanBeSkipped() {
        BindAccountActivity bind = openBinding("C1005");

        // the agreement must be ticked first
        bind.phoneEditText.setText("8035550005");
        // Agreement not ticked yet: only a toast, and no phoneExist request is recorded.
        tap(bind.submitButton);
        assertEquals(app.getString(R.string.paynicorn_pay_tick_the_agreement), lastToast());
        assertNull(server.last("/trade/customer/account/phoneExist"));

        // a wrong slide sends nothing; the right one opens the SMS screen, which sends the code
        submitPhone(bind, "8035550005");
        // A failed slide keeps the captcha dialog showing and sends no code request.
        slideCaptcha(false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.last("/trade/customer/account/smsCode"));
        slideCaptcha(true);
        Intent smsRequest = startedForResult(bind, BindAccountSmsCodeActivity.class);
        BindAccountSmsCodeActivity sms = Robolectric.buildActivity(BindAccountSmsCodeActivity.class, smsRequest).setup().get();
        await(() -> AccountEndpoints.smsTo("8035550005") != null);
        // Binding a new phone requests its code with type 2; the merge test expects 7.
        assertEquals(2, server.last("/trade/customer/account/smsCode").json().get("type").getAsInt());

        // a wrong code is refused; the right one binds and offers a pay password
        sms.codeInput.setText("000000".equals(AccountEndpoints.smsTo("8035550005")) ? "111111" : "000000");
        // A code chosen to differ from the one sent is refused with a toast that arrives
        // asynchronously.
        await(() -> "wrong SMS code".equals(lastToast()));
        sms.codeInput.setText(AccountEndpoints.smsTo("8035550005"));
        // The right code alone opens the pay password prompt, carrying the bound phone in
        // sms_code_phone.
        Intent promptRequest = startedForResult(sms, SetPayPwPromptActivity.class);
        assertEquals("8035550005", promptRequest.getStringExtra("sms_code_phone"));
        SetPayPwPromptActivity prompt = Robolectric.buildActivity(SetPayPwPromptActivity.class, promptRequest).setup().get();

        // skipping the password hands the login result back to the binding screens
        tap(prompt.cancelButton);
        // Cancel finishes the prompt, and the SMS screen finishes with RESULT_OK.
        assertTrue(prompt.isFinishing());
        assertTrue(sms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        // Handing the SMS result back finishes the binding screen too.
        returnResult(sms, bind, smsRequest);
        assertTrue(bind.isFinishing());
        // the phone now signs Efe in
        assertEquals("C1005", PayUtil.fromJson(AccountEndpoints.signIn("8035550005"), LoginRsp.class).accountInfo.customerNo);
    }

    @Test
    public void aPhoneThatHasAnAccountIsMergedIntoItOnceConfirmed() {
        BindAccountActivity bind = openBinding("C1005");
        submitPhone(bind, "8031110003");
        // 8031110003 has its own account, so a merge dialog naming the phone appears instead of
        // the captcha.
        await(() -> bind.bindDialog != null && bind.bindDialog.isShowing());
        assertEquals(String.format(app.getString(R.string.dialog_bind_account), "8031110003"),
                bind.bindDialog.contentText.getText().toString());
        tap(bind.bindDialog.okButton);
        slideCaptcha(true);
        Intent smsRequest = startedForResult(bind, BindAccountSmsCodeActivity.class);
        // The SMS screen learns through this flag that the phone already belongs to an account.
        assertTrue(smsRequest.getBooleanExtra("sms_code_phone_isbinded", false));
        BindAccountSmsCodeActivity sms = Robolectric.buildActivity(BindAccountSmsCodeActivity.class, smsRequest).setup().get();
        await(() -> AccountEndpoints.smsTo("8031110003") != null);
        assertEquals(7, server.last("/trade/customer/account/smsCode").json().get("type").getAsInt());

        // The token is saved before the merge to prove afterwards that it was replaced.
        String before = (String) SPUtils.getParam(app, "ACCESS_TOKEN", "");
        sms.codeInput.setText(AccountEndpoints.smsTo("8031110003"));
        // Entering the code finishes the SMS screen once the merge has been answered.
        await(sms::isFinishing);
        // now signed in as the phone's account, with a new token
        LoginRsp merged = PayUtil.fromJson((String) SPUtils.getParam(app, "sp_account_info", ""), LoginRsp.class);
        // The stored account is now C1003, the phone's account, and its new token is also the one
        // stored under ACCESS_TOKEN.
        assertEquals("C1003", merged.accountInfo.customerNo);
        assertEquals(merged.accountInfo.accessToken, SPUtils.getParam(app, "ACCESS_TOKEN", ""));
        assertFalse(before.equals(merged.accountInfo.accessToken));
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
    }

    @Test
    public void aPhoneAlreadyTakenByAMergedAccountEndsTheBinding() {
        BindAccountActivity bind = openBinding("C1005");
        // 7221110004 is held by a merged account; a confirm dialog naming the phone appears.
        submitPhone(bind, "7221110004");
        await(() -> bind.confirmDialog != null && bind.confirmDialog.isShowing());
        assertEquals(String.format(app.getString(R.string.paynicorn_pay_phone_number_already_used), "7221110004"),
                bind.confirmDialog.contentText.getText().toString());
        tap(bind.confirmDialog.okButton);
        // Confirming ends the binding: phoneExist was sent, but no verifyImage request, so the
        // captcha was never reached.
        assertTrue(bind.isFinishing());
        assertNull(server.last("/trade/customer/account/verifyImage"));
        assertNotNull(server.last("/trade/customer/account/phoneExist"));
    }
}
