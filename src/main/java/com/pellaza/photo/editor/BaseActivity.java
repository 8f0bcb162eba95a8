/*
 * A common superclass for screens that gives them the activity as a plain reference, an info log
 * per action, and the fixed banner request and size.
 */
package com.pellaza.photo.editor;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * Base of every screen: the activity itself, a log line per user action, and the banner's request
 * and size.
 */
public class BaseActivity extends Activity {

    public Activity getActivity() {
        return this;
    }

    public void onMessage(String message) {
        // Tags the log line with the runtime subclass name, so each screen logs under its own tag.
        Log.i(getClass().getSimpleName(), message);
    }

    public AdRequest buildAdRequest(Activity activity) {
        // The activity argument is not read; every call gets a new default request.
        return new AdRequest();
    }

    public AdSize getAdSize() {
        return AdSize.BANNER;
    }
}
