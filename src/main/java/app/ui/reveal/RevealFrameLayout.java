/*
 * A FrameLayout that hands drawing, opacity and circular-reveal settings to a RevealDelegate built
 * around this view. actualDraw and actualIsOpaque give direct access to the plain FrameLayout
 * behaviour, bypassing this class's own overrides. draw and isOpaque fall back to FrameLayout when
 * there is no delegate, while the other reveal methods expect one.
 */
package app.ui.reveal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout implements CircularRevealable{
  
  /**
   * This is created only by the two-argument constructor and stays null after the protected one.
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
  @SuppressLint("MissingSuperCall")
  public void draw(Canvas canvas) {
    // The delegate is null only for instances from the protected constructor, and such a view
    // draws as a plain FrameLayout.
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
   * Passes a null Context and creates no delegate, so only draw and isOpaque guard against its
   * absence.
   */
  protected RevealFrameLayout() {
    super(null);
  }

  /**
   * The delegate draws in draw(), which a frame without a background would otherwise skip.
   */
  public RevealFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
    delegate = new RevealDelegate(this);
  }

  @Override
  public void actualDraw(Canvas canvas) {
    // Calls FrameLayout.draw directly, so this path never re-enters the delegating draw above.
    super.draw(canvas);
  }

  @Override
  public boolean actualIsOpaque() {
    // Returns the superclass answer, skipping the delegating isOpaque override.
    return super.isOpaque();
  }
}
