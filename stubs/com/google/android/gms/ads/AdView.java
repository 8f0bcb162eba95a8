// Stand-in for the ads SDK (not rebuilt here): the banner view that the screens create.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
