/*
 * A contract for views that draw their content inside a circle, with a scrim and a centred overlay
 * on top. Implementers pass their reveal state and their cache calls to a RevealDelegate. They
 * supply their own unclipped drawing through the inherited Delegate methods.
 */
package app.ui.reveal;

import android.graphics.drawable.Drawable;

/**
 * A view that can show its content revealed inside a circle, with a scrim colour over the revealed
 * part and an overlay drawable centred on the circle. It draws through a RevealDelegate.
 */
public interface CircularRevealable extends RevealDelegate.Delegate {

    void buildRevealCache();

    void destroyRevealCache();

    Drawable getCircularRevealOverlayDrawable();

    void setCircularRevealOverlayDrawable(Drawable drawable);

    int getCircularRevealScrimColor();

    void setCircularRevealScrimColor(int color);

    /**
     * The circle now revealed, or null when the whole view shows.
     */
    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);

    /**
     * A reveal circle: its centre and radius, in the view's pixels.
     */
    class RevealInfo {
        public final float centerX;
        public final float centerY;
        public final float radius;

        public RevealInfo(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
        }
    }
}
