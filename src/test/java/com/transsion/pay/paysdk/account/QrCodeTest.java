/*
 * Robolectric tests for the account's receive QR code: the home screen's balance card opens
 * MyQRCodeActivity, its bitmap is decoded with ZXing, and the JSON text is checked against the
 * signed-in seed user. The tests then save that code through the permission page, first granted
 * and then refused, and finally scan it while a second user is signed in, following the result
 * into PassOnActivity. Every test signs in before it builds a screen, because the screens read the
 * stored account info and token. Balances and saves complete on other threads, so each step waits
 * through await before it asserts.
 */
package com.transsion.pay.paysdk.account;

import static com.transsion.pay.paysdk.account.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.Decoder;
import com.transsion.pay.paysdk.account.activity.MainActivity;
import com.transsion.pay.paysdk.account.activity.MyQRCodeActivity;
import com.transsion.pay.paysdk.account.activity.PassOnActivity;
import com.transsion.pay.paysdk.account.activity.ScanQRCodeActivity;
import com.transsion.pay.paysdk.account.bean.BalanceRsp;
import com.transsion.pay.paysdk.account.bean.PassonBean;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.RequestPermissionsHelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The account's own QR code (shown, saved) and scanning one to pay its owner. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /**
     * Runs before every test. freshServer resets the server's store and the stored sign-in, but it
     * never touches virtualCurrency. That field is set here, so the AHA card is searched for
     * whatever an earlier test left in the cache.
     */
    @Before
    public void setUp() {
        freshServer();
        GlobalCache.getInstance().virtualCurrency = "AHA";
    }

    /** The home screen's "receive" button on the wallet's own currency card. */
    private MyQRCodeActivity openMyQrCode() {
        // setup() takes the activity through create, start and resume. The balance list fills only
        // once the network answer arrives, so the card index is polled until it exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> cardOf(main, "AHA") >= 0);
        // Each balance card holds its own inner list of buttons. Position 1 of that list is the
        // one tapped below, and opened then builds the screen that the tap started.
        RecyclerView buttons = row(main.balanceRecycler, cardOf(main, "AHA")).findViewById(R.id.rv_balance_btn);
        tapRow(buttons, 1);
        return opened(main, MyQRCodeActivity.class);
    }

    /**
     * Returns the index of the first plain currency card whose currencyCode matches, skipping
     * bill, friend and banner rows and null items. For example, items [banner, AHA card] give 1.
     * It returns -1 when nothing matches yet, and openMyQrCode keeps polling on that.
     */
    private static int cardOf(MainActivity main, String currency) {
        for (int i = 0; i < main.balanceItems.size(); i++) {
            BalanceRsp.AccountsDTO item = main.balanceItems.get(i);
            if (item != null && !item.isBill && !item.isFriend && !item.isBanner && currency.equals(item.currencyCode)) {
                return i;
            }
        }
        return -1;
    }

    /** Reads the code the way a camera sees it on screen: the empty background is white. */
    private static Result decode(Bitmap qr) throws Exception {
        // Copies the bitmap row by row into one ARGB array of width × height ints.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // A fully transparent pixel has alpha 0, and RGBLuminanceSource uses only the colour
            // bits. The value 0x00000000 would therefore read as black, as dark as the code's
            // modules. Such pixels become opaque white, while an opaque black module, 0xFF000000,
            // is left unchanged.
            if ((pixels[i] >>> 24) == 0) {
                pixels[i] = 0xFFFFFFFF;
            }
        }
        Result result = new Decoder(new MultiFormatReader()).decode(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels));
        // The Decoder returns null when it finds no code, so this assert gives a readable failure
        // instead of a NullPointerException on getText.
        assertNotNull("no QR code found", result);
        return result;
    }

    @Test
    public void myQrCodeCarriesTheAccountAndIsSavedOnceStorageIsAllowed() throws Exception {
        // Signs in before the screen is built, so the home screen and the QR code both use this
        // account.
        signIn("8031110001");
        MyQRCodeActivity qr = openMyQrCode();

        // The code's text is a PassonBean as JSON. Its name, phone and userIdTo must match the
        // seed user with phone 8031110001.
        PassonBean me = PayUtil.fromJson(decode(qr.bitmap).getText(), PassonBean.class);
        assertEquals("Ada Obi", me.nickName);
        assertEquals("8031110001", me.phone);
        assertEquals("C1001", me.userIdTo);

        // saving asks for storage first, through the permission page
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // Creates the DCIM folder that the save writes into; the test later lists that folder for
        // .JPEG files.
        dcim.mkdirs();
        tap(qr.saveButton);
        // Saving starts the permission page instead of writing at once. The page is built here,
        // and its callback is driven by hand.
        RequestPermissionsHelpActivity ask = opened(qr, RequestPermissionsHelpActivity.class);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The shadow package manager grants both permissions before the result is delivered, so
        // any check made inside the callback already sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        ask.onRequestPermissionsResult(RequestPermissionsHelpActivity.REQUEST_CODE, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Context app = RuntimeEnvironment.getApplication();
        // The save finishes asynchronously, and its success toast is the signal that the file has
        // been written.
        await(() -> app.getString(R.string.save_success).equals(lastToast()));
        // Exactly one non-empty .JPEG file must be in DCIM after a single save.
        File[] saved = dcim.listFiles((dir, name) -> name.endsWith(".JPEG"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void savingAfterStorageIsRefusedForGoodOnlyExplains() {
        signIn("8031110001");
        MyQRCodeActivity qr = openMyQrCode();
        tap(qr.saveButton);
        RequestPermissionsHelpActivity ask = opened(qr, RequestPermissionsHelpActivity.class);
        // Both of the permissions that the page itself requested come back denied, with no grant
        // in the package manager.
        ask.onRequestPermissionsResult(RequestPermissionsHelpActivity.REQUEST_CODE, ask.permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs the posted work so the explanation toast is shown before it is read.
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.read_write_permission), lastToast());
        // and does not ask again
        assertTrue(ask.isFinishing());
        assertEquals(null, RequestPermissionsHelpActivity.sListener);
    }

    @Test
    public void scanningAFriendsCodeOpensTheTransferToThem() throws Exception {
        // Ada's code, as her phone shows it
        signIn("8031110001");
        // Keeps the first user's code bitmap before switching user, so it can be fed to the
        // scanner as if shown on her phone.
        Bitmap adasCode = openMyQrCode().bitmap;

        // signIn clears the cached preferences and stores the second user's account info and
        // token.
        signIn("8031110002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 of the main list starts ScanQRCodeActivity for a result, and startedForResult
        // returns that request intent.
        tapRow(main.findViewById(R.id.rv_main), 0);
        Intent request = startedForResult(main, ScanQRCodeActivity.class);
        // The camera permission is granted before the scanner is built, so the scanner gets it
        // when it checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, request).setup().get();

        // The phone is on silent: Robolectric's media player can't open the beep's file
        // descriptor on this JDK without --add-opens java.base/java.io.
        Field beep = CaptureManager.class.getDeclaredField("beepManager");
        // beepManager is a private field of CaptureManager, hence the reflection.
        beep.setAccessible(true);
        ((BeepManager) beep.get(scan.captureManager)).setBeepEnabled(false);

        // the camera frame decodes to Ada's code and goes to the scanner's callback
        Field callbackField = CaptureManager.class.getDeclaredField("callback");
        // CaptureManager keeps a private BarcodeCallback. Calling it with the decoded Result
        // follows the same path that a camera frame takes; null is the frame data, which the
        // decoded result does not need.
        callbackField.setAccessible(true);
        ((BarcodeCallback) callbackField.get(scan.captureManager)).barcodeResult(new BarcodeResult(decode(adasCode), null));
        // The scanner finishes itself once it has handled the code, setting RESULT_OK.
        await(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        // Robolectric does not pass a finished child's result back, so it is handed to main here.
        // Main then starts PassOnActivity with the payee's JSON in the sp_account_info extra.
        shadowOf(main).receiveResult(request, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent transfer = started(main, PassOnActivity.class);
        PassonBean to = PayUtil.fromJson(transfer.getStringExtra("sp_account_info"), PassonBean.class);
        assertEquals("C1001", to.userIdTo);
        assertEquals("Ada Obi", to.nickName);
    }
}
