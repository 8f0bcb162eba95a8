/*
 * Wraps a view's own drawing so that it shows only inside a circle. The view forwards draw and
 * isOpaque here, and this class calls back into the view's actualDraw for the real content. The
 * reveal circle, scrim colour and overlay are kept here, and every setter invalidates the view so
 * the next draw picks up the change. The optional bitmap cache lives as the shader of cachePaint,
 * so "cache present" and "shader non-null" are the same state.
 */
package app.ui.reveal;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.ui.reveal.CircularRevealable.RevealInfo;

/**
 * Does the reveal drawing for a CircularRevealable view. While a RevealInfo is set, the view's
 * content shows inside that circle only, the scrim colour covers the revealed part, and the overlay
 * drawable is drawn centred on the circle's centre; with none, the view draws as it would alone.
 * buildRevealCache keeps a picture of the content, drawn through a shader, for a reveal that
 * animates over content that does not change; destroyRevealCache drops it.
 */
public class RevealDelegate {

    /**
     * The view's own drawing, which its draw and isOpaque hand to the delegate.
     */
    public interface Delegate {
        void actualDraw(Canvas canvas);

        boolean actualIsOpaque();
    }

    private final View view;
    private final Delegate host;
    private final Path clip = new Path();
    private final Paint scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cachePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RevealInfo revealInfo;
    private int scrimColor = Color.TRANSPARENT;
    private Drawable overlayDrawable;

    /**
     * The one argument serves as both the View to size and invalidate and the Delegate to draw, so
     * the two fields always name the same object.
     */
    public <V extends View & Delegate> RevealDelegate(V view) {
        this.view = view;
        this.host = view;
    }

    public void buildRevealCache() {
        // Builds only once until destroyRevealCache clears it, and only when the view has a size,
        // because Bitmap.createBitmap rejects zero dimensions.
        if (cachePaint.getShader() == null && view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap cache = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // Calls actualDraw rather than draw, so the snapshot holds the plain content with no
            // circle, scrim or overlay.
            host.actualDraw(new Canvas(cache));
            // CLAMP repeats edge pixels outside the bitmap, though the circle drawn with it is
            // expected to lie inside the view.
            cachePaint.setShader(new BitmapShader(cache, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    public void destroyRevealCache() {
        cachePaint.setShader(null);
    }

    public void draw(Canvas canvas) {
        if (revealInfo == null) {
            host.actualDraw(canvas);
            return;
        }
        if (cachePaint.getShader() != null) {
            // Filling the circle with the shader paints the cached pixels at their own positions.
            // Content changed after the cache was built does not show until the cache is
            // destroyed.
            canvas.drawCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius, cachePaint);
        } else {
            // Without a cache, the live content is clipped to the circle. The save and
            // restoreToCount pair keeps the clip from reaching the scrim and overlay, or anything
            // the caller draws later.
            int saved = canvas.save();
            // Rewinding reuses the one Path object instead of allocating a new one every frame.
            clip.rewind();
            clip.addCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius, Path.Direction.CW);
            canvas.clipPath(clip);
            host.actualDraw(canvas);
            canvas.restoreToCount(saved);
        }
        // A fully transparent scrim, the default, skips the extra circle draw.
        if (Color.alpha(scrimColor) != 0) {
            scrimPaint.setColor(scrimColor);
            canvas.drawCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius, scrimPaint);
        }
        if (overlayDrawable != null) {
            int width = overlayDrawable.getIntrinsicWidth();
            int height = overlayDrawable.getIntrinsicHeight();
            int x = Math.round(revealInfo.centerX);
            int y = Math.round(revealInfo.centerY);
            // The halves round so that the bounds keep the full intrinsic size. Example: width 5
            // at x 100 gives left 98 and right 103. A negative intrinsic size, which drawables use
            // for "none", would give inverted bounds.
            overlayDrawable.setBounds(x - width / 2, y - height / 2, x + (width + 1) / 2, y + (height + 1) / 2);
            overlayDrawable.draw(canvas);
        }
    }

    /**
     * False while a reveal hides part of the view.
     */
    public boolean isOpaque() {
        // Opaque only when no circle is set and the view itself reports opaque.
        return revealInfo == null && host.actualIsOpaque();
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return overlayDrawable;
    }

    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        overlayDrawable = drawable;
        view.invalidate();
    }

    public int getCircularRevealScrimColor() {
        return scrimColor;
    }

    public void setCircularRevealScrimColor(int color) {
        scrimColor = color;
        view.invalidate();
    }

    public RevealInfo getRevealInfo() {
        return revealInfo;
    }

    public void setRevealInfo(RevealInfo revealInfo) {
        this.revealInfo = revealInfo;
        view.invalidate();
    }
}
