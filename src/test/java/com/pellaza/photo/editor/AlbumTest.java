/*
 * Robolectric tests of AlbumActivity against PNG files written into the album folder. The grid
 * lists the files, and a tapped tile opens the zoom view, which pinches scale and a tap or Back
 * closes. Share hands the file's path on, and Delete asks before removing the file. The helpers
 * open the activity, tap the first tile, answer the delete dialog and inject one- or two-finger
 * touches, each advancing the paused main looper so posted work and animations finish.
 */
package com.pellaza.photo.editor;

import static com.pellaza.photo.editor.EditorTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.GridView;

import com.fashionbird.anyshape.cropper.R;
import com.pellaza.photo.editor.adapter.SavedPic;
import com.pellaza.photo.editor.util.AppUtils;
import com.pellaza.photo.editor.views.TouchImageView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    private AlbumActivity album;
    private GridView grid;
    private TouchImageView zoom;

    /**
     * Colour 0 fills the 300 by 200 picture with fully transparent pixels.
     */
    private static File picture(String name) throws Exception {
        return EditorTest.picture(new File(AppUtils.getAlbumFolder(), name), 0);
    }

    private int emptyText() {
        return album.findViewById(R.id.txt_no_item).getVisibility();
    }

    private void openAlbum() {
        album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        grid = album.findViewById(R.id.listView);
        zoom = album.findViewById(R.id.image_zoom_view);
        idle(1000);
    }

    private View tapTile() {
        View tile = grid.getChildAt(0).findViewById(R.id.image_saved);
        tile.performClick();
        idle(1000);
        return tile;
    }

    private void delete(int button) {
        album.findViewById(R.id.txt_delete_sticker).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle(1000);
    }

    private void touch(int action, float x, float y, float span) {
        // A positive span makes two pointers placed span/2 either side of x. For example, x = 300
        // and span 200 put them at 200 and 400; a span of 0 gives one pointer at x.
        int n = span > 0 ? 2 : 1;
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x + (i - 0.5f) * span;
            at[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // The id array always has two entries, but only the first n are used with the pointer
        // coordinates.
        zoom.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, new int[] {0, 1}, at, 0, 1, 1, 0, 0, 0, 0));
        idle(10);
    }

    @Before
    public void grantStorage() {
        // Granted before each test builds the activity, so the album folder is readable from the
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void gridListsTheFilesOfTheAlbumFolder() throws Exception {
        picture("a.png");
        picture("b.png");
        openAlbum();
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, emptyText());
    }

    @Test
    public void tappedTileZoomsUpPinchZoomsAndTapOrBackZoomsOut() throws Exception {
        picture("a.png");
        openAlbum();
        View tile = tapTile();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // mapRadius(1) reduces the matrix to one scale number, here the fitted scale before any
        // pinch.
        float fitted = zoom.getImageMatrix().mapRadius(1);

        float x = zoom.getWidth() / 2f, y = zoom.getHeight() / 2f;
        // The first finger goes down at x - 100, which is where the next 200-wide event also
        // places pointer 0, so that finger does not jump.
        touch(MotionEvent.ACTION_DOWN, x - 100, y, 0);
        touch(MotionEvent.ACTION_POINTER_2_DOWN, x, y, 200);
        // The span grows from 200 to 400, doubling the finger distance, which should roughly
        // double the scale within the 5x cap; the 1.5 threshold leaves margin.
        for (int span = 220; span <= 400; span += 20) touch(MotionEvent.ACTION_MOVE, x, y, span);
        assertTrue(zoom.getImageMatrix().mapRadius(1) > fitted * 1.5f);

        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        // A single tap is confirmed only after the double-tap timeout, hence the second of idling
        // before the check.
        touch(MotionEvent.ACTION_UP, x, y, 0);
        idle(1000);
        assertEquals(View.GONE, zoom.getVisibility());
        // The tile's alpha must be back to 1 once the zoom view closes.
        assertEquals(1f, tile.getAlpha(), 0f);

        tapTile();
        album.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, zoom.getVisibility());
        // Back closes the zoom view rather than the activity.
        assertFalse(album.isFinishing());
    }

    @Test
    public void shareOnTheZoomedPictureOpensShareWithItsPath() throws Exception {
        File file = picture("a.png");
        openAlbum();
        tapTile();
        album.findViewById(R.id.txt_more_option).performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), next.getStringExtra("URI_KEY"));
    }

    @Test
    public void deleteCancelKeepsTheFileAndOkDeletesItAndUpdatesTheGrid() throws Exception {
        picture("a.png");
        picture("b.png");
        openAlbum();
        tapTile();
        // Position 0 is the tapped tile, because tapTile always uses the grid's first child.
        File tapped = new File(((SavedPic) grid.getItemAtPosition(0)).path);
        delete(DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves both the file and the grid count unchanged.
        assertTrue(tapped.exists());
        assertEquals(2, grid.getCount());

        delete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(tapped.exists());
        assertEquals(1, grid.getCount());
        assertEquals("Image deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastPictureShowsTheEmptyText() throws Exception {
        picture("a.png");
        openAlbum();
        tapTile();
        delete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, emptyText());
        assertEquals(View.GONE, grid.getVisibility());
    }
}
