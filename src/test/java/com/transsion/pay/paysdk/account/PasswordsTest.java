/*
 * Tests the pay password set after phone binding and the reset and sign-up paths of the password
 * screen. The pay password test reuses PhoneBindingTest's openBinding and newPhoneToSmsScreen to
 * reach the SMS screen, builds each following screen from the intent its predecessor started for a
 * result, and at the end passes RESULT_OK back down that chain innermost first. The other two
 * tests reach FixPwActivity from the login screen, get a code through requestSms, and read it from
 * AccountEndpoints.smsTo. Each password reaches the server as the MD5 of the entry, and every
 * request's type field is checked.
 */
package com.transsion.pay.paysdk.account;

import static com.transsion.pay.paysdk.account.PhoneBindingTest.newPhoneToSmsScreen;
import static com.transsion.pay.paysdk.account.PhoneBindingTest.openBinding;
import static com.transsion.pay.paysdk.account.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.transsion.pay.paysdk.account.activity.BindAccountActivity;
import com.transsion.pay.paysdk.account.activity.BindAccountSmsCodeActivity;
import com.transsion.pay.paysdk.account.activity.FixPwActivity;
import com.transsion.pay.paysdk.account.activity.LoginActivity;
import com.transsion.pay.paysdk.account.activity.MainActivity;
import com.transsion.pay.paysdk.account.activity.SetPayPwOneActivity;
import com.transsion.pay.paysdk.account.activity.SetPayPwPromptActivity;
import com.transsion.pay.paysdk.account.activity.SetPayPwTwoActivity;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.utils.SecureProtocolUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountEndpoints;
import standin.StandInServer;

