/*
 * Helpers for the pick, crop and shape steps, all driven through the activity result flow.
 * startPickImage returns under request 200. The picked URI then goes to createBuilder and start,
 * which open CropImageActivity under request 203. getCropResult reads back a CropResult, whose
 * crop mode chooses between the oval, heart or solid masking helpers. Masking draws the shape's
 * alpha and then keeps only the bitmap pixels that fall inside it.
 */
package com.pellaza.photo.editor.ShapeCrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellaza.photo.editor.util.AppConstants;
import com.pellaza.photo.editor.util.AppUtils;

/**
 * Picks an image, opens the crop screen on it and cuts the cropped picture to a shape.
 */
public class CropUtils {

    /**
     * The codes the caller's onActivityResult checks to tell the picker result from the crop
     * result.
     */
    public static final int PICK_IMAGE_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_REQUEST_CODE = 203;

    /**
     * Package-private keys shared only with CropImageActivity, which reads these same extras.
     */
    static final String EXTRA_SOURCE = "CROP_SOURCE";
    static final String EXTRA_SHAPE_INDEX = "CROP_SHAPE_INDEX";
    static final String EXTRA_GUIDELINES = "CROP_GUIDELINES";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_FIX_ASPECT_RATIO";
    static final String EXTRA_RESULT = "CROP_RESULT";

    public static void startPickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The chooser wraps the intent, so the user picks among the apps that can supply an image.
        activity.startActivityForResult(Intent.createChooser(intent, "Select a picture"), PICK_IMAGE_REQUEST_CODE);
    }

    /**
     * The image that the picker returned, or null when it returned none.
     */
    public static Uri getPickedImageUri(Context context, Intent data) {
        // data is null when the picker was cancelled.
        return data == null ? null : data.getData();
    }

    /**
     * cropMode is the tapped shape's position in AppConstants.shapeFileNames.
     */
    public static CropBuilder createBuilder(Uri imageUri, int cropMode) {
        return new CropBuilder(imageUri, cropMode);
    }

    /**
     * What the crop screen returned, or null when it was left without cropping.
     */
    public static CropResult getCropResult(Intent data) {
        return data == null ? null : (CropResult) data.getParcelableExtra(EXTRA_RESULT);
    }

    /**
     * Keeps the ellipse inscribed in the bitmap; the rest turns transparent.
     */
    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        Bitmap shape = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the oval's alpha matters for the mask, so the default opaque paint colour is
        // enough.
        new Canvas(shape).drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Paint(Paint.ANTI_ALIAS_FLAG));
        return keepInside(bitmap, shape);
    }

    public static Bitmap toHeartBitmap(Context context, Bitmap bitmap, int shapeIndex) {
        return toShapeBitmap(context, bitmap, shapeIndex);
    }

    public static Bitmap toSolidBitmap(Context context, Bitmap bitmap, int shapeIndex) {
        return toShapeBitmap(context, bitmap, shapeIndex);
    }

    /**
     * Keeps the bitmap where the shape image frame/<shapeFileNames[shapeIndex]>, scaled to it, is
     * opaque; null when that image can't be read.
     */
    private static Bitmap toShapeBitmap(Context context, Bitmap bitmap, int shapeIndex) {
        // shapeIndex must be a valid position in AppConstants.shapeFileNames, or the array access
        // throws.
        Bitmap shape = AppUtils.getAssetBitmap(context, "frame", AppConstants.shapeFileNames[shapeIndex]);
        return shape == null ? null : keepInside(bitmap, shape);
    }

    private static Bitmap keepInside(Bitmap bitmap, Bitmap shape) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The shape is stretched to the bitmap's exact size, so the mask covers it edge to edge
        // whatever its own proportions.
        canvas.drawBitmap(shape, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        // SRC_IN keeps the bitmap's colour only where the shape already drawn has alpha, scaled by
        // that alpha. Everything else stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static class CropBuilder {
        private final Uri imageUri;
        private final int shapeIndex;
        /**
         * Defaults used when the caller does not change them: guidelines only while touching, and
         * a free aspect ratio.
         */
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private boolean fixAspectRatio;

        CropBuilder(Uri imageUri, int shapeIndex) {
            this.imageUri = imageUri;
            this.shapeIndex = shapeIndex;
        }

        public CropBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public CropBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        /**
         * Opens the crop screen; its result comes back to the activity under request code 203.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, imageUri);
            intent.putExtra(EXTRA_SHAPE_INDEX, shapeIndex);
            // The enum travels by name, and CropImageActivity turns it back with valueOf.
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            activity.startActivityForResult(intent, CROP_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * The cropped picture's file and the shape it is cut to. Shapes 0, 1 and 2 are RECTANGLE, OVAL
     * and HEART by ordinal; every later shape is SOLID, cut by its own image.
     */
    public static class CropResult implements Parcelable {
        private final Uri uri;
        private final int shapeIndex;

        CropResult(Uri uri, int shapeIndex) {
            this.uri = uri;
            this.shapeIndex = shapeIndex;
        }

        public Uri getUri() {
            return uri;
        }

        public int getCropMode() {
            // Caps the index at SOLID's ordinal. Example: index 1 gives OVAL, while indices 3, 5
            // or 12 all give SOLID, and getShapeIndex still tells which picture to cut by.
            return Math.min(shapeIndex, CropImageView.CropShape.SOLID.ordinal());
        }

        public int getShapeIndex() {
            return shapeIndex;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, URI then index, must match the read order in createFromParcel.
            dest.writeParcelable(uri, flags);
            dest.writeInt(shapeIndex);
        }

        public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
            @Override
            public CropResult createFromParcel(Parcel in) {
                // Passing Uri's class loader lets readParcelable find the Uri class when the
                // parcel is read.
                return new CropResult((Uri) in.readParcelable(Uri.class.getClassLoader()), in.readInt());
            }

            @Override
            public CropResult[] newArray(int size) {
                return new CropResult[size];
            }
        };
    }
}
