package com.transsion.pay.paysdk.account;

import static com.transsion.pay.paysdk.account.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.activity.AccountSafeActivity;
import com.transsion.pay.paysdk.account.activity.BindAccountActivity;
import com.transsion.pay.paysdk.account.activity.BindAccountSmsCodeActivity;
import com.transsion.pay.paysdk.account.activity.MainActivity;
import com.transsion.pay.paysdk.account.activity.MyActivity;
import com.transsion.pay.paysdk.account.activity.SelectCountryActivity;
import com.transsion.pay.paysdk.account.activity.SetPayPwOneActivity;
import com.transsion.pay.paysdk.account.activity.SetPayPwTwoActivity;
import com.transsion.pay.paysdk.account.activity.SetProActivity;
import com.transsion.pay.paysdk.account.dialog.BindPhoneDialog;
import com.transsion.pay.paysdk.manager.PayActivity;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.SecureProtocolUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;
import standin.StandInServer;

/** Account and security (its password row), the legal links, and the country list. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {
    /**
     * Used to read back the fields of the SMS and password requests the screens send.
     */
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        server = freshServer();
        app = RuntimeEnvironment.getApplication();
        // Reset on every test because a value set by one test would otherwise remain for the next.
        DeepLinkUtils.userAgreementUrl = "";
        DeepLinkUtils.privacyAgreementUrl = "";
    }

    /** Row "position" of the profile hub, opened from the home screen's "me" icon. */
    private <T extends Activity> T openFromMe(int position, Class<T> screen) {
        // The position is a zero-based adapter position in the hub's banner list. These tests use
        // row 1 for account safety and row 2 for the legal screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.iv_my));
        MyActivity me = opened(main, MyActivity.class);
        tapRow(me.rvBanners, position);
        return opened(me, screen);
    }

    @Test
    public void thePasswordRowSetsANewPayPasswordAfterTheCaptchaAndTheSms() {
        // This account goes straight from the password row to the SMS screen. The customer signed
        // in as C1005 in the next test gets the bind prompt instead.
        signIn("8031110001");
        AccountSafeActivity safe = openFromMe(1, AccountSafeActivity.class);
        // Only one row is shown, the payment-password row.
        assertEquals(1, safe.bannerAdapter.getItemCount());
        assertEquals(app.getString(R.string.paynicorn_pay_set_payment_password),
                text(row(safe.recyclerView, 0), R.id.tv_banner_name));

        tapRow(safe.recyclerView, 0);
        Intent sms = startedForResult(safe, BindAccountSmsCodeActivity.class);
        BindAccountSmsCodeActivity code = Robolectric.buildActivity(BindAccountSmsCodeActivity.class, sms).setup().get();
        assertEquals("8031110001", code.phoneView.getText().toString());
        slideCaptcha(true);
        await(() -> AccountEndpoints.smsTo("8031110001") != null);
        // The SMS request carries type 6, the same type the password request carries at the end of
        // the flow.
        assertEquals(6, server.last("/trade/customer/account/smsCode").json().get("type").getAsInt());

        // Filling in the full code advances to the next screen without any button tap. The same
        // happens with both password inputs below.
        code.codeInput.setText(AccountEndpoints.smsTo("8031110001"));
        Intent one = startedForResult(code, SetPayPwOneActivity.class);
        SetPayPwOneActivity first = Robolectric.buildActivity(SetPayPwOneActivity.class, one).setup().get();
        first.pwInput.setText("246810");
        Intent two = startedForResult(first, SetPayPwTwoActivity.class);
        SetPayPwTwoActivity second = Robolectric.buildActivity(SetPayPwTwoActivity.class, two).setup().get();
        second.pwInput.setText("246810");
        // A second entry that matches the first sends the password and finishes the screen.
        await(second::isFinishing);

        StandInServer.Exchange set = server.last("/trade/customer/account/password");
        assertEquals(6, set.json().get("type").getAsInt());
        // The password goes to the server as the MD5 of the digits, not as plain text.
        assertEquals(SecureProtocolUtil.md5("246810"), set.field("password"));
        // each screen hands RESULT_OK back to the one before it
        returnResult(second, first, two);
        assertTrue(first.isFinishing());
        returnResult(first, code, one);
        assertTrue(code.isFinishing());
        // The last hand-back leaves the SMS screen finished with RESULT_OK for the account-safety
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
    }

    @Test
    public void belowLevelThreeThePhoneIsBoundFirstWithACountryFromTheIndexedList() {
        signIn("C1005");
        AccountSafeActivity safe = openFromMe(1, AccountSafeActivity.class);
        tapRow(safe.recyclerView, 0);
        // Below level three the row shows BindPhoneDialog instead of starting the SMS flow. Its
        // set button starts the bind screen.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof BindPhoneDialog);
        tap(prompt.findViewById(R.id.btn_set));
        Intent bindRequest = startedForResult(safe, BindAccountActivity.class);
        // the payment-password row binds the phone on the way to the payment password
        assertEquals("fix_pw_type_pay", bindRequest.getStringExtra("key_from_where_to_where"));
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, bindRequest).setup().get();

        // the country list: a letter header above the first country of each letter
        tap(bind.areaCodeView);
        Intent pick = startedForResult(bind, SelectCountryActivity.class);
        SelectCountryActivity countries = Robolectric.buildActivity(SelectCountryActivity.class, pick).setup().get();
        await(() -> countries.countries != null && countries.adapter.getItemCount() > 0);
        RecyclerView list = countries.recyclerView;
        layout(list);
        // The letter header's height is dimen_28, so the first item sits exactly that far down
        // from the list top.
        int header = app.getResources().getDimensionPixelSize(R.dimen.dimen_28);
        assertEquals(header, list.getChildAt(0).getTop());
        // Items under the same letter touch, with no gap between them.
        assertEquals(list.getChildAt(0).getBottom(), list.getChildAt(1).getTop());
        // The gap before the first B country equals one header, showing a header is drawn only
        // where the letter changes.
        int firstB = firstWithLetter(countries, 'B');
        assertEquals(header, list.findViewHolderForAdapterPosition(firstB).itemView.getTop()
                - list.findViewHolderForAdapterPosition(firstB - 1).itemView.getBottom());

        // The search filters the adapter as text is set. "ken" leaves one country.
        countries.searchView.setText("ken");
        assertEquals(1, countries.adapter.getItemCount());
        tapRow(list, 0);
        assertEquals("Kenya", shadowOf(countries).getResultIntent().getStringExtra("ccname"));
        returnResult(countries, bind, pick);
        // Picking a country updates three things on the bind screen: the shown "+254", the stored
        // area code without the plus, and the currency "KES".
        assertEquals("+254", bind.areaCodeView.getText().toString());
        assertEquals("254", bind.areaCode);
        assertEquals("KES", bind.currencyCode);
    }

    /**
     * Scans the adapter items in order and returns the first whose cn starts with the letter.
     * Throws when none does, so a missing letter fails the test with a clear message.
     */
    private static int firstWithLetter(SelectCountryActivity countries, char letter) {
        for (int i = 0; i < countries.adapter.items.size(); i++) {
            if (countries.adapter.items.get(i).cn.charAt(0) == letter) {
                return i;
            }
        }
        throw new AssertionError("no country with " + letter);
    }

    @Test
    public void theLegalRowsOpenTheTermsAndThePrivacyPolicy() {
        signIn("8031110001");
        SetProActivity legal = openFromMe(2, SetProActivity.class);
        // The legal screen has two rows, terms first and privacy second.
        assertEquals(2, legal.bannerAdapter.getItemCount());
        assertEquals(app.getString(R.string.paynicorn_pay_terms_of_use), text(row(legal.recyclerView, 0), R.id.tv_banner_name));

        DeepLinkUtils.userAgreementUrl = "https://account.pay.example/terms";
        // A configured agreement URL is passed unchanged to PayActivity under QUICK_PAY_URL_KEY.
        tapRow(legal.recyclerView, 0);
        Intent terms = started(legal, PayActivity.class);
        assertEquals("https://account.pay.example/terms", terms.getStringExtra("QUICK_PAY_URL_KEY"));

        // without a configured address the built-in one is used
        tapRow(legal.recyclerView, 1);
        Intent privacy = started(legal, PayActivity.class);
        assertEquals("https://account-test.payments.example/privacyPolicy?v=20220624V1", privacy.getStringExtra("QUICK_PAY_URL_KEY"));
    }
}
