/*
 * Opens the wallet home the way AccountInfoManager.skipMainActivity does and checks what it shows
 * and where each tap leads. Accounts are signed in through Wallet or written straight into shared
 * preferences. cards scrolls the home's single recycler one position at a time and lays it out at
 * a fixed 1080 by 1920, because only laid-out positions have views to read. The first two tests
 * load the common config so the banner list exists before the home is built. The last two cover an
 * account below level 3 and one with no usable token, and both keep the user away from the home's
 * content.
 */
package com.transsion.pay.paysdk.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.transsion.pay.paysdk.account.AccountInfoManager;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.Wallet;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.ConfigLoader;
import com.transsion.pay.paysdk.manager.PayActivity;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The wallet home, opened as AccountInfoManager opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Wallet.start();
    }

    /**
     * skipMainActivity is given the application rather than an activity, so the started intent is
     * read from what the app started.
     */
    private MainActivity open() {
        Wallet.clearStarted();
        AccountInfoManager.getInstance().skipMainActivity(RuntimeEnvironment.getApplication());
        MainActivity main = Wallet.open(Wallet.startedFromApp());
        Wallet.settle();
        return main;
    }

    /** The texts of every home card, scrolled into view one by one. */
    private static List<String> cards(MainActivity main) {
        List<String> texts = new ArrayList<>();
        // Goes by the adapter's count rather than the visible children, so rows off screen are
        // read too.
        for (int i = 0; i < main.balanceAdapter.getItemCount(); i++) {
            main.balanceRecycler.scrollToPosition(i);
            // scrollToPosition only requests a layout. Idling and then measuring and laying out by
            // hand make the recycler bind position i, and findViewByPosition returns nothing for a
            // position that has not been laid out.
            Wallet.idle(10);
            main.balanceRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            main.balanceRecycler.layout(0, 0, 1080, 1920);
            View card = main.balanceRecycler.getLayoutManager().findViewByPosition(i);
            // A card's texts are joined with "|" so each card compares as one string, for example
            // "NGN Balance|5000.00|NGN".
            texts.add(String.join("|", Wallet.texts(card)));
        }
        return texts;
    }

    @Test
    public void showsTheAccountItsBalancesTransactionsFriendsAndBanner() {
        LoginRsp stored = Wallet.signIn(Wallet.ADA);
        // the home's banner comes with the common config that init loads
        ConfigLoader.requestCommonConfig("key-3000001", "1000001", "2000001", null);
        // The config loads in the background. The test waits until DeepLinkUtils.bannerList is set
        // so the banner is there when the home builds its rows.
        Wallet.await(() -> DeepLinkUtils.bannerList != null);

        MainActivity main = open();
        // Balances arrive from the server after start, so the test waits for the first rows.
        Wallet.await(() -> main.balanceItems.size() > 0);
        Wallet.settle();

        // URL_ACCOUNT_INFO: a level 3 account (no bind bar), and the stored account is the answer
        assertEquals(View.GONE, main.findViewById(R.id.ll_bind_phone).getVisibility());
        // The home rewrites the stored account from its own account-info answer, and the token
        // must still match the one used to sign in.
        LoginRsp saved = PayUtil.fromJson((String) SPUtils.getParam(main, "sp_account_info", ""), LoginRsp.class);
        assertEquals("Ada Obi", saved.accountInfo.nickName);
        assertEquals(stored.accountInfo.accessToken, saved.accountInfo.accessToken);
        // the banner, URL_BALANCE's wallets, URL_QUERYTXN_LIST's two latest and URL_FRIENDS_LIST
        List<String> cards = cards(main);
        // Five rows: the banner at 0, the virtual-currency wallet with its three buttons, the
        // local-currency wallet, recent transactions and friends.
        assertEquals(5, cards.size());
        assertTrue(main.balanceItems.get(0).isBanner);
        assertEquals("AHA Balance|250.00|AHA|Send|Receive|Top up", cards.get(1));
        assertEquals("NGN Balance|5000.00|NGN", cards.get(2));
        // Only the heading and two entries are fixed here; the rest of the transaction card's text
        // is not compared.
        assertTrue(cards.get(3), cards.get(3).startsWith("Recent transactions|"));
        assertTrue(cards.get(3), cards.get(3).contains("PAYOUT-Game 26|31AHA|"));
        assertTrue(cards.get(3), cards.get(3).contains("TRANSFER-Bola Ade|30AHA|"));
        assertEquals("My friends|Bola Ade|", cards.get(4));
        // the answers are kept for the next start
        assertTrue(((String) SPUtils.getParam(main, "sp_main_balance", "")).contains("5000.00"));
    }

    @Test
    public void itsShortcutsCardsAndButtonsOpenTheirScreens() {
        Wallet.signIn(Wallet.ADA);
        ConfigLoader.requestCommonConfig("key-3000001", "1000001", "2000001", null);
        Wallet.await(() -> DeepLinkUtils.bannerList != null);
        MainActivity main = open();
        Wallet.await(() -> main.balanceItems.size() > 0);
        // Reads every card once so each row gets bound, then scrolls back to the top, where the
        // shortcuts and wallet buttons are tapped.
        cards(main);
        main.balanceRecycler.scrollToPosition(0);
        Wallet.settle();
        // Laid out again after the scroll, reusing the earlier measure, so position 0's views are
        // placed before they are tapped.
        main.balanceRecycler.layout(0, 0, 1080, 1920);

        // Cleared so that each started intent read below is the one the tap just caused.
        Wallet.clearStarted();
        Wallet.tapRow(main, "Scan");
        assertEquals(ScanQRCodeActivity.class.getName(), Wallet.className(Wallet.started(main)));
        Wallet.tapRow(main, "My friends");
        Intent friends = Wallet.started(main);
        assertEquals(MyFriendsActivity.class.getName(), Wallet.className(friends));
        // The friends screen opens in two modes told apart by key_to_friends: "main" from the card
        // and "send" from the wallet's Send button.
        assertEquals("main", friends.getStringExtra("key_to_friends"));
        Wallet.tapRow(main, "Transactions");
        assertEquals(BIllActivity.class.getName(), Wallet.className(Wallet.started(main)));
        Wallet.tap(main, R.id.iv_my);
        assertEquals(MyActivity.class.getName(), Wallet.className(Wallet.started(main)));

        Wallet.tapRow(main, "Send");
        Intent send = Wallet.started(main);
        assertEquals(MyFriendsActivity.class.getName(), Wallet.className(send));
        assertEquals("send", send.getStringExtra("key_to_friends"));
        Wallet.tapRow(main, "Receive");
        assertEquals(MyQRCodeActivity.class.getName(), Wallet.className(Wallet.started(main)));
        // top-up: a level 3 account with a pay password tops up the virtual currency
        Wallet.tapRow(main, "Top up");
        Intent topUp = Wallet.started(main);
        assertEquals(RechargeActivity.class.getName(), Wallet.className(topUp));
        // The top-up carries the currency of the wallet whose button was tapped.
        assertEquals("AHA", topUp.getStringExtra("rechargeWalletCurrency"));

        // the banner opens its page
        View bannerCard = main.balanceRecycler.getLayoutManager().findViewByPosition(0);
        com.transsion.pay.paysdk.account.banner.Banner banner = bannerCard.findViewById(R.id.banner);
        // The banner's pager is measured and laid out by hand at 1000 by 300 so that it has a
        // first page to tap.
        banner.getViewPager2().measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        banner.getViewPager2().layout(0, 0, 1000, 300);
        // ViewPager2 holds its pages in a RecyclerView, which is its first child.
        androidx.recyclerview.widget.RecyclerView pages = (androidx.recyclerview.widget.RecyclerView) banner.getViewPager2().getChildAt(0);
        Wallet.tap(pages.getChildAt(0));
        Intent page = Wallet.started(main);
        assertEquals(PayActivity.class.getName(), Wallet.className(page));
        // The banner opens PayActivity with the first banner's skipUrl as the page address.
        assertEquals(DeepLinkUtils.bannerList.get(0).skipUrl, page.getStringExtra("QUICK_PAY_URL_KEY"));

        // a friend opens their page, the last cell the friends list
        main.balanceRecycler.scrollToPosition(4);
        Wallet.settle();
        main.balanceRecycler.layout(0, 0, 1080, 1920);
        // Tapping a friend passes the friend's record as JSON, here with customer number C1002.
        Wallet.tapRow(main, "Bola Ade");
        Intent friend = Wallet.started(main);
        assertEquals(CheckFriendResultActivity.class.getName(), Wallet.className(friend));
        assertTrue(friend.getStringExtra("key_check_friends_result").contains("\"customerNo\":\"C1002\""));
    }

    @Test
    public void belowLevelThreeTheBindPromptStandsInTheWay() {
        AccountInfoManager manager = AccountInfoManager.getInstance();
        // Efe signed in with a third-party account only (level 1)
        SPUtils.setParam(RuntimeEnvironment.getApplication(), "sp_account_info", "");
        // The stored account is emptied first and then replaced with the server's sign-in answer
        // for C1005 and its token, so the home opens as that level 1 account without a login
        // screen.
        String json = standin.AccountEndpoints.signIn("C1005");
        LoginRsp efe = PayUtil.fromJson(json, LoginRsp.class);
        SPUtils.setParam(RuntimeEnvironment.getApplication(), "sp_account_info", json);
        SPUtils.setParam(RuntimeEnvironment.getApplication(), "ACCESS_TOKEN", efe.accountInfo.accessToken);

        MainActivity main = open();
        // Below level 3 the bind bar shows and a prompt dialog opens on start.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bind_phone).getVisibility());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.dismiss();
        // The dismissed dialog is dropped from the field before the next tap, which is expected to
        // show a prompt again.
        main.bindDialog = null;
        Wallet.clearStarted();
        Wallet.tapRow(main, "Transactions");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The tap that needs level 3 starts nothing. Only the prompt's btn_set goes on, to
        // BindAccountActivity with the from_safe_account marker.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Wallet.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_set));
        Intent bind = Wallet.started(main);
        assertEquals(BindAccountActivity.class.getName(), Wallet.className(bind));
        assertEquals("from_safe_account", bind.getStringExtra("key_from_where_to_where"));
    }

    @Test
    public void withoutAValidTokenItSendsTheUserToSignIn() {
        // nothing stored: the login screen, told to come back here
        MainActivity first = open();
        Intent login = Wallet.started(first);
        assertEquals(LoginActivity.class.getName(), Wallet.className(login));
        // Before handing off, the home records in shared preferences where the login should return
        // to.
        assertEquals("from_safe_account", SPUtils.getParam(first, "sp_key_from_where_to_login", ""));

        // a token the server no longer knows (101041): the same
        SPUtils.setParam(RuntimeEnvironment.getApplication(), "ACCESS_TOKEN", "expired-token");
        // The return marker is reset so the check below proves that the second home wrote it
        // again.
        SPUtils.setParam(RuntimeEnvironment.getApplication(), "sp_key_from_where_to_login", "");
        MainActivity second = open();
        // This time the refusal comes from the server answer, so the test waits for the login
        // start instead of reading it at once.
        Wallet.await(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), Wallet.className(Wallet.started(second)));
        assertEquals("from_safe_account", SPUtils.getParam(second, "sp_key_from_where_to_login", ""));
    }
}
