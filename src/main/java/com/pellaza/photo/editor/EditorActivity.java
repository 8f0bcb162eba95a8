/*
 * Builds the final picture: it decodes the cropped image named by "URI_KEY", shapes it according
 * to the crop mode in the "result" extra, adds a shadow and shows it in dialView. A horizontal
 * list offers the background images from the "bg" assets folder, and tapping one marks it selected
 * and loads that bitmap off the main thread into frameBackground. The save button renders
 * layout_main_frame to a bitmap, which SaveImageTask writes in the background before it opens
 * ShareActivity with the returned path and closes this screen. onCreate looks up progressBar first
 * because setProgressVisible dereferences it straight away. A banner ad follows the activity's
 * pause, resume and destroy.
 */
package com.pellaza.photo.editor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.async.BackgroundWork;
import app.async.ResultCallback;
import app.async.TaskRunner;

import com.fashionbird.anyshape.cropper.R;
import com.pellaza.photo.editor.ShapeCrop.CropImageView;
import com.pellaza.photo.editor.ShapeCrop.CropUtils;
import com.pellaza.photo.editor.adapter.FrameAdapter;
import com.pellaza.photo.editor.adapter.ListEntry;
import com.pellaza.photo.editor.util.AppUtils;
import com.pellaza.photo.editor.util.Tracker;
import com.pellaza.photo.editor.views.HorizontalListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EditorActivity extends BaseActivity {

    private AdView adView;
    private ImageView dialView;
    private ImageView saveView;
    private HorizontalListView backgroundList;
    private ImageView frameBackground;
    private FrameAdapter backgroundAdapter;
    private ProgressBar progressBar;
    /**
     * Backing list for the background picker, and the same object is passed to the adapter. Each
     * entry's position equals its index, and its selected flag is "1" for the chosen entry and "0"
     * for the rest.
     */
    private ArrayList<ListEntry> options = new ArrayList<ListEntry>();
    /**
     * Holds the current save, and startSave cancels any previous one before it starts a new task.
     */
    private SaveImageTask saveTask = null;
    /**
     * Starts at 0, so populateOptions marks the first background as selected, though
     * frameBackground gets no image until a list item is tapped.
     */
    private int selectedIndex = 0;
    private ProgressDialog progressDialog;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_save) {
                // Captures whatever layout_main_frame currently draws, so the saved image matches
                // what is on screen.
                Bitmap image = AppUtils.getBitmapFromView(getActivity(), findViewById(R.id.layout_main_frame));
                startSave(image);
            }
        }
    };

    /**
     * doInBackground hands the bitmap to AppUtils.saveBitmap off the main thread. The returned
     * String goes to ShareActivity as a plain String under "URI_KEY", unlike the Parcelable URIs
     * that the other screens pass.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, String, String> {
        @Override
        protected String doInBackground(Bitmap... params) {
            return AppUtils.saveBitmap(getActivity(), params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            // CLEAR_TOP removes any activities that sit above an existing ShareActivity in the
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle extras = new Bundle();
            extras.putString("URI_KEY", result);
            intent.putExtras(extras);
            startActivity(intent);
            // Finishing the editor means that Back from ShareActivity does not return here.
            finish();
            progressDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
            AppUtils.showToast(getActivity(), "Try Again...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made on the main thread before each save. It is not cancelable, so
            // it blocks input until onPostExecute or onCancelled dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Save");
            progressDialog.setMessage("processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void populateOptions() {

        // Each asset name in "bg" becomes one entry, kept in list order.
        ArrayList<String> assetFiles = AppUtils.listAssets(getActivity(), "bg");

        // With three assets and selectedIndex 0, the flags come out as "1", "0", "0".
        for (int i = 0; i < assetFiles.size(); i++) {
            ListEntry entry;
            if (selectedIndex == i) {
                entry = new ListEntry(i, "1", assetFiles.get(i));
            } else {
                entry = new ListEntry(i, "0", assetFiles.get(i));
            }
            options.add(entry);
        }

        backgroundAdapter.setItems(options);

    }

    private void showCroppedImage(Uri cropImageUri, CropUtils.CropResult result) {
        try {
            // Read through the resolver: the host's MediaStore getBitmap hands back a blank bitmap.
            InputStream input = getContentResolver().openInputStream(cropImageUri);
            Bitmap croppedImage = BitmapFactory.decodeStream(input);
            // The stream is closed right after decoding, and if openInputStream throws IOException
            // the catch below skips the whole display step.
            input.close();
            // A stream that cannot be decoded leaves dialView as it was.
            if (croppedImage == null) {
                return;
            }

            Tracker.trackView("getmCropMode()", "=" + result.getCropMode());
            // The crop mode is an int matched against the CropShape ordinals. RECTANGLE, like any
            // mode that matches no branch, keeps the decoded bitmap unchanged.
            if (CropImageView.CropShape.RECTANGLE.ordinal() == result.getCropMode()) {
                Tracker.trackView("RECTANGLE", "------Done--------");
            } else if (CropImageView.CropShape.OVAL.ordinal() == result.getCropMode()) {
                croppedImage = CropUtils.toOvalBitmap(croppedImage);
                Tracker.trackView("OVAL", "------Done--------");
            } else if (CropImageView.CropShape.HEART.ordinal() == result.getCropMode()) {
                Tracker.trackView("HEART", "------Done--------");
                // HEART and SOLID also pass the result's shape index to their helper, while OVAL
                // needs only the bitmap.
                croppedImage = CropUtils.toHeartBitmap(getActivity(), croppedImage, result.getShapeIndex());
            } else if (CropImageView.CropShape.SOLID.ordinal() == result.getCropMode()) {
                Tracker.trackView("SOLID", "------Done--------");
                croppedImage = CropUtils.toSolidBitmap(getActivity(), croppedImage, result.getShapeIndex());
            }

            // Only a non-null bitmap reaches the shadow step; otherwise dialView keeps its
            // previous content.
            if (croppedImage != null) {
                Tracker.trackView("FINAL", "------Done--------");

                // Height is passed before width.
                Bitmap finalBitmap = AppUtils.addShadow(croppedImage, croppedImage.getHeight(), croppedImage.getWidth(), Color.BLACK, 3, 1.0f, 1.0f);
                dialView.setImageBitmap(finalBitmap);
                dialView.invalidate();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void loadAd() {
        try {
            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            // getAdSize comes from BaseActivity, whereas the dashboard uses a fixed full-width
            // size.
            adView.setAdSize(getAdSize());
            // Offline, the ad container is hidden entirely with GONE rather than showing a
            // fallback. onAdFailedToLoad does the same later.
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
                        // The ad view is added only once it has loaded, and the removeAllViews
                        // call above keeps addView from failing when it already has this parent.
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
     * Cancels any running save, then starts a fresh task with this bitmap; exceptions thrown while
     * starting are printed and swallowed.
     */
    private void startSave(Bitmap bitmap) {
        try {
            if (saveTask != null) {
                saveTask.cancel(true);
                saveTask = null;
            }
            saveTask = new SaveImageTask();
            saveTask.execute(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        dialView = (ImageView) findViewById(R.id.img_dial);
        frameBackground = (ImageView) findViewById(R.id.frame_bg);
        saveView = (ImageView) findViewById(R.id.img_save);
        saveView.setOnClickListener(clickListener);

        // The URI extra is optional, and without it dialView shows the placeholder drawable.
        Bundle extras = getIntent().getExtras();
        Uri sourceUri = null;
        if (extras != null && extras.containsKey("URI_KEY")) {
            sourceUri = extras.getParcelable("URI_KEY");

        }

        CropUtils.CropResult result = extras.getParcelable("result");
        if (sourceUri != null) {
            showCroppedImage(sourceUri, result);
        } else {
            dialView.setImageResource(R.drawable.placeholder);
        }

        backgroundList = (HorizontalListView) findViewById(R.id.listview);
        backgroundAdapter = new FrameAdapter(getActivity());
        backgroundList.setAdapter(backgroundAdapter);
        populateOptions();
        // A tap re-marks every entry so that exactly one has "1", refreshes the adapter, shows the
        // progress bar and loads the chosen asset bitmap through TaskRunner.
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                for (int i = 0; i < options.size(); i++) {
                    if (i == selectedIndex) {
                        options.get(i).selected = "1";
                    } else {
                        options.get(i).selected = "0";
                    }
                }
                backgroundAdapter.setItems(options);

                setProgressVisible(true);
                TaskRunner.execute(getActivity(), new BackgroundWork<Bitmap>() {
                    @Override
                    public Bitmap doWork() {
                        // Reads selectedIndex when the work runs, not at the moment of the tap.
                        return AppUtils.getAssetBitmap(getActivity(), "bg", options.get(selectedIndex).assetName);
                    }
                }, new ResultCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Context context, Bitmap result) {
                        frameBackground.setImageBitmap(result);
                        setProgressVisible(false);
                    }

                    @Override
                    public void onError(Context context, Exception error) {
                        // On error the progress bar is hidden and the previous background stays.
                        setProgressVisible(false);
                    }
                });

            }
        });
    }

    private void setProgressVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        progressBar.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Looked up before the setProgressVisible call and before initViews, because both need
        // progressBar to be set.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        setProgressVisible(false);
        initViews();
        loadAd();

    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                // The ad view is released before the activity's own teardown.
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
                // Ads pause before super.onPause, and onResume resumes them after super.onResume.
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
