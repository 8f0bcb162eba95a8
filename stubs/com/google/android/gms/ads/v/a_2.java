// Stand-in for the ads SDK (not rebuilt here): the banner view that the screens create.
package com.google.android.gms.ads.v;

import android.content.Context;

import com.google.android.gms.ads.k;

public class a_2 extends k {
    public a_2(Context context) {
        super(context);
    }
}
