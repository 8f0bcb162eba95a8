/*
 * Renders RevealFrameLayout and RevealCardView into a 100 by 100 bitmap with native graphics and
 * checks the CircularRevealable behaviour they share. The child shows only inside the reveal
 * circle, a cache freezes what is drawn, and a scrim colour and an overlay drawable are painted on
 * top. check runs the same sequence on either view, and each step builds on the state the previous
 * step left.
 */
package app.ui.reveal;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.ui.reveal.CircularRevealable.RevealInfo;
import app.ui.reveal.card.RevealCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RevealViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void frameLayoutDrawsChildInsideCircleOnly() {
        RevealFrameLayout frame = new RevealFrameLayout(activity, Robolectric.buildAttributeSet().build());
        frame.setBackgroundColor(Color.WHITE);
        // With a background colour and no reveal set, the frame reports itself opaque, which
        // contrasts with the non-opaque check after a reveal.
        assertTrue(frame.isOpaque());
        check(frame);
    }

    @Test
    public void cardViewDrawsChildInsideCircleOnly() {
        check(new RevealCardView(activity, Robolectric.buildAttributeSet().build()));
    }

    private void check(ViewGroup view) {
        CircularRevealable reveal = (CircularRevealable) view;
        View child = new View(activity);
        child.setBackgroundColor(Color.RED);
        view.addView(child, new ViewGroup.LayoutParams(-1, -1));
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 100, 100);
        // Circle at (50, 50) with radius 20: pixel (50, 35) is 15 from the centre and inside, (50,
        // 25) is 25 away and outside, and the corner is far outside.
        RevealInfo info = new RevealInfo(50, 50, 20);
        reveal.setRevealInfo(info);
        assertSame(info, reveal.getRevealInfo());
        assertFalse(view.isOpaque());
        Bitmap b = draw(view);
        assertEquals(Color.RED, b.getPixel(50, 35));
        assertNotEquals(Color.RED, b.getPixel(50, 25));
        assertNotEquals(Color.RED, b.getPixel(0, 0));

        // Once the cache is built, recolouring the child blue still draws red, so drawing comes
        // from the cache until destroyRevealCache.
        reveal.buildRevealCache();
        child.setBackgroundColor(Color.BLUE);
        b = draw(view);
        assertEquals(Color.RED, b.getPixel(50, 35));
        assertNotEquals(Color.RED, b.getPixel(50, 25));
        reveal.destroyRevealCache();
        assertEquals(Color.BLUE, draw(view).getPixel(50, 35));

        reveal.setCircularRevealScrimColor(0x80FF0000);
        assertEquals(0x80FF0000, reveal.getCircularRevealScrimColor());
        // A half-transparent red scrim over the blue child moves the pixel away from pure blue.
        assertNotEquals(Color.BLUE, draw(view).getPixel(50, 35));
        ShapeDrawable overlay = new ShapeDrawable();
        overlay.setIntrinsicWidth(5);
        overlay.setIntrinsicHeight(5);
        overlay.getPaint().setColor(Color.GREEN);
        // The 5 by 5 overlay is expected at its intrinsic size around the centre, with (48, 48)
        // and (52, 52) inside and (53, 53) outside.
        reveal.setCircularRevealOverlayDrawable(overlay);
        assertSame(overlay, reveal.getCircularRevealOverlayDrawable());
        b = draw(view);
        assertEquals(Color.GREEN, b.getPixel(48, 48));
        assertEquals(Color.GREEN, b.getPixel(52, 52));
        assertNotEquals(Color.GREEN, b.getPixel(53, 53));

        reveal.setRevealInfo(null);
        // Clearing the reveal draws the whole child again, corner included.
        assertEquals(Color.BLUE, draw(view).getPixel(0, 0));
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
