/*
 * Drives the shape-crop flow end to end under Robolectric. A generated photo file is handed to
 * ShapeActivity, a grid tile is tapped, and the activity the grid starts for a result is built
 * from the captured intent. That activity's result is then fed back to the grid to see what the
 * grid launches next. The helpers share state through fields: openShapeGrid sets grid, and tapTile
 * sets cropRequest, view and window, so tests call them in that order before touching the view.
 * The touch helpers send synthetic events straight to the view, and pixel renders the view to
 * check what it draws.
 */
package com.pellaza.photo.editor.ShapeCrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fashionbird.anyshape.cropper.R;
import com.pellaza.photo.editor.EditorActivity;
import com.pellaza.photo.editor.ShapeActivity;
import com.pellaza.photo.editor.ShapeCrop.CropImageView.CropShape;
import com.pellaza.photo.editor.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeCropTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ShapeActivity grid;
    /**
     * Holds the intent and request code the grid started; its intent is passed back in
     * receiveResult so the grid can match the result to its request.
     */
    private ShadowActivity.IntentForResult cropRequest;
    /** After tapTile: the crop screen's view and its live window. */
    private CropImageView view;
    /**
     * Holds the reference cropRect had when the screen opened, so reads after drags see the moved
     * window only while the view changes that same RectF in place.
     */
    private RectF window;

    /** The shape grid as the dashboard opens it, on a blue 600x400 photo. */
    private void openShapeGrid() throws Exception {
        // A 600x400 photo makes a 320-pixel square crop centred on the picture easy to predict in
        // the crop rect assertions.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() takes the activity through create, start and resume, so the grid is filled
        // before the tests query it.
        grid = Robolectric.buildActivity(ShapeActivity.class,
                new Intent(app, ShapeActivity.class).putExtra("URI_KEY", Uri.fromFile(file))).setup().get();
    }

    /**
     * Robolectric records started activities without launching them, so the crop screen is built
     * here by hand from the intent the tap produced.
     */
    private Activity tapTile(int position) {
        ((GridView) grid.findViewById(R.id.listView)).performItemClick(null, position, position);
        // Runs anything the click posted to the main looper before the started intent is read.
        idle();
        cropRequest = shadowOf(grid).getNextStartedActivityForResult();
        // Emptying the queue means a later getNextStartedActivity sees only what the grid starts
        // after receiving the result.
        shadowOf(grid).clearNextStartedActivities();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        // Runs work posted during setup before the view and its fields are read.
        idle();
        view = crop.findViewById(R.id.cropImageView);
        window = ReflectionHelpers.getField(view, "cropRect");
        return crop;
    }

    /** Presses Crop, hands the result back to the grid and gives what the grid starts then. */
    private Intent cropAndReturn(Activity crop) {
        crop.findViewById(R.id.btn_crop).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Delivers the crop screen's own result intent to the grid as if the system returned it,
        // reusing the original request intent so the request code matches.
        shadowOf(grid).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        idle();
        // Pops the next intent the grid started, or gives null when it started none.
        return shadowOf(grid).getNextStartedActivity();
    }

    private static void idle() {
        // Runs every task due at the current looper time; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Coordinates are in the view's own space because the event goes straight to the view;
        // recycle returns the event to the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // A single MOVE jumps straight to the end point, so targets far off the picture test how
        // the window is held inside it.
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static int pixel(View view, int x, int y) {
        // Draws the whole view into a fresh bitmap on each call, so two calls compare two
        // renderings of the view.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    public void gridShowsEveryShapeAndATapOpensTheCropScreenOnThePickedPhoto() throws Exception {
        openShapeGrid();
        GridView shapes = grid.findViewById(R.id.listView);
        assertEquals(AppConstants.shapeFileNames.length, shapes.getAdapter().getCount());
        assertNotNull(((ImageView) shapes.getChildAt(0).findViewById(R.id.image)).getDrawable());
        tapTile(5);
        assertEquals(CropUtils.CROP_IMAGE_REQUEST_CODE, cropRequest.requestCode);
        // The default window is a square of side 320 centred on the 600x400 photo: 300 ± 160
        // across and 200 ± 160 down.
        assertEquals(new Rect(140, 40, 460, 360), view.getCropRect());
    }

    @Test
    public void cropReturnsTheDraggedWindowAsPngAndTheGridOpensTheEditorWithIt() throws Exception {
        openShapeGrid();
        Activity crop = tapTile(0);
        // Dragging the middle 1000 pixels to the right overshoots, so the window stops at the
        // right edge: 600 − 320 = 280 for the left side.
        drag(view, window.centerX(), window.centerY(), window.centerX() + 1000, window.centerY());
        assertEquals(new Rect(280, 40, 600, 360), view.getCropRect());
        Intent editor = cropAndReturn(crop);
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        CropUtils.CropResult result = editor.getParcelableExtra("result");
        assertEquals(result.getUri(), editor.getParcelableExtra("URI_KEY"));
        Bitmap png = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(result.getUri()));
        // The saved PNG has the crop rect's size, 320x320, not the photo's size.
        assertEquals(320, png.getWidth());
        assertEquals(320, png.getHeight());
    }

    @Test
    public void backOnTheCropScreenReturnsNothingAndTheUserStaysOnTheGrid() throws Exception {
        openShapeGrid();
        Activity crop = tapTile(3);
        crop.onBackPressed();
        idle();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getResultIntent());
        // Mirrors the system handing the cancel back; the grid must start nothing in response.
        shadowOf(grid).receiveResult(cropRequest.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void tilesMapToRectangleOvalHeartThenSolidWithTheirOwnIndex() throws Exception {
        openShapeGrid();
        int[] tiles = {0, 1, 2, 9};
        CropShape[] modes = {CropShape.RECTANGLE, CropShape.OVAL, CropShape.HEART, CropShape.SOLID};
        for (int i = 0; i < tiles.length; i++) {
            // getNextStartedActivity removes the editor intent it returns, so each loop starts
            // from an empty queue on the same grid.
            CropUtils.CropResult result = cropAndReturn(tapTile(tiles[i])).getParcelableExtra("result");
            // The mode travels as the enum's ordinal.
            assertEquals(modes[i].ordinal(), result.getCropMode());
            assertEquals(tiles[i], result.getShapeIndex());
        }
    }

    @Test
    public void ovalAndSolidCutsLeaveTheCornersTransparentAndTheCentreOpaque() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (Bitmap cut : new Bitmap[]{CropUtils.toOvalBitmap(photo), CropUtils.toSolidBitmap(app, photo, 3)}) {
            // The pixels at (1,1) and (198,198) lie about 139 pixels from the centre, outside the
            // 100-pixel inscribed circle, while (100,100) keeps its exact red.
            assertEquals(0, Color.alpha(cut.getPixel(1, 1)));
            assertEquals(0, Color.alpha(cut.getPixel(198, 198)));
            assertEquals(Color.RED, cut.getPixel(100, 100));
        }
    }

    @Test
    public void squareWindowStaysSquareAndOnThePictureWhenCornersAreDraggedFarOut() throws Exception {
        openShapeGrid();
        tapTile(4);
        // Copied so the bounds stay fixed as the view changes.
        RectF picture = new RectF((RectF) ReflectionHelpers.getField(view, "imageRect"));
        float side = window.width();
        drag(view, window.right, window.bottom, window.right + 500, window.bottom + 100);
        drag(view, window.left, window.top, -500, window.top - 20);
        assertEquals(window.width(), window.height(), 0.01f);
        assertTrue(window.width() > side);
        // Widens the bounds by 0.01 on each side so float rounding at the clamped edges does not
        // fail contains().
        picture.inset(-0.01f, -0.01f);
        assertTrue(picture.contains(window));
    }

    @Test
    public void smallestWindowCanStillBeMovedByItsMiddle() throws Exception {
        openShapeGrid();
        tapTile(4);
        // Dragging the bottom-right corner onto the top-left of the view shrinks the window as far
        // as the view allows.
        drag(view, window.right, window.bottom, 0, 0);
        float left = window.left;
        // Even at the smallest size, a touch in the middle must move the window rather than grab a
        // corner.
        drag(view, window.centerX(), window.centerY(), window.centerX() + 50, window.centerY());
        assertEquals(left + 50, window.left, 0.01f);
    }

    @Test
    public void onTouchGuidelinesShowOnlyWhileTheWindowIsTouched() throws Exception {
        openShapeGrid();
        tapTile(4);
        // The sample point sits on the line one third of the way across, a sixth of the way down,
        // away from the edges and from the one-third horizontal line.
        int x = (int) (window.left + window.width() / 3);
        int y = (int) (window.top + window.height() / 6);
        int untouched = pixel(view, x, y);
        touch(view, MotionEvent.ACTION_DOWN, window.centerX(), window.centerY());
        assertNotEquals(untouched, pixel(view, x, y));
        touch(view, MotionEvent.ACTION_UP, window.centerX(), window.centerY());
        assertEquals(untouched, pixel(view, x, y));
    }
}
