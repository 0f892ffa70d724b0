/*
 * Checks two things: that the router maps the account route to AccountInfoManager, and that every
 * account screen can be launched with a signed-in session. The screen test queues all launches
 * from one host activity, then opens them in order. It checks that each screen builds a window and
 * that no logged error carries a stack trace. Logging is switched on for that test and off again
 * in tearDown.
 */
package com.transsion.pay.paysdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.transsion.pay.mrouter.MRouter;
import com.transsion.pay.paysdk.account.activity.AccountSafeActivity;
import com.transsion.pay.paysdk.account.activity.BIllActivity;
import com.transsion.pay.paysdk.account.activity.ContactActivity;
import com.transsion.pay.paysdk.account.activity.DistributeActivity;
import com.transsion.pay.paysdk.account.activity.FixNickNameActivity;
import com.transsion.pay.paysdk.account.activity.HeaderActivity;
import com.transsion.pay.paysdk.account.activity.MyActivity;
import com.transsion.pay.paysdk.account.activity.MyQRCodeActivity;
import com.transsion.pay.paysdk.account.activity.NearbyPeopleActivity;
import com.transsion.pay.paysdk.account.activity.NewFriendsActivity;
import com.transsion.pay.paysdk.account.activity.PassOnActivity;
import com.transsion.pay.paysdk.account.activity.PersonDataActivity;
import com.transsion.pay.paysdk.account.activity.RechargeActivity;
import com.transsion.pay.paysdk.account.activity.ScanQRCodeActivity;
import com.transsion.pay.paysdk.account.activity.SetPayPwPromptActivity;
import com.transsion.pay.paysdk.account.activity.SetPayPwTwoActivity;
import com.transsion.pay.paysdk.account.activity.SetProActivity;
import com.transsion.pay.paysdk.account.activity.AddFriendActivity;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.AccountEndpoints;

