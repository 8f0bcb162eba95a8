/*
 * Lists the images in the app's picture folder as a grid, enlarges a tapped image with an
 * animation, and lets the user share or delete it. onResume rebuilds items from the folder and
 * updateEmptyState swaps the grid for an empty message when nothing is found. Tapping a tile sets
 * selectedItem and runs zoomImageFrom, and the share and delete texts then act on selectedItem.
 * currentAnimator holds the running zoom animation so each new one cancels the last. The banner ad
 * is built in onCreate and paused, resumed and destroyed along with the activity.
 */
package com.pellaza.photo.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fashionbird.anyshape.cropper.R;
import com.pellaza.photo.editor.adapter.SavedPic;
import com.pellaza.photo.editor.adapter.SavedPicAdapter;
import com.pellaza.photo.editor.util.AppConstants;
import com.pellaza.photo.editor.util.AppUtils;
import com.pellaza.photo.editor.util.Tracker;
import com.pellaza.photo.editor.views.TouchImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AlbumActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private FrameLayout frameChoice;
    private TouchImageView zoomImageView;
    private GridView gridView;
    private TextView emptyText;
    /**
     * Holds the last directory listing, whose positions become the SavedPic ids.
     */
    private File[] files;
    private SavedPicAdapter adapter;
    /**
     * Backs the adapter; loadAlbumFiles rebuilds it from the folder and a confirmed delete shrinks
     * it by one entry.
     */
    private ArrayList<SavedPic> items = new ArrayList<>();
    private TextView moreOptionText, deleteText;
    /**
     * Holds the image last opened in the zoom view, which share and delete act on; closing the
     * zoom does not clear it.
     */
    private SavedPic selectedItem = null;
    private AdView adView;
    /**
     * Holds the zoom-in or zoom-out set that is running, or null; each set's end and cancel
     * listeners reset it.
     */
    private Animator currentAnimator;
    /**
     * The platform short animation time, read once in onCreate and used for both zoom directions.
     */
    private int animDuration;
    /**
     * Handed both to the adapter and to the two option texts, and dispatches on the clicked view's
     * id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.image_saved:

                    selectedItem = null;
                    zoomImageView.resetZoom();
                    // Tiles carry their SavedPic as the view tag, and zoomImageFrom takes the file
                    // path from it.
                    selectedItem = (SavedPic) view.getTag();
                    zoomImageFrom(view, R.drawable.placeholder, selectedItem.path);
                    break;
                case R.id.txt_more_option:
                    // Without storage permission only the request is made; the user has to tap
                    // again after granting it.
                    if (AppUtils.hasStoragePermission(getActivity())) {

                        if (selectedItem != null) {
                            Intent i = new Intent(getActivity(), ShareActivity.class);
                            Bundle b = new Bundle();
                            // The image path travels as a plain string under the URI_KEY extra.
                            b.putString("URI_KEY", selectedItem.path);
                            i.putExtras(b);
                            startActivity(i);
                        }
                    } else {
                        AppUtils.requestStoragePermission(getActivity());
                    }
                    break;
                case R.id.txt_delete_sticker:
                    if (AppUtils.hasStoragePermission(getActivity())) {

                        showDeleteDialog();
                    } else {
                        AppUtils.requestStoragePermission(getActivity());
                    }
                default:
                    break;

            }
        }
    };

    /**
     * Closes the zoom view at once. performClick starts the zoom-out set installed by
     * zoomImageFrom, and cancelling it straight away fires its cancel listener, which restores the
     * tile's alpha and hides both views. Any exception is only printed.
     */
    private void hideZoomView() {
        try {
            if (zoomImageView.getVisibility() == View.VISIBLE) {
                zoomImageView.performClick();
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }

                frameChoice.setVisibility(View.GONE);
                zoomImageView.setVisibility(View.GONE);
                currentAnimator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAds() {
        try {
            // The container is hidden when offline, and onAdFailedToLoad empties and hides it, so
            // no blank band is left where the banner would be.
            final LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.layout);
            // The banner is created even when offline, so onPause, onResume and onDestroy always
            // find it; it is simply never loaded in that case.
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(
                    R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.BANNER);

            if (AppUtils.isNetworkAvailable(getActivity()))
                adView.loadAd(buildAdRequest(getActivity()));
            else {
                adContainer.setVisibility(View.GONE);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);

                    try {
                        // Clearing first means a repeated onAdLoaded does not add the same AdView
                        // twice, which would throw because it already has a parent.
                        adContainer.removeAllViews();
                    } catch (Exception e) {
                    }

                    try {
                        adContainer.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    try {
                        adContainer.removeAllViews();
                    } catch (Exception e) {
                    }

                    try {
                        adContainer.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView. The grid stays empty until onResume calls loadAlbumFiles.
     */
    private void setupViews() {

        frameChoice = (FrameLayout) findViewById(R.id.frame_choice);
        frameChoice.setVisibility(View.GONE);
        zoomImageView = (TouchImageView) findViewById(R.id.image_zoom_view);
        moreOptionText = (TextView) findViewById(R.id.txt_more_option);
        deleteText = (TextView) findViewById(R.id.txt_delete_sticker);
        emptyText = (TextView) findViewById(R.id.txt_no_item);
        gridView = (GridView) findViewById(R.id.listView);
        adapter = new SavedPicAdapter(getActivity(), clickListener);
        gridView.setAdapter(adapter);
        moreOptionText.setOnClickListener(clickListener);
        deleteText.setOnClickListener(clickListener);
    }

    private void showDeleteDialog() {

        // With no image selected, no dialog appears and the case is only tracked.
        if (selectedItem != null) {
            final AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // The file is removed first, then its list entry; a file that
                                    // stays keeps its entry. hideZoomView restores the tile and
                                    // closes the zoom, and updateEmptyState shows the empty text
                                    // when that was the last image.
                                    if (items.size() >= 1) {
                                        if (!new File(selectedItem.path).delete()) {
                                            Toast.makeText(getApplicationContext(),
                                                    "Image could not be deleted",
                                                    Toast.LENGTH_SHORT).show();
                                            // Returning leaves items, the adapter and the zoom
                                            // view untouched, so the image stays open.
                                            return;
                                        }
                                        items.remove(selectedItem);
                                        adapter.setItems(items);
                                        Toast.makeText(getApplicationContext(),
                                                "Image deleted successfully",
                                                Toast.LENGTH_SHORT).show();
                                        hideZoomView();
                                        updateEmptyState();

                                    }
                                }
                            }).create();
            alert.setTitle("Do you want to delete this image?");
            alert.setMessage("Deleting this image will remove from your album.");
            alert.show();
        } else {
            Tracker.trackView("spTemp", "SpTemp=Null");
        }
    }

    /**
     * Rebuilds items from the app folder in external storage, then refreshes the adapter and empty
     * state. From API 30 the folder path is storage root, then Pictures, then appName; below that
     * it is storage root, then appName.
     */
    public void loadAlbumFiles() {
        try {
            // Cleared first, so each resume shows the current folder contents instead of appending
            // to the old ones.
            items.clear();
            File photoPaths;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                Tracker.trackView( "SDK", "Target grater than>=30");
                String directoryPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" +  AppConstants.appName;
                photoPaths = new File(directoryPath);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Tracker.trackView( "SDK", "Target grater than>22");
                photoPaths = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.appName);
            }else {
                Tracker.trackView( "SDK", "Target less than<30");
                photoPaths = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.appName );
            }

            Tracker.trackView( "AddData", "file="+photoPaths.getAbsolutePath());

            if (photoPaths.isDirectory()) {
                Tracker.trackView( "AddData", "true");
                // listFiles returns null on an I/O error; the length read below would then throw,
                // and the catch leaves items empty.
                files = photoPaths.listFiles();

                Tracker.trackView( "AddData", "listFile="+files.length);

                // Every entry in the folder is added, subfolders included. Each id is its position
                // in this listing, whose order File.listFiles does not guarantee.
                for (int i = 0; i < files.length; i++) {
                    SavedPic savedPic = new SavedPic(i, files[i]
                            .getAbsolutePath());
                    items.add(savedPic);
                }
            } else{
                Tracker.trackView( "AddData", "false");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a caught failure, so the screen shows whatever was gathered, possibly
        // the empty message.
        adapter.setItems(items);
        updateEmptyState();
    }

    public void updateEmptyState() {

        // A null or empty list both show the empty text in place of the grid.
        if (items != null && items.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Animates zoomImageView from the tapped tile's bounds to the whole container, then installs a
     * click listener on it that runs the reverse animation. Both rectangles are made relative to
     * the container so View.X and View.Y can be animated directly.
     */
    public void zoomImageFrom(final View view, int placeholderId, final String path) {


        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        final float startScale;


        // A running zoom is cancelled so that two sets never drive the same view.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        // All three image setters are cleared so the previous picture does not flash while the new
        // file is decoded.
        zoomImageView.setImageDrawable(null);
        zoomImageView.setImageBitmap(null);
        zoomImageView.setImageResource(0);
        view.invalidate();


        if (path != null) {
            // The file is decoded at full size on the calling thread; if decoding fails and
            // returns null, the placeholder is shown instead.
            Bitmap myBitmap = BitmapFactory.decodeFile(path);
            if (myBitmap != null) {
                zoomImageView.setImageBitmap(myBitmap);
            } else {
                zoomImageView.setImageResource(placeholderId);
            }

            zoomImageView.invalidate();

        } else {
            zoomImageView.setImageResource(placeholderId);
        }


        // The container call also fills globalOffset with its screen origin, and subtracting that
        // from both rectangles puts them in container coordinates.
        view.getGlobalVisibleRect(startBounds);
        findViewById(R.id.container).getGlobalVisibleRect(finalBounds,
                globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // The start rectangle is stretched to the final aspect ratio so scaling never distorts the
        // image. Example: a 1080x1920 container (ratio 0.5625) and a 300x300 tile (ratio 1) take
        // the else branch; startScale becomes 300/1080, about 0.278, startHeight becomes about
        // 533, and top and bottom each move out by about 117.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds
                .width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }


        // The tile is hidden so that only the enlarged copy appears to move; the zoom-out
        // listeners set its alpha back to 1.
        view.setAlpha(0f);
        zoomImageView.setVisibility(View.VISIBLE);
        frameChoice.setVisibility(View.VISIBLE);


        // With the pivot at the top-left corner, scaling by startScale at position
        // startBounds.left and startBounds.top covers exactly the start rectangle.
        zoomImageView.setPivotX(0f);
        zoomImageView.setPivotY(0f);


        AnimatorSet set = new AnimatorSet();
        set.play(
                ObjectAnimator.ofFloat(zoomImageView, View.X, startBounds.left,
                        finalBounds.left))
                .with(ObjectAnimator.ofFloat(zoomImageView, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(zoomImageView, View.SCALE_X,
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(zoomImageView, View.SCALE_Y,
                        startScale, 1f));
        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field on end and on cancel tells later calls that nothing is
                // running.
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();
        // Stored after start, so a tap during the zoom-in can cancel it.
        currentAnimator = set;


        final float startScaleFinal = startScale;
        // Each call replaces the previous listener, so every opened image shrinks back to its own
        // tile.
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }

                AnimatorSet set = new AnimatorSet();
                // Only target values are given, so each animator starts from the view's current
                // position and scale, and a zoom-out that interrupts a zoom-in continues from
                // where it stopped.
                set.play(ObjectAnimator.ofFloat(zoomImageView, View.X,
                        startBounds.left))
                        .with(ObjectAnimator.ofFloat(zoomImageView, View.Y,
                                startBounds.top))
                        .with(ObjectAnimator.ofFloat(zoomImageView, View.SCALE_X,
                                startScaleFinal))
                        .with(ObjectAnimator.ofFloat(zoomImageView, View.SCALE_Y,
                                startScaleFinal));
                set.setDuration(animDuration);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel both restore the tile and hide the views, which lets
                        // hideZoomView and onBackPressed cancel this set immediately and still
                        // close the zoom.
                        view.setAlpha(1f);
                        zoomImageView.setVisibility(View.GONE);
                        frameChoice.setVisibility(View.GONE);
                        currentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setAlpha(1f);
                        zoomImageView.setVisibility(View.GONE);
                        frameChoice.setVisibility(View.GONE);
                        currentAnimator = null;
                    }
                });
                set.start();
                currentAnimator = set;
            }
        });

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Tracker.trackEvent("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Once the user has chosen never to be asked again, only the system settings screen can
        // grant the permission, so that dialog is opened.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * This is only tracked; the share or delete tap that triggered the request is not repeated.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Tracker.trackEvent("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open zoom view, in the same way as hideZoomView, and leaves the
        // screen only when no image is zoomed.
        if (zoomImageView.getVisibility() == View.VISIBLE) {
            zoomImageView.performClick();
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }

            frameChoice.setVisibility(View.GONE);
            zoomImageView.setVisibility(View.GONE);
            currentAnimator = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // This lookup must come after super.onCreate, and setupAds after setContentView, because
        // it looks up the ad container in the layout.
        animDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        setupViews();
        setupAds();
    }

    @Override
    public void onDestroy() {
        try {
            // Lifecycle calls are forwarded to the banner, and any failure is only printed.
            if (adView != null) {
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
                adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on the given receiver.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up images saved or removed while the screen was away.
        loadAlbumFiles();

        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
