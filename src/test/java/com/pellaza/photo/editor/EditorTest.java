/*
 * Robolectric tests of EditorActivity and ShareActivity, plus looper and picture helpers that
 * AlbumTest imports. The editor is opened with a generated blue PNG and a CropResult built from a
 * Parcel. The tests check the oval cut and its shadow, loading a background from the bottom strip
 * on a worker thread, and saving into the album before Share opens. Share is checked for showing
 * the file and sending it through a content Uri, and for showing a placeholder and sending nothing
 * when the file is missing.
 */
package com.pellaza.photo.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.fashionbird.anyshape.cropper.R;
import com.pellaza.photo.editor.ShapeCrop.CropUtils;
import com.pellaza.photo.editor.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.*;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private EditorActivity editor;

    // fails, not hangs, on work that reposts itself
    static void settle() {
        // Runs queued main-looper tasks one at a time, at most 500, and requires the queue to be
        // empty afterwards.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue(looper.isIdle());
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds with 10 ms sleeps between them give worker threads about four seconds,
        // and each round drains the main looper so the results they post are applied.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++, Thread.sleep(10)) settle();
        assertTrue(done.getAsBoolean());
    }

    static void idle(int millis) {
        // Unlike settle, this moves the paused looper's clock forward, so delayed posts and
        // animations due within millis run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Writes a 300 by 200 PNG filled with color, creates the parent folders first, and returns the
     * file.
     */
    static File picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private void openEditor(int shapeIndex) throws Exception {
        Uri uri = Uri.fromFile(picture(new File(context.getCacheDir(), "crop.png"), Color.BLUE));
        // The Uri and then the shape index are written into the Parcel, which is rewound so
        // CREATOR reads them back from the start in that order.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(uri, 0);
        parcel.writeInt(shapeIndex);
        parcel.setDataPosition(0);
        Intent intent = new Intent(context, EditorActivity.class).putExtra("URI_KEY", uri)
                .putExtra("result", CropUtils.CropResult.CREATOR.createFromParcel(parcel));
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle(100);
    }

    @Test
    public void croppedPictureIsShownCutToOvalWithShadow() throws Exception {
        openEditor(1);
        Bitmap shown = shown(editor.findViewById(R.id.img_dial));
        assertEquals(Color.BLUE, shown.getPixel(150, 100));
        // For shape 1 the centre keeps the blue and the corner at (6, 6) is fully transparent.
        // Near the bottom edge at (150, 198), a partly transparent dark pixel is expected as the
        // shadow.
        assertEquals(0, Color.alpha(shown.getPixel(6, 6)));
        int shadow = shown.getPixel(150, 198);
        assertTrue(Color.alpha(shadow) > 0 && Color.alpha(shadow) < 255 && Color.red(shadow) < 40);
    }

    @Test
    public void tappedBackgroundIsMarkedAndLoadedBehindWhileProgressShows() throws Exception {
        openEditor(0);
        AdapterView<?> strip = editor.findViewById(R.id.listview);
        View progress = editor.findViewById(R.id.progressBar);
        Drawable before = ((ImageView) editor.findViewById(R.id.frame_bg)).getDrawable();
        // Aims 20 pixels into the second visible item; the down and up 50 ms apart make a tap.
        float x = strip.getChildAt(1).getLeft() + 20, y = 20;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The progress bar shows at once, before any loading has finished.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // the loaded picture reaches the view only through the main thread
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until the shared AsyncTask pool has finished every task it took. The main looper
        // is not run meanwhile, so the old drawable must still be in place.
        for (int i = 0; i < 400 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) Thread.sleep(10);
        assertSame(before, ((ImageView) editor.findViewById(R.id.frame_bg)).getDrawable());
        waitUntil(() -> progress.getVisibility() == View.GONE);

        Bitmap bg = AppUtils.getAssetBitmap(editor, "bg", AppUtils.listAssets(editor, "bg").get(1));
        assertEquals(bg.getPixel(5, 5), shown(editor.findViewById(R.id.frame_bg)).getPixel(5, 5));
        // Children are indexed from the first visible position, so position p is child p - first;
        // the tapped item must be selected and the first item not.
        assertTrue(strip.getChildAt(1 - strip.getFirstVisiblePosition()).isSelected());
        assertFalse(strip.getChildAt(-strip.getFirstVisiblePosition()).isSelected());
    }

    @Test
    public void saveWritesTheFrameIntoTheAlbumAndOpensShareWithItsPath() throws Exception {
        openEditor(0);
        int width = editor.findViewById(R.id.layout_main_frame).getWidth();
        editor.findViewById(R.id.img_save).performClick();
        waitUntil(editor::isFinishing);

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getExtras().getString("URI_KEY"));
        // The saved picture must be as wide as the frame view it came from, and the album must
        // then list exactly that one file.
        assertEquals(width, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(1, ((GridView) album.findViewById(R.id.listView)).getCount());
    }

    private ShareActivity share(File file) {
        Intent intent = new Intent(context, ShareActivity.class).putExtra("URI_KEY", file.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareShowsThePictureAndSendsItAsImageReadableThroughTheFileProvider() throws Exception {
        ShareActivity share = share(picture(new File(AppUtils.getAlbumFolder(), "IMG_1.png"), Color.RED));
        assertEquals(Color.RED, shown(share.findViewById(R.id.img_share)).getPixel(10, 10));

        share.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        // The read grant lets the receiver open the content Uri; reading it back here must give
        // the 300-pixel-wide picture.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertEquals(300, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void shareOfMissingPictureShowsPlaceholderAndSendsNothing() {
        ShareActivity share = share(new File(AppUtils.getAlbumFolder(), "gone.png"));
        Bitmap placeholder = ((BitmapDrawable) share.getDrawable(R.drawable.placeholder)).getBitmap();
        // A missing file shows the placeholder drawable, and Share then starts nothing.
        assertTrue(placeholder.sameAs(shown(share.findViewById(R.id.img_share))));

        share.findViewById(R.id.btn_share).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
