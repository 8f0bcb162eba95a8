/*
 * A CardView that routes drawing, opacity and circular-reveal state through a RevealDelegate
 * holding this view. actualDraw and actualIsOpaque reach the CardView behaviour directly, skipping
 * this class's overrides. Only draw and isOpaque check for a missing delegate, and every other
 * reveal method assumes the public constructor created one.
 */
package app.ui.reveal.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import app.ui.reveal.CircularRevealable;
import app.ui.reveal.RevealDelegate;

public class RevealCardView extends CardView implements CircularRevealable {

    /**
     * This is assigned only in the Context-and-attributes constructor and stays null for the
     * protected one.
     */
    private RevealDelegate delegate;

    @Override
    public void buildRevealCache() {
        delegate.buildRevealCache();
    }

    @Override
    public void destroyRevealCache() {
        delegate.destroyRevealCache();
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a delegate, the card draws exactly as a normal CardView.
        if (delegate != null) {
            delegate.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return delegate.getCircularRevealOverlayDrawable();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return delegate.getCircularRevealScrimColor();
    }

    @Override
    public RevealInfo getRevealInfo() {
        return delegate.getRevealInfo();
    }

    @Override
    public boolean isOpaque() {
        if (delegate != null) {
            return delegate.isOpaque();
        } else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        delegate.setCircularRevealOverlayDrawable(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        delegate.setCircularRevealScrimColor(color);
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        delegate.setRevealInfo(revealInfo);
    }

    /**
     * Hands null Context and attributes to CardView and builds no delegate, leaving only draw and
     * isOpaque usable without one.
     */
    protected RevealCardView() {
        super(null, null);
    }

    /**
     * The delegate draws in draw(), which a frame without a background would otherwise skip.
     */
    public RevealCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        delegate = new RevealDelegate(this);
    }

    @Override
    public void actualDraw(Canvas canvas) {
        // Invokes CardView.draw straight away, so calling it cannot loop back into the delegating
        // draw.
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        // Answers with CardView's own opacity, not the delegate's.
        return super.isOpaque();
    }
}
