/*
 * Runs the app's home screen: six tappable rows share one click listener that opens the image
 * picker, the album, rate, share, more-apps and disclaimer dialogs. The start and album rows check
 * storage permission first and only request it when it is missing. A picked image comes back
 * through onActivityResult, where its URI is handed to ShapeActivity under "URI_KEY". Permission
 * results are forwarded to EasyPermissions, which calls back into onPermissionsGranted and
 * onPermissionsDenied. A banner ad is built in loadAd and is paused, resumed and destroyed with
 * the activity's lifecycle.
 */
package com.pellaza.photo.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fashionbird.anyshape.cropper.R;
import com.pellaza.photo.editor.ShapeCrop.CropUtils;
import com.pellaza.photo.editor.util.AppDialogs;
import com.pellaza.photo.editor.util.AppUtils;
import com.pellaza.photo.editor.util.MessageDialogs;
import com.pellaza.photo.editor.util.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DashboardActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Shows the disclaimer and the exit confirmation, and is created in the constructor so it
     * exists before onCreate. The rate and more-apps branches declare a local AppDialogs with the
     * same name, which hides this field inside those blocks.
     */
    private MessageDialogs dialogHelper;
    private AdView adView;

    private LinearLayout settingView;
    private LinearLayout startView;
    private LinearLayout shareView;
    private LinearLayout rateView;
    private LinearLayout moreAppView;
    private LinearLayout disclaimerView;
    /**
     * Created in initViews and shown only briefly by the share row.
     */
    private ProgressDialog progressDialog;

    public DashboardActivity() {
        this.dialogHelper = new MessageDialogs();
    }

    /**
     * Identifies the tapped row by comparing view references with the fields set in initViews, so
     * it only matches after initViews has run. The checks are separate ifs, but a view equals at
     * most one field, so one branch runs per tap.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // When the storage permission is missing, this only asks for it. The grant callback
            // onPermissionsGranted below only logs, so the user has to tap again to continue.
            if (v == startView) {
                try {
                    if (AppUtils.hasStoragePermission(DashboardActivity.this.getActivity())) {
                        CropUtils.startPickImage(DashboardActivity.this.getActivity());
                    } else {
                        AppUtils.requestStoragePermission(DashboardActivity.this.getActivity());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opens AlbumActivity behind the same storage permission gate as the start row.
            if (v == settingView) {
                if (AppUtils.hasStoragePermission(DashboardActivity.this.getActivity())) {
                    Intent intent = new Intent(DashboardActivity.this, AlbumActivity.class);
                    startActivity(intent);
                } else {
                    AppUtils.requestStoragePermission(DashboardActivity.this.getActivity());
                }
            }
            if (v == rateView) {
                onMessage("AnyShape Cropper: Rate");
                // This local AppDialogs shadows the MessageDialogs field of the same name for the
                // rest of the block.
                AppDialogs dialogHelper = new AppDialogs();
                dialogHelper.showRateDialog(getActivity(), getPackageName());
            }
            if (v == shareView) {
                onMessage("AnyShape Cropper: Share");
                // The dialog appears, and 200 ms later the runnable dismisses it and opens the
                // share flow. The Handler is created on the main thread, so the runnable also runs
                // there and may touch the dialog.
                DashboardActivity.this.progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AppUtils.shareApp(getActivity());

                    }
                }, 200);

            }
            if (v == moreAppView) {
                onMessage("AnyShape Cropper: MoreApp");
                AppDialogs dialogHelper = new AppDialogs();
                dialogHelper.showMoreAppsDialog(getActivity());

            }

            if (v == disclaimerView) {

                // Uses the MessageDialogs field, with the title and text taken from string
                // resources.
                dialogHelper.showMessageDialog(getActivity(), getString(R.string.Disclaimer), getString(R.string.Disclaimer_msg));
            }

        }
    };


    /**
     * Without a network no request is made and the placeholder shows the promo banner.
     * onAdFailedToLoad sets the same fallback later.
     */
    private void loadAd() {

        try {
            // Each call makes a new AdView, and the placeholder stays empty until an ad loads.
            final FrameLayout adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            // Width -1 is the ads library's full-width value, and 250 is the height in dp.
            adView.setAdSize(new AdSize(-1, 250));
            if (AppUtils.isNetworkAvailable(getActivity())) {
                adView.loadAd(buildAdRequest(getActivity()));
            } else {
                adPlaceholder.setBackgroundResource(R.drawable.promo_banner);
            }


            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // On failure any earlier ad view is removed and the promo banner background is
                    // shown, the same as in the offline case. The empty catch lets the background
                    // step run even if the removal throws.
                    super.onAdFailedToLoad(error);
                    try {
                        adPlaceholder.removeAllViews();
                    } catch (Exception e) {

                    }

                    try {
                        adPlaceholder.setBackgroundResource(R.drawable.promo_banner);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onAdLoaded() {
                    try {
                        // Clearing the placeholder first matters because addView throws
                        // IllegalStateException if adView already has a parent, for example when
                        // onAdLoaded runs a second time.
                        adPlaceholder.removeAllViews();
                    } catch (Exception e) {

                    }
                    try {
                        // The ad view joins the layout only after a successful load, so a failed
                        // or offline load never shows an empty AdView.
                        adPlaceholder.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Built here so that the share branch of clickListener has a dialog to show.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");


        settingView = (LinearLayout) findViewById(R.id.txt_setting);
        rateView = (LinearLayout) findViewById(R.id.txt_rate);
        startView = (LinearLayout) findViewById(R.id.txt_Start);
        shareView = (LinearLayout) findViewById(R.id.txt_share);
        moreAppView = (LinearLayout) findViewById(R.id.txt_more_app);
        disclaimerView = (LinearLayout) findViewById(R.id.txt_Disclaimer);

        // All six rows route to the single clickListener, which tells them apart by reference.
        settingView.setOnClickListener(clickListener);
        rateView.setOnClickListener(clickListener);
        startView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        moreAppView.setOnClickListener(clickListener);
        disclaimerView.setOnClickListener(clickListener);
    }

    // Called when permissions were denied.
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The label joins the request code and the permission count, so request code 5 with two
        // permissions logs "onPermissionsDenied:5:2".
        Tracker.trackEvent("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Without a permanent denial nothing else happens, so the next tap on a gated row asks
            // again.
            new AppSettingsDialog.Builder(this).build().show();
        }

    }

    // Called when permissions were granted.
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Tracker.trackEvent("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker result is handled, and a pick that ends with any result other than
        // RESULT_OK returns with no message.
        if (requestCode == CropUtils.PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri sourceUri = CropUtils.getPickedImageUri(this, data);
                // A successful pick can still yield no URI; the user is then asked to pick again
                // and stays on this screen.
                if (sourceUri == null) {
                    AppUtils.showToast(getActivity(), "Please reselect your image");
                    return;
                }
                Intent intent = new Intent(DashboardActivity.this, ShapeActivity.class);
                Bundle extras = new Bundle();
                // ShapeActivity reads the URI back as a Parcelable under this same key.
                extras.putParcelable("URI_KEY", sourceUri);
                intent.putExtras(extras);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so whether the activity closes is left to the confirm
        // dialog.
        dialogHelper.showConfirmDialog(getActivity(), "Rate", "Would you like to give rate this app before exit?", true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls would otherwise
        // return null.
        setContentView(R.layout.activity_dash_selection);
        initViews();
        loadAd();
        onMessage("AnyShape Cropper: ImageSelection");

    }


    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                // The null check covers the case where loadAd never assigned adView.
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        try {
            if (adView != null) {
                // This runs before super.onPause, while onResume below calls resume only after
                // super.onResume.
                adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which reports it through the
        // PermissionCallbacks methods above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null) {
                // Ads resume only after the activity itself has resumed, the reverse of the order
                // used in onPause.
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