/** The account module is registered by its route, and each of its screens opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {

    @Before
    public void setUp() {
        Wallet.start();
    }

    @After
    public void tearDown() {
        // isLogOpen is static, so it is reset here to keep it from carrying over into other tests.
        PaySDKLogUtil.isLogOpen = false;
    }

    @Test
    public void theRouteNamesTheAccountManager() throws Exception {
        // The router must be initialized with the application before its route table has entries.
        MRouter.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        // The route table maps a route string to a class name, which is a string rather than a
        // Class object.
        String name = MRouter.getInstance().getRoutes().get("/account/AccountManager");
        assertEquals(AccountInfoManager.class.getName(), name);
        // PaySDKManager.checkAccountClass loads the class by that name; its calls then go to the instance
        assertSame(AccountInfoManager.getInstance(), Class.forName(name).getMethod("getInstance").invoke(null));
    }

    /**
     * Every screen, signed in (the token and account that sign-in stores), started with the extras
     * its starter gives it, opens and takes its first answers without an error.
     */
    @Test
    public void everyScreenOpensSignedIn() {
        // With logging on, errors a screen catches reach ShadowLog under the tag checked at the
        // end.
        PaySDKLogUtil.isLogOpen = true;
        LoginRsp ada = Wallet.signIn(Wallet.ADA);
        // A real order, so screens that load by txnId get a successful answer.
        String txnId = AccountEndpoints.placeOrder("12.00", "AHA", "NG");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A second customer, already a friend, serialized the way the transfer and friend-result
        // screens expect in their extras.
        String bola = "{\"nickName\":\"Bola Ade\",\"phone\":\"8031110002\",\"userIdTo\":\"C1002\",\"customerNo\":\"C1002\",\"isFriend\":true}";

        BannerUtils.startMainActivity(host);
        BannerUtils.startLoginActivity(host);
        BannerUtils.startBalanceActivity(host, txnId);
        BannerUtils.startCheckPaymentWithTxn(host, txnId);
        BannerUtils.startCheckPaymentActivity(host, "10", 0, "NG");
        BannerUtils.startActivity(host, BIllActivity.class);
        // These screens are started with hand-built intents carrying the extras their starters
        // would supply.
        host.startActivity(new Intent(host, RechargeActivity.class).putExtra("rechargeWalletCurrency", "AHA"));
        host.startActivity(new Intent(host, PassOnActivity.class).putExtra("sp_account_info", bola));
        BannerUtils.startActivity(host, MyQRCodeActivity.class);
        BannerUtils.startMyFriendsActivity(host, "main");
        BannerUtils.startMyFriendsActivity(host, "send");
        BannerUtils.startActivityForResult(host, NewFriendsActivity.class);
        BannerUtils.startActivity(host, NearbyPeopleActivity.class);
        host.startActivity(new Intent(host, AddFriendActivity.class).putExtra("key_add_friends", "search"));
        host.startActivity(new Intent(host, AddFriendActivity.class).putExtra("key_add_friends", "add"));
        BannerUtils.startCheckFriendResultActivity(host, bola);
        BannerUtils.startActivity(host, ContactActivity.class);
        BannerUtils.startActivity(host, MyActivity.class);
        BannerUtils.startActivity(host, PersonDataActivity.class);
        BannerUtils.startActivityForResult(host, FixNickNameActivity.class);
        BannerUtils.startActivityForResult(host, HeaderActivity.class);
        BannerUtils.startActivity(host, AccountSafeActivity.class);
        BannerUtils.startActivity(host, SetProActivity.class);
        BannerUtils.startSelectCountryActivity(host);
        BannerUtils.startBindAccountActivity(host, "from_safe_account");
        // The arguments are positional: phone, area code 234, currency, origin, a flag, two zero
        // values, an empty string and a flag, matching the starter's parameters.
        BannerUtils.startBindAccountSmsCodeActivity(host, ada.accountInfo.phone, 234, "NGN", "from_safe_account", true, 0, 0, "", false);
        host.startActivity(new Intent(host, SetPayPwPromptActivity.class).putExtra("sms_code_phone", ada.accountInfo.phone)
                .putExtra("sms_code_areacode", 234).putExtra("sms_code_currency", "NGN").putExtra("sms_code_fromtype", "from_safe_account"));
        BannerUtils.startSetPayPwOneActivity(host, ada.accountInfo.phone, 234, "NGN", "from_safe_account", true, "123456", false);
        // The second password screen receives everything the first one would pass on, including
        // the SMS code and the first-step password value.
        host.startActivity(new Intent(host, SetPayPwTwoActivity.class).putExtra("sms_code_phone", ada.accountInfo.phone)
                .putExtra("sms_code_areacode", 234).putExtra("sms_code_currency", "NGN").putExtra("sms_code_fromtype", "from_safe_account")
                .putExtra("sms_code_sms", "123456").putExtra("sms_code_pw", "e10adc3949ba59abbe56e057f20f883e"));
        BannerUtils.startFixPwActivity(host, "fix_pw_type_forget", "from_safe_account");
        BannerUtils.startFixPwActivity(host, "fix_pw_type_sign", "");
        BannerUtils.startFixPwActivity(host, "set_pw_type_pay", "aries_balance");
        // DistributeActivity reads the txnId from the query of its data URI rather than from an
        // extra.
        host.startActivity(new Intent(host, DistributeActivity.class).setData(Uri.parse("https://shop.example/pay?txnId=" + txnId)));
        // getAuthCode also starts a screen from the host, so it counts as one of the launches.
        AccountInfoManager.getInstance().getAuthCode(host, rsp -> { });
        BannerUtils.startActivity(host, ScanQRCodeActivity.class);

        List<Intent> starts = new ArrayList<>();
        Intent next;
        // Each intent taken off is inserted at the front, which reverses the order they come out
        // in. The screens then open in the order they were launched.
        while ((next = shadowOf(host).getNextStartedActivity()) != null) {
            starts.add(0, next);
        }
        List<String> opened = new ArrayList<>();
        for (Intent start : starts) {
            Activity screen = Wallet.open(start);
            // Settling after each open lets the screen's first network answers arrive before the
            // next screen opens.
            Wallet.settle();
            assertNotNull(screen.getWindow().getDecorView());
            opened.add(screen.getClass().getSimpleName());
        }
        // 35 launches but 30 distinct classes. The five extra come from the two check-payment
        // starts, the two friends starts, the two add-friend intents and the three password-fix
        // starts.
        assertEquals(35, opened.size());
        assertEquals(30, new java.util.HashSet<>(opened).size());
        // an answer that a screen fails to take is caught and logged by ObjectCallBack
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TranssionPay")) {
            // A logged error containing a "\tat " stack frame means a screen threw while taking an
            // answer. The message doubles as the failure text.
            assertTrue(item.msg, item.type != Log.ERROR || !item.msg.contains("\tat "));
        }
    }
}
