// Stand-in for the ads SDK (not rebuilt here): the request that BaseActivity.buildAdRequest
// builds and the banner's loadAd loads.
package com.google.android.gms.ads;

public class AdRequest {
}
