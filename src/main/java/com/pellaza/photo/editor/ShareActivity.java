/*
 * Displays a saved picture and hands it to other apps. onCreate decodes the file path from the
 * intent and records the file only if decoding works. The share button checks that record before
 * calling sharePicture, which wraps the file in a content URI that other apps can read.
 */
package com.pellaza.photo.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.fashionbird.anyshape.cropper.R;

import java.io.File;

/**
 * Shows the picture whose path comes under "URI_KEY" and shares it as an image. A missing or
 * unreadable picture shows the placeholder, and Share then does nothing.
 */
public class ShareActivity extends BaseActivity {

    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView imageView = (ImageView) findViewById(R.id.img_share);
        Bundle extras = getIntent().getExtras();
        // The extra holds a filesystem path, such as the one AppUtils.saveBitmap returns, not a
        // URI string.
        String path = extras == null ? null : extras.getString("URI_KEY");
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            // picture stays null unless the file decoded, which is the state the share button
            // checks.
            picture = new File(path);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.placeholder);
        }
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picture != null) {
                    onMessage("Share: " + picture.getName());
                    sharePicture();
                }
            }
        });
    }

    /**
     * The receiving app reads the picture through the app's FileProvider, with a read grant.
     */
    private void sharePicture() {
        // The authority must match the provider declared for this package. getUriForFile throws
        // when the file lies outside the paths that provider exposes.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", picture);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type is always PNG, which is the format AppUtils.saveBitmap writes.
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share picture"));
    }
}
