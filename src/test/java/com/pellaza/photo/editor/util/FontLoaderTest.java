/*
 * Checks that FontLoader gives a non-null result for both its medium and light fonts when loading
 * through Robolectric's application context.
 */
package com.pellaza.photo.editor.util;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {

    @Test
    public void bothAppFontsLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(FontLoader.loadMediumFont(context));
        assertNotNull(FontLoader.loadLightFont(context));
    }
}
