/*
 * Reads a medium and a light font file from the asset root. A missing or unreadable file is caught
 * and yields null, so callers must handle a null Typeface. Nothing is cached, so each call creates
 * a new Typeface from the asset.
 */
package com.pellaza.photo.editor.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    public static Typeface loadMediumFont(Context context) {
        Typeface face = null;
        try {
            face = Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Medium.otf");
            return face;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return face;
    }

    public static Typeface loadLightFont(Context context) {
        Typeface face = null;
        try {
            face = Typeface.createFromAsset(
                    context.getAssets(), "AvenirLTStd-Light.otf");
            return face;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return face;
    }
}