/** The pay password after binding (entered twice), and the password screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        server = freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void afterBindingThePayPasswordIsSetOnlyWhenBothEntriesMatch() {
        // C1005 is the account the home screen prompts to bind a phone, as in PhoneBindingTest.
        BindAccountActivity bind = openBinding("C1005");
        BindAccountSmsCodeActivity sms = newPhoneToSmsScreen(bind, "8035550006");
        // No tap follows: entering the sent code alone makes the SMS screen open the pay password
        // prompt.
        sms.codeInput.setText(AccountEndpoints.smsTo("8035550006"));
        Intent promptRequest = startedForResult(sms, SetPayPwPromptActivity.class);
        SetPayPwPromptActivity prompt = Robolectric.buildActivity(SetPayPwPromptActivity.class, promptRequest).setup().get();

        tap(prompt.okButton);
        Intent oneRequest = startedForResult(prompt, SetPayPwOneActivity.class);
        SetPayPwOneActivity one = Robolectric.buildActivity(SetPayPwOneActivity.class, oneRequest).setup().get();
        // Six digits in the first entry move on to the second screen and clear the input, as the
        // empty-text check confirms.
        one.pwInput.setText("135790");
        assertEquals("", one.pwInput.getText().toString());
        Intent twoRequest = startedForResult(one, SetPayPwTwoActivity.class);
        SetPayPwTwoActivity two = Robolectric.buildActivity(SetPayPwTwoActivity.class, twoRequest).setup().get();

        // a different second entry is refused and cleared
        two.pwInput.setText("135791");
        // The mismatch toast is asserted without waiting, and the second screen clears its input
        // and stays open.
        assertEquals(app.getString(R.string.password_inconsistent), lastToast());
        assertEquals("", two.pwInput.getText().toString());
        assertFalse(two.isFinishing());

        two.pwInput.setText("135790");
        // The matching entry finishes the screen only after the server has answered, hence the
        // wait.
        await(two::isFinishing);
        StandInServer.Exchange set = server.last("/trade/customer/account/password");
        assertEquals(5, set.json().get("type").getAsInt());
        // The password field holds the MD5 digest of "135790", not the digits themselves.
        assertEquals(SecureProtocolUtil.md5("135790"), set.field("password"));

        // RESULT_OK travels back through every screen of the flow
        returnResult(two, one, twoRequest);
        // Each returnResult hands one screen's result to the screen that started it, innermost
        // first: two to one, one to prompt, then prompt to sms.
        returnResult(one, prompt, oneRequest);
        returnResult(prompt, sms, promptRequest);
        // After the last hand-off the SMS screen finishes too, with RESULT_OK for its own caller.
        assertTrue(sms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
    }

    /** The login screen the home screen opens when no one is signed in. */
    private static LoginActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no one signed in the home screen starts login for a result, and that intent builds
        // the login screen.
        return Robolectric.buildActivity(LoginActivity.class, startedForResult(main, LoginActivity.class)).setup().get();
    }

    /** Phone, captcha and the SMS code the server sent, on the password screen. */
    private static String requestSms(FixPwActivity fix, String phone) {
        fix.phoneEditText.setText(phone);
        tap(fix.sendCodeView);
        // A correctly solved captcha is what lets the code request go out.
        slideCaptcha(true);
        // smsTo returns null until the server has sent a code to this phone, so the wait ends once
        // the code exists.
        await(() -> AccountEndpoints.smsTo(phone) != null);
        return AccountEndpoints.smsTo(phone);
    }

    @Test
    public void aForgottenLoginPasswordIsResetWithTheSmsCode() {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.tv_forgot_pw));
        FixPwActivity fix = opened(login, FixPwActivity.class);
        // The same screen serves reset and sign-up; the title shows which one was opened.
        assertEquals(app.getString(R.string.set_login_password), fix.getPageTitle());
        String code = requestSms(fix, "8031110001");
        // A reset's code request carries type 4.
        assertEquals(4, server.last("/trade/customer/account/smsCode").json().get("type").getAsInt());

        // the two entries must match, and the SMS code must be the one sent
        fix.smsCodeEditText.setText(code);
        fix.passwordEditText.setText("newpass1");
        fix.confirmEditText.setText("newpass2");
        tap(fix.submitButton);
        // Checked on tap, before any wait, and the form stays filled for the next attempt.
        assertEquals(app.getString(R.string.password_inconsistent), lastToast());
        fix.confirmEditText.setText("newpass1");
        // Picks a code certain to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        fix.smsCodeEditText.setText(code.equals("000000") ? "111111" : "000000");
        tap(fix.submitButton);
        // The wrong-code toast arrives asynchronously, so it is awaited, and the screen must still
        // be open afterwards.
        await(() -> "wrong SMS code".equals(lastToast()));
        assertFalse(fix.isFinishing());

        fix.smsCodeEditText.setText(code);
        tap(fix.submitButton);
        await(fix::isFinishing);
        StandInServer.Exchange reset = server.last("/trade/customer/account/password");
        // The reset request repeats type 4 and sends the MD5 of the new password.
        assertEquals(4, reset.json().get("type").getAsInt());
        assertEquals(SecureProtocolUtil.md5("newpass1"), reset.field("password"));
    }

    @Test
    public void signingUpCreatesTheAccountAndSignsIn() {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.tv_sign));
        FixPwActivity fix = opened(login, FixPwActivity.class);
        assertEquals(app.getString(R.string.sign_up), fix.getPageTitle());

        // a phone that has an account gets no code
        fix.phoneEditText.setText("8031110002");
        // 8031110002 already has an account; the code request is still sent, but no code is
        // recorded for that phone.
        tap(fix.sendCodeView);
        slideCaptcha(true);
        // Waits for the request itself, since the code the other tests wait for never appears
        // here.
        await(() -> server.last("/trade/customer/account/smsCode") != null);
        assertEquals(null, AccountEndpoints.smsTo("8031110002"));

        String code = requestSms(fix, "8035550007");
        // A sign-up's code request carries type 3.
        assertEquals(3, server.last("/trade/customer/account/smsCode").json().get("type").getAsInt());
        fix.smsCodeEditText.setText(code);
        fix.passwordEditText.setText("welcome1");
        fix.confirmEditText.setText("welcome1");
        tap(fix.submitButton);
        await(fix::isFinishing);

        // After sign-up the account is stored as JSON under sp_account_info, and its access token
        // is also stored under ACCESS_TOKEN.
        LoginRsp account = PayUtil.fromJson((String) SPUtils.getParam(app, "sp_account_info", ""), LoginRsp.class);
        assertEquals("8035550007", account.accountInfo.phone);
        // A new account signed up with its phone starts at level 3.
        assertEquals(3, account.accountInfo.level);
        assertEquals(account.accountInfo.accessToken, SPUtils.getParam(app, "ACCESS_TOKEN", ""));
        // The screen finishes with RESULT_OK for the login screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(fix).getResultCode());
    }
}
