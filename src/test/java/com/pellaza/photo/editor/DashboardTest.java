/*
 * Robolectric tests of DashboardActivity's rows: Start with the image picker and its result, My
 * Album, rating, sharing the app, more apps, the disclaimer, Back, storage permission handling and
 * the banner slot. Each test builds a fresh activity, taps a row or a dialog button, and reads
 * what the shadows recorded: started intents, requested permissions, toasts and dialogs.
 * Permissions, when wanted, are granted before the activity is built, and each tap runs the main
 * looper so posted work completes before the checks.
 */
package com.pellaza.photo.editor;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.fashionbird.anyshape.cropper.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private DashboardActivity open(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Uri startedUri(Activity activity) {
        // Consumes the next recorded start and returns its data Uri; if nothing was started, the
        // call on null throws.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void startPicksAnImageAndOpensTheShapeGrid() {
        DashboardActivity activity = open(true);
        tap(activity, R.id.txt_Start);
        // The picker is started for a result as a chooser, with the actual GET_CONTENT request
        // carried in EXTRA_INTENT.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri image = Uri.parse("content://media/picked/1");
        // Feeds the picked Uri back as the picker's result; the activity must pass the same Uri on
        // to ShapeActivity under URI_KEY.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        Intent shapes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShapeActivity.class.getName(), shapes.getComponent().getClassName());
        assertEquals(image, shapes.getParcelableExtra("URI_KEY"));
    }

    @Test
    public void pickerWithoutImageToastsAndStays() {
        DashboardActivity activity = open(true);
        tap(activity, R.id.txt_Start);
        // The first getNextStartedActivity consumes the picker, so the null check below sees only
        // what the empty OK result caused: a toast and nothing started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals("Please reselect your image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startAndAlbumOnlyAskForStoragePermissionWhenMissing() {
        DashboardActivity activity = open(false);
        // Without permissions, both Start and My Album must request storage, with read permission
        // first, instead of opening anything.
        for (int row : new int[]{R.id.txt_Start, R.id.txt_setting}) {
            tap(activity, row);
            assertEquals(READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            // Drains every recorded start; each one must be the system permission request, so
            // nothing else was launched.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
            }
        }
    }

    @Test
    public void myAlbumOpensTheAlbum() {
        DashboardActivity activity = open(true);
        tap(activity, R.id.txt_setting);
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOkOpensTheStorePage() {
        DashboardActivity activity = open(true);
        tap(activity, R.id.txt_rate);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(), startedUri(activity).toString());
    }

    @Test
    public void shareAppWaitsThenOffersTheStoreLink() {
        DashboardActivity activity = open(true);
        tap(activity, R.id.txt_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Tapping Share first shows a dialog and starts nothing. After 200 ms of main-looper time
        // the dialog is gone and the chooser has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain the store details query for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));
    }

    @Test
    public void moreAppsOkSearchesTheDeveloper() {
        DashboardActivity activity = open(true);
        tap(activity, R.id.txt_more_app);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://search?q=pub:Example+App+Maker", startedUri(activity).toString());
    }

    @Test
    public void disclaimerShowsItsMessage() {
        DashboardActivity activity = open(true);
        tap(activity, R.id.txt_Disclaimer);
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.Disclaimer), dialog.getTitle().toString());
        assertEquals(activity.getString(R.string.Disclaimer_msg), dialog.getMessage().toString());
    }

    @Test
    public void backAsksToRateThenYesRatesAndNoCloses() {
        DashboardActivity activity = open(true);
        // Back does not finish at once but shows a rate prompt. Yes opens the store page, and a
        // second Back answered No finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(), startedUri(activity).toString());
        activity.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permanentDenialOpensTheAppSettingsDialog() {
        DashboardActivity activity = open(false);
        tap(activity, R.id.txt_Start);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // Every requested permission is answered as denied and fed straight to the activity's
        // callback. The callback must then start the EasyPermissions settings dialog holder.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, denied);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void bannerShowsOnlineAndPromoWhenOfflineOrFailed() {
        FrameLayout online = open(true).findViewById(R.id.fl_adplaceholder);
        // No ad is attached during setup; one appears only after a second of main-looper time.
        assertEquals(0, online.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(online.getChildAt(0) instanceof AdView);

        FrameLayout failed = open(true).findViewById(R.id.fl_adplaceholder);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after this activity was built. The banner slot must then stay
        // empty and fall back to the promo background.
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, failed.getChildCount());
        assertEquals(R.drawable.promo_banner, shadowOf(failed.getBackground()).getCreatedFromResId());

        // Nothing restores the network, so this third activity is built with no active network and
        // must show the promo background without any waiting.
        View offline = open(true).findViewById(R.id.fl_adplaceholder);
        assertEquals(R.drawable.promo_banner, shadowOf(offline.getBackground()).getCreatedFromResId());
    }
}
