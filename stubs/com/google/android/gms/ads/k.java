// Stand-in for the ads SDK (not rebuilt here): a plain banner view of the set size. b() loads
// no ad; it reports to the listener on the main thread after a short load time, as the SDK
// does after b() has returned: loaded while the network is up, failed when it is down or when
// the unit id or the size is missing. a() destroys it; c() pauses
// and d() resumes it, which a banner with no ad in it has nothing to do for.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public abstract class k extends TextView {
    static final long LOAD_MILLIS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private g adSize;
    private c listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            } else if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                listener.g(new m(1, "Invalid request"));
            } else if (!isOnline()) {
                listener.g(new m(2, "Network error"));
            } else {
                listener.i();
            }
        }
    };

    protected k(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setText("Ad");
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(g adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(c listener) {
        this.listener = listener;
    }

    public void b(AdRequest request) {
        handler.removeCallbacks(deliver);
        handler.postDelayed(deliver, LOAD_MILLIS);
    }

    public void a() {
        handler.removeCallbacks(deliver);
        listener = null;
    }

    public void c() {
    }

    public void d() {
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
