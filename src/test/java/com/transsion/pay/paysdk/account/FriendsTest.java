/*
 * Drives the friends screens end to end under Robolectric against a server from freshServer,
 * replaced before every test. The home screen's shortcut opens the friends list, and its tab row,
 * search box and add button lead to the request, search, country, nearby and friend-page screens.
 * Tests switch the signed-in account midway with signIn, so one test can send a friend request and
 * then accept it as the other user. Screens started for a result are built from the recorded
 * intent, and their answer is handed back with receiveResult or returnResult.
 */
package com.transsion.pay.paysdk.account;

import static com.transsion.pay.paysdk.account.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.transsion.pay.paysdk.account.activity.AddFriendActivity;
import com.transsion.pay.paysdk.account.activity.CheckFriendResultActivity;
import com.transsion.pay.paysdk.account.activity.ContactActivity;
import com.transsion.pay.paysdk.account.activity.LoginActivity;
import com.transsion.pay.paysdk.account.activity.MainActivity;
import com.transsion.pay.paysdk.account.activity.MyFriendsActivity;
import com.transsion.pay.paysdk.account.activity.NearbyPeopleActivity;
import com.transsion.pay.paysdk.account.activity.NewFriendsActivity;
import com.transsion.pay.paysdk.account.activity.PassOnActivity;
import com.transsion.pay.paysdk.account.activity.SelectCountryActivity;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The friends list and its tabs, searching, friend requests, SMS invites, people nearby. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = freshServer();
    }

    /** The home screen's "my friends" shortcut. */
    private MyFriendsActivity openMyFriends() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 1 of the home menu is the friends entry, and the friends screen is taken from what
        // MainActivity started.
        tapRow(main.findViewById(R.id.rv_main), 1);
        MyFriendsActivity friends = opened(main, MyFriendsActivity.class);
        // && binds tighter than ||, so the wait ends either when the list request was sent and at
        // least one friend row is bound, or when the empty layout shows; this lets the helper
        // serve accounts with and without friends.
        await(() -> server.last("/trade/customer/friend/list") != null && friends.friendsAdapter.getItemCount() > 0
                || friends.noDataLayout.getVisibility() == View.VISIBLE);
        return friends;
    }

    private static String tabName(MyFriendsActivity friends, int position) {
        return text(row(friends.tabsRecyclerView, position), R.id.tv_friends_tab_name);
    }

    @Test
    public void myFriendsListsTheFriendsWithTabsForInviteNearbyAndNewFriends() {
        signIn("8031110001");
        MyFriendsActivity friends = openMyFriends();
        Context app = RuntimeEnvironment.getApplication();

        assertEquals(1, friends.friendsAdapter.getItemCount());
        View bola = row(friends.friendsRecyclerView, 0);
        // Names are shown behind the name label string, so the expected text is that resource
        // followed by the display name.
        assertEquals(app.getString(R.string.paynicorn_pay_name) + "Bola Ade", text(bola, R.id.tv_name));
        // A normal sign-in gives three tabs in the order invite, nearby, new friends.
        assertEquals(3, friends.tabsAdapter.getItemCount());
        assertEquals(app.getString(R.string.paynicorn_pay_invite_friends), tabName(friends, 0));
        assertEquals(app.getString(R.string.paynicorn_pay_find_people_nearby), tabName(friends, 1));
        assertEquals(app.getString(R.string.paynicorn_pay_new_friends), tabName(friends, 2));

        // Tab 2 opens the request list for a result, which lets the list react when the user comes
        // back.
        tapRow(friends.tabsRecyclerView, 2);
        startedForResult(friends, NewFriendsActivity.class);

        // a friend's row opens the friend's page; transfer hands the friend to the transfer screen
        tap(bola);
        CheckFriendResultActivity check = opened(friends, CheckFriendResultActivity.class);
        assertEquals(app.getString(R.string.paynicorn_pay_phone) + "8031110002", text(check.getWindow().getDecorView(), R.id.tv_phone));
        // The add button stays hidden for someone who is already a friend, while a search result
        // for a non-friend shows it.
        assertEquals(View.GONE, check.addFriendButton.getVisibility());
        tap(check.transferButton);
        Intent transfer = started(check, PassOnActivity.class);
        // The transfer screen gets the friend as JSON in the sp_account_info extra; only the
        // target customer number is checked.
        assertTrue(transfer.getStringExtra("sp_account_info").contains("\"userIdTo\":\"C1002\""));
    }

    @Test
    public void withAuthCodeLoginTheNearbyTabIsLeftOutAndTheSecondTabOpensNewFriends() {
        signIn("8031110001");
        // Set after signIn and before openMyFriends, since the tab count below depends on it.
        GlobalCache.getInstance().isAuthCodeLogin = true;
        MyFriendsActivity friends = openMyFriends();

        // With nearby left out only two tabs remain, so new friends moves from index 2 to index 1.
        assertEquals(2, friends.tabsAdapter.getItemCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.paynicorn_pay_new_friends), tabName(friends, 1));
        tapRow(friends.tabsRecyclerView, 1);
        startedForResult(friends, NewFriendsActivity.class);
    }

    @Test
    public void aRequestSentFromTheNameSearchIsAcceptedByTheOtherUser() {
        signIn("8031110001");
        MyFriendsActivity friends = openMyFriends();
        tap(friends.searchView);
        AddFriendActivity search = opened(friends, AddFriendActivity.class);
        // The search box opens the add screen in "search" mode; the header's add button opens it
        // in "add" mode.
        assertEquals("search", search.addType);

        // Three letters of a name are enough to match exactly one user.
        search.phoneInput.setText("chi");
        tap(search.okButton);
        await(() -> search.friendsAdapter.getItemCount() == 1);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.paynicorn_pay_not_contacts), search.typeNameView.getText().toString());
        tapRow(search.friendsRecycler, 0);
        CheckFriendResultActivity chidi = opened(search, CheckFriendResultActivity.class);
        assertEquals(View.VISIBLE, chidi.addFriendButton.getVisibility());

        // a request needs a remark name
        tap(chidi.addFriendButton);
        // The first tap, with an empty remark, ends in this toast; the second tap, with a remark,
        // ends in the success toast.
        assertEquals(app.getString(R.string.remark_name_no_empty), lastToast());
        chidi.remarkNameInput.setText("Chidi from work");
        tap(chidi.addFriendButton);
        await(() -> app.getString(R.string.successful_apply).equals(lastToast()));
        // The invite names the target by customer number, not by the text that was searched.
        assertEquals("C1003", server.last("/trade/customer/friend/invite").field("inviteCustomerNo"));

        // Chidi sees the request under "new friends" and agrees
        signIn("8031110003");
        MyFriendsActivity chidisFriends = openMyFriends();
        // The second account has no friends yet, so its list shows the empty layout, which is also
        // what ended openMyFriends' wait.
        assertEquals(View.VISIBLE, chidisFriends.noDataLayout.getVisibility());
        tapRow(chidisFriends.tabsRecyclerView, 2);
        Intent request = startedForResult(chidisFriends, NewFriendsActivity.class);
        // The request screen is built from the recorded intent so the test can drive it.
        NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class, request).setup().get();
        await(() -> requests.requestAdapter.getItemCount() == 1);
        View ada = row(requests.recyclerView, 0);
        assertEquals("Ada Obi", text(ada, R.id.tv_name));
        assertEquals(View.VISIBLE, ada.findViewById(R.id.iv_agree).getVisibility());
        tap(ada.findViewById(R.id.iv_agree));
        // The row is looked up again on every poll rather than reusing the earlier row view.
        await(() -> app.getString(R.string.paynicorn_pay_argeed).equals(text(row(requests.recyclerView, 0), R.id.tv_state)));

        // back on the list, the new friend is there under the name Chidi gave
        shadowOf(chidisFriends).receiveResult(request, Activity.RESULT_OK, null);
        await(() -> chidisFriends.friendsAdapter.getItemCount() == 1);
        assertEquals(app.getString(R.string.paynicorn_pay_name) + "Ada Obi",
                text(row(chidisFriends.friendsRecyclerView, 0), R.id.tv_name));
    }

    @Test
    public void aPhoneSearchFindsTheUserInTheChosenCountryAndInvitesAnUnknownPhoneBySms() {
        signIn("8031110001");
        MyFriendsActivity friends = openMyFriends();
        tap(friends.findViewById(R.id.right_view));
        AddFriendActivity add = opened(friends, AddFriendActivity.class);
        assertEquals("add", add.addType);

        // the area code comes from the country list
        tap(add.areaCodeView);
        Intent pick = startedForResult(add, SelectCountryActivity.class);
        SelectCountryActivity countries = Robolectric.buildActivity(SelectCountryActivity.class, pick).setup().get();
        // countries stays null until the list has loaded, so filtering waits for it.
        await(() -> countries.countries != null);
        countries.searchView.setText("niger");
        // Filtering on "niger" leaves two rows; row 1, the second, is the one whose dial code is
        // +234.
        assertEquals(2, countries.adapter.getItemCount()); // Niger, Nigeria
        tapRow(countries.recyclerView, 1);
        returnResult(countries, add, pick);
        // The add screen shows the picked code with a plus sign.
        assertEquals("+234", add.areaCodeView.getText().toString());

        add.phoneInput.setText("8031110003");
        tap(add.okButton);
        await(() -> add.friendsAdapter.getItemCount() == 1);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.paynicorn_pay_not_contacts), add.typeNameView.getText().toString());
        // The phone query sends the area code as the number 234, without the plus shown on screen.
        assertEquals(234, server.last("/trade/customer/friend/queryByPhone").json().get("areaCode").getAsInt());

        // nobody has this phone: the registration dialog offers an SMS invitation
        add.phoneInput.setText("8039990000");
        tap(add.okButton);
        // An unknown number opens the registration dialog instead of listing a result; the dialog
        // may still be null when polling starts, hence the null check.
        await(() -> add.registerDialog != null && add.registerDialog.isShowing());
        tap(add.registerDialog.okButton);
        await(() -> app.getString(R.string.successful_apply).equals(lastToast()));
        // smsInvite takes a list of entries, and the single entry carries the phone together with
        // the chosen area code.
        JsonObject sent = server.last("/trade/customer/friend/smsInvite").json().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("8039990000", sent.get("phone").getAsString());
        assertEquals(234, sent.get("areaCode").getAsInt());
        // Confirming the invite also closes the dialog.
        assertFalse(add.registerDialog.isShowing());
    }

    @Test
    public void contactsAreInvitedWithTheDialCodeOfTheSimsCountry() {
        signIn("8031110001");
        // an Israeli SIM (mcc 425)
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("42501");
        // The cached operator is cleared so the screen reads this SIM instead of a value left by
        // an earlier test; it is cleared again in finally so this SIM does not leak into later
        // tests.
        PayUtil.simOperatorCache = null;
        try {
            ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
            // inviteType holds the dial code without a plus and is polled because it may be set
            // after setup.
            await(() -> "972".equals(contacts.inviteType));
        } finally {
            PayUtil.simOperatorCache = null;
        }
    }

    @Test
    public void peopleNearbyAreThoseWhoUploadedAPlaceCloseBy() {
        Context app = RuntimeEnvironment.getApplication();
        // The location permission and an enabled GPS provider are set once, before either account
        // opens the nearby screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Bola opens the list in Ikeja: nobody else is near, Bola's place is uploaded
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(6.6018, 3.3515));
        signIn("8031110002");
        MyFriendsActivity bolasFriends = openMyFriends();
        // Under a normal sign-in, tab 1 is the nearby tab.
        tapRow(bolasFriends.tabsRecyclerView, 1);
        NearbyPeopleActivity bolaNearby = opened(bolasFriends, NearbyPeopleActivity.class);
        await(() -> bolaNearby.noDataLayout.getVisibility() == View.VISIBLE);
        // The first account to upload sees no one nearby, yet its latitude still reaches the
        // server as a string.
        assertEquals("6.6018", server.last("/trade/customer/friend/location").field("latitude"));

        // Ada, about 2 km away, finds Bola
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(6.5838, 3.3515));
        // The two fixes differ only in latitude, by 0.018 degrees; at about 111 km per degree that
        // is 2.0 km, which the row shows as "2.0km".
        signIn("8031110001");
        MyFriendsActivity adasFriends = openMyFriends();
        tapRow(adasFriends.tabsRecyclerView, 1);
        NearbyPeopleActivity nearby = opened(adasFriends, NearbyPeopleActivity.class);
        // Only the account that uploaded earlier is close by, so exactly one row is listed.
        await(() -> nearby.friendsAdapter.getItemCount() == 1);
        View bola = row(nearby.recyclerView, 0);
        assertEquals(app.getString(R.string.paynicorn_pay_name) + "Bola Ade", text(bola, R.id.tv_name));
        assertEquals("2.0km", text(bola, R.id.tv_km));
        tap(bola);
        // A nearby person opens the same friend page that the friends list opens.
        CheckFriendResultActivity check = opened(nearby, CheckFriendResultActivity.class);
        assertEquals(app.getString(R.string.paynicorn_pay_name) + "Bola Ade", text(check.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void aSearchRefusedForAnExpiredSignInRunsAgainOnceSignedInAgain() {
        signIn("8031110001");
        MyFriendsActivity friends = openMyFriends();
        tap(friends.searchView);
        AddFriendActivity search = opened(friends, AddFriendActivity.class);
        search.phoneInput.setText("bola");

        // Overwriting the stored token makes the next search carry a sign-in that the server
        // rejects.
        SPUtils.setParam(search, "ACCESS_TOKEN", "expired-token"); // the server knows no such sign-in
        tap(search.okButton);
        // The refusal starts login for a result and leaves the result list empty.
        Intent login = startedForResult(search, LoginActivity.class);
        assertEquals(0, search.friendsAdapter.getItemCount());

        // signed in again, the login screen answers RESULT_OK and the search runs again
        signIn("8031110001");
        // signIn restores a valid token first; only then is RESULT_OK handed back, and the search
        // runs again with the text still in the field.
        shadowOf(search).receiveResult(login, Activity.RESULT_OK, null);
        await(() -> search.friendsAdapter.getItemCount() == 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.paynicorn_pay_name) + "Bola Ade",
                text(row(search.friendsRecycler, 0), R.id.tv_name1));
    }

    /**
     * Builds a GPS fix at the given coordinates with 10 m accuracy and the current time, for
     * setLastKnownLocation.
     */
    private static Location place(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
