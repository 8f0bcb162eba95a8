// Stand-in for the ads SDK (not rebuilt here): the banner's listener. The stand-in's banner has no
// ad to open or close, so onAdOpened and onAdClosed are never called.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdClicked and onAdImpression callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
