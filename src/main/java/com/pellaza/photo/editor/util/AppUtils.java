/*
 * Stateless static helpers used across the screens: storage permission checks through
 * EasyPermissions, store and share intents, a connectivity check, asset listing and decoding, view
 * snapshots, album saving, and shadow compositing. The album path built in getAlbumFolder is the
 * one saveBitmap writes to. Failures are logged and then reported as null or an empty list rather
 * than thrown, except where noted.
 */
package com.pellaza.photo.editor.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import pub.devrel.easypermissions.EasyPermissions;

public class AppUtils {

    /**
     * The request code that comes back with the permission answer, so the activity can recognise
     * it.
     */
    public static final int RC_STORAGE = 100;
    /**
     * Both permissions are checked and requested together; lacking either one counts as no
     * permission.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String STORE_DETAILS = "https://play.google.com/store/apps/details?id=";

    public static boolean hasStoragePermission(Activity activity) {
        return EasyPermissions.hasPermissions(activity, STORAGE_PERMISSIONS);
    }

    /**
     * The answer reaches the activity's onRequestPermissionsResult, which hands it to EasyPermissions.
     */
    public static void requestStoragePermission(Activity activity) {
        EasyPermissions.requestPermissions(activity, "The app needs storage access to open your photos and keep your album.",
                RC_STORAGE, STORAGE_PERMISSIONS);
    }

    /**
     * Opens the store app on the package's page, or the store's web page when no store app is there.
     */
    public static void openStorePage(Activity activity, String packageName) {
        // The market scheme goes to an installed store app, and the https fallback goes to a
        // browser.
        openStore(activity, "market://details?id=" + packageName, STORE_DETAILS + packageName);
    }

    public static void openMoreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:" + AppConstants.developerName,
                "https://play.google.com/store/search?q=pub:" + AppConstants.developerName);
    }

    private static void openStore(Activity activity, String storeUri, String webUri) {
        // startActivity throws ActivityNotFoundException when no app handles the market scheme,
        // which selects the web link.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.appName);
        // The shared text links to this package's own store page.
        intent.putExtra(Intent.EXTRA_TEXT, "Try " + AppConstants.appName + ": " + STORE_DETAILS + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The file names in an assets folder; none when it is missing.
     */
    public static ArrayList<String> listAssets(Context context, String folder) {
        try {
            String[] names = context.getAssets().list(folder);
            // AssetManager.list can return null. A missing folder becomes an empty, modifiable
            // list.
            return new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Decodes assets folder/name, or returns null when it is missing or no image.
     */
    public static Bitmap getAssetBitmap(Context context, String folder, String name) {
        // Asset paths are relative to the assets root and joined with "/".
        try (InputStream in = context.getAssets().open(folder + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the view, as laid out now, into a new bitmap.
     */
    public static Bitmap getBitmapFromView(Activity activity, View view) {
        // The view must already have a size, because createBitmap throws for a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The album: Pictures/<appName> on api 30 and later, <appName> at the storage root below,
     * as AlbumActivity.loadAlbumFiles lists it.
     */
    public static File getAlbumFolder() {
        File root = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            root = new File(root, Environment.DIRECTORY_PICTURES);
        }
        return new File(root, AppConstants.appName);
    }

    /**
     * Writes the bitmap as a PNG, which keeps transparency, into the album folder, and returns the
     * file's path, or null when it can't be written.
     */
    public static String saveBitmap(Activity activity, Bitmap bitmap) {
        File folder = getAlbumFolder();
        // The result of mkdirs is not checked. If the folder is missing, FileOutputStream throws
        // FileNotFoundException, an IOException, so the method returns null.
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the bitmap to fit dstWidth x dstHeight and draws a blurred shadow of its opaque part
     * behind it, in the given colour, blurred by size and moved by (dx, dy).
     */
    public static Bitmap addShadow(Bitmap bitmap, int dstHeight, int dstWidth, int color, int size, float dx, float dy) {
        // Note that the height parameter comes before the width.
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Matrix fit = new Matrix();
        // The picture fits inside an inset of size on every side, plus dx and dy at the right and
        // bottom, so that the blurred, offset shadow stays on the result. Example: 200x200, size
        // 10, dx and dy 5 gives the area (10,10) to (185,185).
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(size, size, dstWidth - size - dx, dstHeight - size - dy), Matrix.ScaleToFit.CENTER);
        Canvas canvas = new Canvas(result);
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(color);
        shadow.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
        canvas.save();
        canvas.translate(dx, dy);
        // extractAlpha gives an alpha-only bitmap, which is drawn in the paint's colour, giving a
        // solid silhouette that the mask filter then blurs.
        canvas.drawBitmap(bitmap.extractAlpha(), fit, shadow);
        canvas.restore();
        // Drawn after restore, so the picture itself sits unshifted on top of its shadow.
        canvas.drawBitmap(bitmap, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
