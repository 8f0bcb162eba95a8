/*
 * Runs the crop screen. onCreate reads the options that CropBuilder.start put in the intent,
 * decodes the picture at a reduced size and hands it to CropImageView. The crop button writes the
 * cut region to the app cache and returns its file URI together with the unchanged shape index,
 * then finishes. If decoding fails, the screen finishes at once without setting a result.
 */
package com.pellaza.photo.editor.ShapeCrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fashionbird.anyshape.cropper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that CropUtils.CropBuilder opens. Crop writes the cropped pixels to a PNG in the
 * cache and returns them as a CropUtils.CropResult; Back returns nothing.
 */
public class CropImageActivity extends Activity {

    private static final int MAX_SIDE = 2048;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        Intent intent = getIntent();
        // The extra must hold the name of a Guidelines constant, as CropBuilder.start writes it.
        // valueOf throws for anything else, including null.
        cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(intent.getStringExtra(CropUtils.EXTRA_GUIDELINES)));
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropUtils.EXTRA_FIX_ASPECT_RATIO, false));
        Bitmap bitmap = decode((Uri) intent.getParcelableExtra(CropUtils.EXTRA_SOURCE));
        if (bitmap == null) {
            Toast.makeText(this, "This picture can't be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private void crop() {
        // A timestamped name keeps each crop in its own cache file rather than overwriting the
        // previous one.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // Saved as PNG, so the later shape masking starts from lossless pixels.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "The crop can't be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // The shape index passes straight through from the request to the result. The caller
        // decides from it which mask to apply.
        int shapeIndex = getIntent().getIntExtra(CropUtils.EXTRA_SHAPE_INDEX, 0);
        setResult(RESULT_OK, new Intent().putExtra(CropUtils.EXTRA_RESULT, new CropUtils.CropResult(Uri.fromFile(file), shapeIndex)));
        finish();
    }

    /**
     * Decodes the picture, halved until its longer side is at most MAX_SIDE; null when it can't be
     * read.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The first pass reads only the dimensions into outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side, under integer division, is at most
            // MAX_SIDE. Example: 5000x3000 goes to 2 (2500, still too large), then 4 (1250), and
            // stops at 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // Opens a second stream, because the bounds pass has already consumed the first one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
