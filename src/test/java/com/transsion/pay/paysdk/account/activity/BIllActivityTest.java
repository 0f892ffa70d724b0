/*
 * Robolectric tests of the transaction list screen, run against the server's txnList endpoint.
 * open() starts BIllActivity the way the home shortcut does and holds the first list answer on a
 * latch until the screen exists, then waits for rows to arrive. row and rows bind each adapter
 * position into a fresh view holder and read its texts, so the checks see what a user would see.
 * The tests cover paging at the end of the list, the type filter, a pulled refresh after another
 * account's transfer, and the month picker, including a month with no transactions.
 */
package com.transsion.pay.paysdk.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.Wallet;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.TransferRsp;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import standin.AccountEndpoints;
import standin.StandInServer;

/** The transaction list, by month and type, refreshed and paged. */
@RunWith(RobolectricTestRunner.class)
public class BIllActivityTest {
    /**
     * Path of the list endpoint, whose route open() wraps for the first load.
     */
    private static final String TXN_LIST = "/trade/customer/wallet/txnList";
    private StandInServer server;

    @Before
    public void setUp() {
        server = Wallet.start();
        Wallet.signIn(Wallet.ADA);
    }

    /**
     * As the home's "Transactions" shortcut opens it. The list's first answer comes after the
     * screen is drawn, as on a phone (Robolectric would run it before: the spinner that the first
     * frame starts would then stay).
     */
    private BIllActivity open() throws Exception {
        // The original route is kept both to answer through it and to restore it afterwards.
        StandInServer.Route list = server.routeOf(TXN_LIST);
        CountDownLatch drawn = new CountDownLatch(1);
        server.route(TXN_LIST, ex -> {
            // Blocks the server's thread until the screen is drawn, for at most five seconds; the
            // await's boolean result is ignored, so a missed countDown only delays the answer.
            drawn.await(5, TimeUnit.SECONDS);
            return list.answer(ex);
        });
        try {
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            BannerUtils.startActivity(main, BIllActivity.class);
            BIllActivity bills = Wallet.open(Wallet.started(main));
            // Released only after Wallet.open has returned, that is, once the first frame and its
            // spinner exist.
            drawn.countDown();
            Wallet.await(() -> bills.adapter.getItemCount() > 0);
            Wallet.settle();
            return bills;
        } finally {
            // Counted down again so that a failure before the first countDown never leaves a
            // server thread waiting; counting down a latch already at zero has no effect.
            drawn.countDown();
            // Restores the plain route, so later list requests in the test are answered at once.
            server.route(TXN_LIST, list);
        }
    }

    /** The texts of the row at this position, as the list binds it. */
    private static List<String> row(BIllActivity bills, int position) {
        // A new holder of the position's view type is created and bound on each call, so a row can
        // be read whether or not it is on screen.
        RecyclerView.ViewHolder holder = bills.adapter.createViewHolder(bills.recyclerView, bills.adapter.getItemViewType(position));
        bills.adapter.bindViewHolder(holder, position);
        return Wallet.texts(holder.itemView);
    }

