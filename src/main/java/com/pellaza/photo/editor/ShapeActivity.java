/*
 * Lets the user pick a crop shape for the image passed in under "URI_KEY". A grid lists the names
 * in AppConstants.shapeFileNames, and a tap starts the cropper with the tapped position as the
 * crop mode. The crop comes back through onActivityResult, and its URI and the whole crop result
 * are forwarded to EditorActivity. onCreate builds the adapter in initViews before loadShapes
 * fills it, then loads a banner ad that follows the activity's pause, resume and destroy.
 */
package com.pellaza.photo.editor;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fashionbird.anyshape.cropper.R;
import com.pellaza.photo.editor.ShapeCrop.CropImageView;
import com.pellaza.photo.editor.ShapeCrop.CropUtils;
import com.pellaza.photo.editor.adapter.ListEntry;
import com.pellaza.photo.editor.adapter.ThumbAdapter;
import com.pellaza.photo.editor.util.AppConstants;
import com.pellaza.photo.editor.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

public class ShapeActivity extends BaseActivity {
    private GridView gridView;
    private ThumbAdapter shapeAdapter;
    /**
     * Starts at 0 and only decides which entry loadShapes flags; grid taps do not change it.
     */
    private int selectedIndex = 0;
    private ArrayList<ListEntry> options = new ArrayList<ListEntry>();
    private AdView adView;




    private void loadShapes() {
        // Entries keep the array order, so grid position i shows shapeFileNames[i] and carries
        // index i.
        for (int i = 0; i < AppConstants.shapeFileNames.length; i++) {
            ListEntry entry;
            if (selectedIndex == i) {
                entry = new ListEntry(i, "1", AppConstants.shapeFileNames[i]);
            } else {
                entry = new ListEntry(i, "0", AppConstants.shapeFileNames[i]);
            }
            options.add(entry);
        }
        shapeAdapter.setItems(options);
    }

    private void loadAd() {
        try {
            // When the device is offline, or after a failed load, the whole ad container is set to
            // GONE.
            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(getAdSize());
            if (AppUtils.isNetworkAvailable(getActivity())) {
                adView.loadAd(buildAdRequest(getActivity()));
            } else {
                adContainer.setVisibility(View.GONE);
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
                    super.onAdFailedToLoad(error);
                    try {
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
                        // The ad view enters the container only after it loads, and clearing the
                        // container first avoids re-adding a view that already has this parent.
                        adContainer.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the cropper to show guidelines on touch and to keep a fixed aspect ratio.
     * start(this) launches it, and the result returns under CROP_IMAGE_REQUEST_CODE.
     */
    private void startCrop(Uri imageUri, int cropMode) {
        CropUtils.CropBuilder builder = CropUtils.createBuilder(imageUri, cropMode);
        builder.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        builder.setFixAspectRatio(true);
        builder.start(this);

    }

    private void openEditor(Uri sourceUri, CropUtils.CropResult result) {
        Intent intent = new Intent(getActivity(), EditorActivity.class);
        Bundle extras = new Bundle();
        // EditorActivity reads the URI from "URI_KEY" and the crop result from "result", so these
        // keys must match the ones used there.
        extras.putParcelable("URI_KEY", sourceUri);
        extras.putParcelable("result", result);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void initViews() {

        gridView = (GridView) findViewById(R.id.listView);
        shapeAdapter = new ThumbAdapter(getActivity());
        gridView.setAdapter(shapeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The image URI is read from this activity's intent on every tap, and without it
                // the tap does nothing.
                Bundle extras = getIntent().getExtras();
                Uri imageUri = null;
                if (extras != null && extras.containsKey("URI_KEY")) {
                    imageUri = extras.getParcelable("URI_KEY");
                    // The grid position becomes the crop mode, which EditorActivity matches
                    // against the CropShape ordinals, so the grid order decides which shaping step
                    // runs.
                    startCrop(imageUri, position);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here; a null crop result, or a result without a URI, ends
        // handling with no message.
        if (requestCode == CropUtils.CROP_IMAGE_REQUEST_CODE) {
            CropUtils.CropResult result = CropUtils.getCropResult(data);

            if (result == null) {
                return;
            }
            Uri sourceUri = result.getUri();
            if (sourceUri == null) {
                return;
            }

            openEditor(sourceUri, result);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape);
        // initViews creates shapeAdapter, which loadShapes needs.
        initViews();
        loadShapes();
        loadAd();
    }

    @Override
    public void onDestroy() {
        try {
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
                // Ads pause before super.onPause and resume after super.onResume.
                adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
