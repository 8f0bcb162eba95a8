/*
 * Shows a picture through one Matrix that starts as the fitted, centred placement and then
 * collects pinch scales and drag offsets. Every size or picture change rebuilds the fitted matrix
 * and drops the zoom. Every gesture step edits the matrix and passes it through applyMatrix, which
 * pulls the picture back into the view before it is shown. Pinches go to the scale detector, and
 * touches reach the gesture detector for drags and taps only while no pinch is under way.
 */
package com.pellaza.photo.editor.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that the user zooms with two fingers (up to MAX_ZOOM times the fitted picture)
 * and drags while zoomed. A single tap still reaches the OnClickListener.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Scale relative to the fitted picture; onScale keeps it between 1 and MAX_ZOOM, and resetZoom
     * sets it back to 1.
     */
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the resulting zoom, then turns it back into a step relative to the
                // current zoom. For example, zoom 4 and a pinch factor of 1.5 give min(6, 5) = 5,
                // which is a step of 1.25.
                float factor = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), MAX_ZOOM)) / zoom;
                zoom *= factor;
                // Scaling about the fingers' focus keeps the point under them still; the step is
                // multiplied onto whatever the matrix already holds.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports the distance as previous position minus current, so it is
                // negated to move the picture with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap window has passed without a second tap, and
                // hands the tap to the view's click handling.
                return performClick();
            }
        });
    }

    /**
     * Back to the whole picture, fitted and centred.
     */
    public void resetZoom() {
        zoom = 1f;
        Drawable drawable = getDrawable();
        zoomMatrix.reset();
        // Before layout the width is 0, so the fit is skipped and the identity matrix stays until
        // onSizeChanged calls in again.
        if (drawable != null && getWidth() > 0) {
            zoomMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(zoomMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can set a drawable from the layout before this class's field
        // initialisers have run, while zoomMatrix is still null.
        if (zoomMatrix != null) {
            resetZoom();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags and taps are ignored while a pinch is running, so moving two fingers does not also
        // pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Claims every event, including the first down, so the later events of the gesture keep
        // arriving here.
        return true;
    }

    /**
     * Keeps the picture centred along an axis where it is smaller than the view, and its edges on
     * or beyond the view's where it is larger, then shows it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the picture's own rectangle through the matrix to find where it now lies on screen.
        zoomMatrix.mapRect(bounds);
        zoomMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()), correction(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(zoomMatrix);
    }

    /**
     * Returns the offset along one axis that fixes the mapped span [start, end] against a view of
     * length size. A span from 10 to 60 in a view of 100 gets (100 - 10 - 60) / 2 = 15 and lands
     * at 25..75, centred. A span from 20 to 220 gets -20, so its start meets the view's edge. A
     * span that already covers the view gets 0.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
