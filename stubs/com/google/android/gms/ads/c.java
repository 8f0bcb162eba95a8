// Stand-in for the ads SDK (not rebuilt here): the banner's listener. i: loaded; g: failed;
// f and j: the ad was opened and closed (the stand-in's banner has no ad to open).
package com.google.android.gms.ads;

public abstract class c {
    public void f() {
    }

    public void g(m error) {
    }

    public void i() {
    }

    public void j() {
    }
}
