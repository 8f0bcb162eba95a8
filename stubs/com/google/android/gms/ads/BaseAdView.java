// Stand-in for the ads SDK (not rebuilt here): a plain banner view of the set size. loadAd loads
// no ad; it reports to the listener on the main thread after a short load time, as the SDK
// does after loadAd has returned: loaded while the network is up, failed when it is down or when
// the unit id or the size is missing. destroy() stops it; pause() and resume() have nothing to
// do for a banner with no ad in it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A grey TextView reading "Ad" in this stub; the SDK's BaseAdView is a ViewGroup holding the
 * served ad.
 */
public abstract class BaseAdView extends TextView {
    static final long LOAD_MILLIS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            } else if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                listener.onAdFailedToLoad(new LoadAdError(1, "Invalid request"));
            } else if (!isOnline()) {
                listener.onAdFailedToLoad(new LoadAdError(2, "Network error"));
            } else {
                listener.onAdLoaded();
            }
        }
    };

    protected BaseAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setText("Ad");
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored here, unlike the SDK, which uses it to fetch the ad.
     */
    public void loadAd(AdRequest request) {
        handler.removeCallbacks(deliver);
        handler.postDelayed(deliver, LOAD_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacks(deliver);
        listener = null;
    }

    public void pause() {
    }

    public void resume() {
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(adSize.width * density);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(adSize.height * density), MeasureSpec.EXACTLY));
    }
}