    /** The first text of each row: the transactions' names, then the footer's text ("" when blank). */
    private static List<String> rows(BIllActivity bills) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bills.adapter.getItemCount(); i++) {
            List<String> texts = row(bills, i);
            // A blank footer row has no text at all and is recorded as "".
            names.add(texts.isEmpty() ? "" : texts.get(0));
        }
        return names;
    }

    private static void scrollToTheEnd(BIllActivity bills) {
        // Scrolling to the last position, the footer, is what asks for the next page; settle lets
        // the scroll and its listeners run.
        bills.recyclerView.scrollToPosition(bills.adapter.getItemCount() - 1);
        Wallet.settle();
    }

    @Test
    public void thisMonthsTransactionsComeInPagesOfTwenty() throws Exception {
        BIllActivity bills = open();
        // 21 rows are page one's 20 transactions plus the footer.
        assertEquals(21, bills.adapter.getItemCount());
        List<String> first = rows(bills);
        assertEquals("PAYOUT-Game 26", first.get(0));
        assertEquals("TRANSFER-Bola Ade", first.get(1));
        assertEquals("", first.get(20));
        Calendar now = Calendar.getInstance();
        // The label is the year, a slash, then Calendar's zero-based month plus one; for example,
        // a Calendar.MONTH of 2 shows as 3.
        assertEquals(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1), Wallet.text(bills, R.id.tv_time));

        // at the end of the list the next page comes, then none
        scrollToTheEnd(bills);
        // The second page adds five transactions: 20 + 5 + footer = 26.
        Wallet.await(() -> bills.adapter.getItemCount() == 26);
        scrollToTheEnd(bills);
        // A further scroll gets an empty page, which sets noMoreData; the count stays at 26 and
        // the footer's text changes.
        Wallet.await(() -> bills.adapter.noMoreData);
        assertEquals(26, bills.adapter.getItemCount());
        List<String> all = rows(bills);
        assertEquals("PAYOUT-Game 2", all.get(24));
        assertEquals("No more data", all.get(25));
        // page 1 is kept for the next opening
        BIllActivity again = Robolectric.buildActivity(BIllActivity.class).create().get();
        assertEquals(20, again.adapter.items.size());
    }

    @Test
    public void aTypeFilterAndAPulledRefreshAskAgain() throws Exception {
        BIllActivity bills = open();
        // tv_screen shows the filter panel, btn_passon picks a type, and btn_ok applies it and
        // hides the panel again.
        Wallet.tap(bills, R.id.tv_screen);
        assertEquals(View.VISIBLE, bills.screenLayout.getVisibility());
        Wallet.tap(bills, R.id.btn_passon);
        Wallet.tap(bills, R.id.btn_ok);
        assertEquals(View.GONE, bills.screenLayout.getVisibility());
        // 7 rows are six matching transfers plus the footer.
        Wallet.await(() -> bills.adapter.getItemCount() == 7);
        Wallet.settle();
        for (String name : rows(bills).subList(0, 6)) {
            assertEquals("TRANSFER-Bola Ade", name);
        }

        // Bola sends Ada money from his phone; a pull on the list shows it
        LoginRsp bola = PayUtil.fromJson(AccountEndpoints.signIn(Wallet.BOLA), LoginRsp.class);
        AccountRequest.TransferRequest send = new AccountRequest.TransferRequest();
        send.userIdTo = "C1001";
        send.walletCurrency = "AHA";
        send.walletAmount = "7";
        send.password = "e14fcd72fc01736928c70c08a0328de5";
        send.accessToken = bola.accountInfo.accessToken;
        send.orderId = "bola-to-ada-1";
        // The order id is marked paid on the server before the transfer request is sent.
        server.markPaid(send.orderId);
        List<String> sent = new ArrayList<>();
        // The transfer goes through NetClient the same way the app sends its requests; both
        // callbacks add to sent, so the wait ends whether it succeeds or fails.
        NetClient.secureProtocolRequestPost(PayUtil.toJson(send), ApiConsts.URL_TRANSFER, new ObjectCallBack<TransferRsp>() {
            @Override
            public void onResponse(Call call, TransferRsp rsp) {
                sent.add(rsp.result);
            }

            @Override
            public void onFailure(Call call, int code, String msg) {
                sent.add(msg);
            }
        });
        Wallet.await(() -> sent.size() == 1);
        // A result of "1" is the success value the test expects from the transfer.
        assertEquals("1", sent.get(0));
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // field is read by reflection and invoked as a pull gesture would invoke it.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(bills.refreshLayout)).onRefresh();
        // The new transfer brings the rows to 7 + 1 = 8, including the footer.
        Wallet.await(() -> bills.adapter.getItemCount() == 8);
        List<String> top = row(bills, 0);
        assertEquals("TRANSFER-Bola Ade", top.get(0));
        // The row's texts serve as the failure message; the amount appears joined to its currency,
        // as "7AHA".
        assertTrue(top.toString(), top.contains("7AHA"));
    }

    @Test
    public void theMonthPickerShowsAnotherMonth() throws Exception {
        BIllActivity bills = open();
        Calendar earlier = Calendar.getInstance();
        // Going back 35 days always lands in an earlier month, because no month has more than 31
        // days.
        earlier.add(Calendar.DAY_OF_MONTH, -35);
        Wallet.tap(bills, R.id.tv_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // The dialog holds exactly two wheels, found in layout order: year first, then month.
        assertEquals(2, wheels.size());
        wheels.get(0).setValue(earlier.get(Calendar.YEAR));
        // The month wheel takes Calendar's zero-based month as it is; the label then adds one.
        wheels.get(1).setValue(earlier.get(Calendar.MONTH));
        Wallet.tap(picker.findViewById(R.id.pay_btn_time_ok));
        assertTrue(!picker.isShowing());
        assertEquals(earlier.get(Calendar.YEAR) + "/" + (earlier.get(Calendar.MONTH) + 1), Wallet.text(bills, R.id.tv_time));
        // 3 rows are two transactions plus the footer.
        Wallet.await(() -> bills.adapter.getItemCount() == 3);
        assertEquals(List.of("TRANSFER-Bola Ade", "PAYMENT-Game 0"), rows(bills).subList(0, 2));

        // a month with nothing in it: the empty page
        Wallet.tap(bills, R.id.tv_time);
        // Only the year changes; the month wheel keeps its last value, and the list for that year
        // comes back empty.
        wheels.get(0).setValue(2001);
        Wallet.tap(picker.findViewById(R.id.pay_btn_time_ok));
        Wallet.await(() -> bills.emptyLayout.getVisibility() == View.VISIBLE);
        // The empty layout takes the place of the list rather than sitting above it.
        assertEquals(View.GONE, bills.recyclerView.getVisibility());
    }

    /**
     * Walks the view tree depth-first and collects NumberPickers in layout order; a NumberPicker
     * is tested before ViewGroup, so its own child views are never searched.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
