/*
 * Tests the profile hub and the personal data screen, with 8031110001 signed in before every test.
 * openMe and openPersonalData walk there from the home screen, and personal data is used only
 * after its accountInfoDTO has loaded. Editing screens started for a result, the nickname and
 * avatar screens, are built from the recorded intent and their results passed back with
 * returnResult, after which the rows are read again through value. Gender and birthday are edited
 * through ShadowDialog.getLatestDialog. The avatar tests grant permissions, feed a generated PNG
 * in as the picked or captured image, and check the upload request.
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
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.transsion.pay.paysdk.account.activity.FixNickNameActivity;
import com.transsion.pay.paysdk.account.activity.HeaderActivity;
import com.transsion.pay.paysdk.account.activity.LoginActivity;
import com.transsion.pay.paysdk.account.activity.MainActivity;
import com.transsion.pay.paysdk.account.activity.MyActivity;
import com.transsion.pay.paysdk.account.activity.PersonDataActivity;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandInServer;

/** The profile hub, personal data (nickname, gender, birthday, avatar) and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() {
        // A new server for every test, so server.last lookups see only this test's requests.
        server = freshServer();
        app = RuntimeEnvironment.getApplication();
        // DCIM is created under external storage before every test; mkdirs just returns false if
        // it already exists.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        signIn("8031110001");
    }

    /** The home screen's "me" icon. */
    private MyActivity openMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "me" icon opens the profile hub.
        tap(main.findViewById(R.id.iv_my));
        return opened(main, MyActivity.class);
    }

    /** "Personal data" on the profile hub, once the account has come from the server. */
    private PersonDataActivity openPersonalData() {
        MyActivity me = openMe();
        // Row 0 of the hub banners opens personal data.
        tapRow(me.rvBanners, 0);
        PersonDataActivity data = opened(me, PersonDataActivity.class);
        // accountInfoDTO is null until the account has come from the server; reading rows earlier
        // could find empty values.
        await(() -> data.accountInfoDTO != null);
        return data;
    }

    private static String value(PersonDataActivity data, int row) {
        // Row indexes as the tests use them: 0 avatar, 1 nickname, 2 gender, 3 birthday; the value
        // text is trimmed before comparing.
        return text(row(data.recyclerView, row), R.id.tv_banner_value).trim();
    }

    @Test
    public void theHubShowsTheAccountAndLoggingOutForgetsIt() {
        MyActivity me = openMe();
        assertEquals("Ada Obi", me.tvNickname.getText().toString());
        // The hub lists three banners.
        assertEquals(3, me.bannerAdapter.getItemCount());
        // Captured before logout so the logout request can be matched against the token that was
        // in use.
        String token = (String) SPUtils.getParam(app, "ACCESS_TOKEN", "");

        tap(me.btnLogout);
        await(me::isFinishing);
        assertEquals(token, server.last("/trade/customer/account/logout").field("token"));
        // After logout both the token and the stored account read back as empty.
        assertEquals("", SPUtils.getParam(app, "ACCESS_TOKEN", "x"));
        assertEquals("", SPUtils.getParam(app, "sp_account_info", "x"));
        // The finishing hub opens login for a result.
        startedForResult(me, LoginActivity.class);
    }

    @Test
    public void nicknameGenderAndBirthdayAreSavedAndShownOnTheList() {
        PersonDataActivity data = openPersonalData();
        assertEquals("Ada Obi", value(data, 1));
        // A gender not yet set shows the no_show text.
        assertEquals(app.getString(R.string.paynicorn_pay_no_show), value(data, 2));

        // the nickname screen is started for a result; a blank name is refused by the server
        tapRow(data.recyclerView, 1);
        Intent fix = startedForResult(data, FixNickNameActivity.class);
        FixNickNameActivity nickName = Robolectric.buildActivity(FixNickNameActivity.class, fix).setup().get();
        assertEquals("Ada Obi", nickName.nickNameInput.getText().toString());
        // A whitespace-only name is refused with a toast that arrives asynchronously, and the
        // nickname screen stays open.
        nickName.nickNameInput.setText("  ");
        tap(nickName.confirmButton);
        await(() -> "nickname must not be empty".equals(lastToast()));
        assertFalse(nickName.isFinishing());
        nickName.nickNameInput.setText("Ada O.");
        tap(nickName.confirmButton);
        await(nickName::isFinishing);
        // Only after the result reaches personal data does row 1 show the new name.
        returnResult(nickName, data, fix);
        await(() -> "Ada O.".equals(value(data, 1)));

        // gender from the bottom dialog
        tapRow(data.recyclerView, 2);
        Dialog gender = ShadowDialog.getLatestDialog();
        tap(gender.findViewById(R.id.tv_female));
        // Choosing female closes the dialog; the update request sends gender 0.
        assertFalse(gender.isShowing());
        await(() -> app.getString(R.string.paynicorn_pay_female).equals(value(data, 2)));
        assertEquals(0, server.last("/trade/customer/account/updateInfo").json().get("gender").getAsInt());

        // birthday from the date picker
        tapRow(data.recyclerView, 3);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in updateDate, so 4 is May and the row shows "1990-05-17".
        picker.updateDate(1990, 4, 17);
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        await(() -> "1990-05-17".equals(value(data, 3)));
    }

    @Test
    public void anAvatarFromTheAlbumIsUploadedAndHandedBackToPersonalData() throws Exception {
        PersonDataActivity data = openPersonalData();
        tapRow(data.recyclerView, 0);
        Intent header = startedForResult(data, HeaderActivity.class);
        HeaderActivity avatar = Robolectric.buildActivity(HeaderActivity.class, header).setup().get();

        // Storage permissions are granted before the album is tapped, so the screen goes straight
        // to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(avatar.albumView);
        Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = photo(new File(app.getCacheDir(), "album.png"));
        // The picked image is returned as a file Uri to the generated PNG.
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        await(avatar::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
        // The uploaded avatar's URL is sent as headPicture in the update request; the URL itself
        // is the failure message.
        String url = server.last("/trade/customer/account/updateInfo").field("headPicture");
        assertTrue(url, url.startsWith("https://cdn.example/avatar/"));

        returnResult(avatar, data, header);
        // Once the avatar result reaches personal data, its loaded account carries the same URL.
        await(() -> url.equals(data.accountInfoDTO.headPicture));
    }

    @Test
    public void aCameraPhotoIsTakenThroughTheCameraFileProviderAndUploaded() throws Exception {
        PersonDataActivity data = openPersonalData();
        tapRow(data.recyclerView, 0);
        Intent header = startedForResult(data, HeaderActivity.class);
        HeaderActivity avatar = Robolectric.buildActivity(HeaderActivity.class, header).setup().get();

        // a camera app is installed and the camera may be used
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a camera app, so resolving the capture intent finds an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(avatar.cameraView);
        Intent capture = shadowOf(avatar).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output Uri goes in EXTRA_OUTPUT and comes from the camera file provider's authority.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        assertEquals("com.transsion.pay.paysdk.camera.fileprovider", output.getAuthority());

        // The camera writes its photo into the file that the provider's Uri names. Robolectric's
        // provider streams need --add-opens java.base/java.io on this JDK, so the resolver is
        // handed that file's stream directly.
        File taken = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The avatar screen has already created the target file in the app's external Pictures
        // directory, named by the Uri's last path segment.
        assertTrue(taken.exists());
        photo(taken);
        shadowOf(app.getContentResolver()).registerInputStream(output, new FileInputStream(taken));
        shadowOf(avatar).receiveResult(capture, Activity.RESULT_OK, null);
        await(avatar::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
        // The upload is sent as multipart, so its body carries a filename part.
        assertTrue(server.last("/trade/customer/file/upload").body.contains("filename="));
    }

    /**
     * Writes a generated PNG into file; try-with-resources closes the stream before the file is
     * returned.
     */
    private static File photo(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            photo(out);
        }
        return file;
    }

    private static void photo(OutputStream out) {
        // A 64×48 ARGB_8888 bitmap filled with one opaque colour; PNG is lossless, so the quality
        // argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3E55B5);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
}
