/*
 * A custom view that scales a bitmap to fit its padded area and keeps a crop rectangle in view
 * coordinates over it. A touch down decides, through hit, whether the gesture moves the window or
 * drags some of its edges, and later move events call move or resize until the finger lifts. Both
 * imageRect and cropRect are rebuilt by resetCropWindow whenever the bitmap, the size or the
 * aspect setting changes. getCropRect maps the window back into bitmap pixels for getCroppedImage.
 */
package com.pellaza.photo.editor.ShapeCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a crop window over it that the user moves (drag inside) and resizes (drag
 * an edge or a corner). The window stays on the picture, and square while the aspect ratio is
 * fixed.
 */
public class CropImageView extends View {

    /**
     * How a crop is cut; CropUtils.CropResult.getCropMode() gives one of these ordinals.
     */
    public enum CropShape {
        RECTANGLE, OVAL, HEART, SOLID
    }

    /**
     * When the 3x3 guidelines show: never, while a finger is down, or always.
     */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /**
     * Bit flags: edge flags combine for corners, for example LEFT|TOP is 3. MOVE uses its own bit,
     * so it never overlaps an edge combination.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    /**
     * Where the bitmap is drawn, in view pixels. cropRect is always kept inside it.
     */
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * touchSlop is how far from an edge a touch still grabs it, and minSide is the smallest window
     * side while resizing; both are in pixels scaled from dp.
     */
    private final float touchSlop;
    private final float minSide;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean fixAspectRatio;
    /** What the finger is dragging: MOVE, or the edges being moved; 0 while no finger is down. */
    private int dragging;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSide = 40 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0xAAFFFFFF);
        guidePaint.setStrokeWidth(density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Setting a picture discards any window the user had and starts over at the default.
        resetCropWindow();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        // Changing the setting also resets the window, so a square window is produced immediately
        // rather than on the next drag.
        resetCropWindow();
    }

    /**
     * The crop window in the picture's pixels.
     */
    public Rect getCropRect() {
        // One factor serves both axes, because the fit keeps the aspect ratio. Example: a
        // 1000-px-wide bitmap shown 500 px wide gives scale 2, so a crop left at 150 with the
        // image left at 50 becomes 200.
        float scale = bitmap.getWidth() / imageRect.width();
        Rect rect = new Rect(Math.round((cropRect.left - imageRect.left) * scale), Math.round((cropRect.top - imageRect.top) * scale),
                Math.round((cropRect.right - imageRect.left) * scale), Math.round((cropRect.bottom - imageRect.top) * scale));
        // Clips any rounding overshoot back to the bitmap's bounds.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    public Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        // Math.max(1, …) keeps createBitmap from getting a zero width or height when the
        // intersection comes out empty.
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, Math.max(1, rect.width()), Math.max(1, rect.height()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout size is unknown until here, so the window is first placed on this call.
        resetCropWindow();
    }

    /**
     * Fits the picture in the view and puts the window over its middle, 80% of it (square when
     * fixed).
     */
    private void resetCropWindow() {
        // Both the picture and a measured size are needed. Whichever of the two arrives last
        // triggers the real layout.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix fit = new Matrix();
        // CENTER scales uniformly until the bitmap just fits, then centres it in the space left
        // after padding.
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()),
                Matrix.ScaleToFit.CENTER);
        fit.mapRect(imageRect, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        float width = imageRect.width() * 0.8f;
        float height = imageRect.height() * 0.8f;
        if (fixAspectRatio) {
            // A square window takes the smaller side, so it stays inside the picture.
            width = height = Math.min(width, height);
        }
        cropRect.set(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2,
                imageRect.centerX() + width / 2, imageRect.centerY() + height / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        canvas.save();
        // DIFFERENCE clips the crop window out, so the dim layer darkens only the picture around
        // it.
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawRect(imageRect, dimPaint);
        canvas.restore();
        canvas.drawRect(cropRect, borderPaint);
        // With ON_TOUCH, the lines appear only while a drag is in progress, because dragging is 0
        // otherwise.
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragging != 0)) {
            for (int i = 1; i < 3; i++) {
                // For i = 1 and 2, this gives the lines at one third and two thirds of the window.
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, guidePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, guidePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The target chosen at touch down stays fixed for the whole gesture, even if the
                // finger leaves the window.
                dragging = hit(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    // The offset is measured from the previous event, because lastX and lastY are
                    // updated on every event, including the down.
                    move(x - lastX, y - lastY);
                } else if (dragging != 0) {
                    resize(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        // A down that hits nothing returns false, so this view receives none of the rest of that
        // gesture.
        return dragging != 0 || event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    /**
     * MOVE in the window's middle third (so even the smallest window can be moved), else the edges
     * within reach of the point, else MOVE inside the window, else 0.
     */
    private int hit(float x, float y) {
        // A touch beyond the window plus touchSlop on any side grabs nothing.
        boolean inX = x > cropRect.left - touchSlop && x < cropRect.right + touchSlop;
        boolean inY = y > cropRect.top - touchSlop && y < cropRect.bottom + touchSlop;
        if (!inX || !inY) {
            return 0;
        }
        // Being within a sixth of the size from the centre means being in the middle third.
        // Example: a 60 px window moves when touched within 10 px of its centre on both axes.
        if (Math.abs(x - cropRect.centerX()) < cropRect.width() / 6 && Math.abs(y - cropRect.centerY()) < cropRect.height() / 6) {
            return MOVE;
        }
        int edges = 0;
        // The else-if picks at most one horizontal edge. If a narrow window has both edges in
        // reach, the left one wins; the same holds for top and bottom.
        if (Math.abs(x - cropRect.left) < touchSlop) {
            edges |= LEFT;
        } else if (Math.abs(x - cropRect.right) < touchSlop) {
            edges |= RIGHT;
        }
        if (Math.abs(y - cropRect.top) < touchSlop) {
            edges |= TOP;
        } else if (Math.abs(y - cropRect.bottom) < touchSlop) {
            edges |= BOTTOM;
        }
        return edges != 0 ? edges : MOVE;
    }

    private void move(float dx, float dy) {
        // Clamps the offset so that no side leaves imageRect. Example: left 60 over an image left
        // of 50, with dx of -30, moves by only -10.
        dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the dragged edges to the finger, keeping at least minSide and staying on the picture.
     * While fixed, the window is made square again around the edges that did not move.
     */
    private void resize(float x, float y) {
        // Works on a copy, so that cropRect changes in a single set at the end.
        RectF rect = new RectF(cropRect);
        if ((dragging & LEFT) != 0) {
            // Each dragged edge follows the finger but stops minSide short of the opposite edge,
            // and at the picture's bound.
            rect.left = Math.max(imageRect.left, Math.min(x, rect.right - minSide));
        } else if ((dragging & RIGHT) != 0) {
            rect.right = Math.min(imageRect.right, Math.max(x, rect.left + minSide));
        }
        if ((dragging & TOP) != 0) {
            rect.top = Math.max(imageRect.top, Math.min(y, rect.bottom - minSide));
        } else if ((dragging & BOTTOM) != 0) {
            rect.bottom = Math.min(imageRect.bottom, Math.max(y, rect.top + minSide));
        }
        if (fixAspectRatio) {
            boolean horizontal = (dragging & (LEFT | RIGHT)) != 0;
            boolean vertical = (dragging & (TOP | BOTTOM)) != 0;
            // A corner drag takes the larger of the two sides, an edge drag takes the side along
            // its own axis, and the undragged axis then follows.
            float side = horizontal && vertical ? Math.max(rect.width(), rect.height()) : horizontal ? rect.width() : rect.height();
            // The undragged edge stays in place. On an axis with no dragged edge, the centre
            // stays, so the square grows evenly about it.
            float anchorX = (dragging & LEFT) != 0 ? rect.right : (dragging & RIGHT) != 0 ? rect.left : rect.centerX();
            float anchorY = (dragging & TOP) != 0 ? rect.bottom : (dragging & BOTTOM) != 0 ? rect.top : rect.centerY();
            // Shrinks the side until the square, built from these anchors, fits within the picture
            // on both axes.
            side = Math.min(side, room(anchorX, dragging & (LEFT | RIGHT), imageRect.left, imageRect.right, LEFT));
            side = Math.min(side, room(anchorY, dragging & (TOP | BOTTOM), imageRect.top, imageRect.bottom, TOP));
            // A dragged low edge lies one side before its anchor, a dragged high edge starts at
            // it, and an undragged axis is centred on it.
            float left = (dragging & LEFT) != 0 ? anchorX - side : (dragging & RIGHT) != 0 ? anchorX : anchorX - side / 2;
            float top = (dragging & TOP) != 0 ? anchorY - side : (dragging & BOTTOM) != 0 ? anchorY : anchorY - side / 2;
            rect.set(left, top, left + side, top + side);
        }
        cropRect.set(rect);
    }

    /**
     * The longest side that fits between the anchor and the picture's bounds along one axis: on the
     * low side when the low edge is dragged, the high side when the high edge is, both when neither.
     */
    private static float room(float anchor, int edges, float low, float high, int lowEdge) {
        if (edges == 0) {
            // A centred axis can grow only twice the distance to the nearer bound. Example: anchor
            // 300 between 100 and 400 gives 200.
            return 2 * Math.min(anchor - low, high - anchor);
        }
        // edges holds only this axis's flags. Because resize sets at most one edge per axis, it
        // equals either lowEdge or the high edge.
        return edges == lowEdge ? anchor - low : high - anchor;
    }
}
