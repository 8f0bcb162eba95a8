/*
 * Wraps the platform Gallery so a sideways strip of items can be inflated from layout XML through
 * the two-argument constructor, with the centring scroll after a tap switched off.
 */
package com.pellaza.photo.editor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The adapter's items in one row that scrolls sideways; a tap on an item reaches the
 * OnItemClickListener.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tapped item snaps to the centre: the animated scroll reposts itself with post(), which
        // never lets the host's paused main looper go idle.
        setAnimationDuration(0);
    }
}
