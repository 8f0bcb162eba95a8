// Stand-in for the ads SDK (not rebuilt here): a banner size in dp; a width of -1 fills the
// parent's width.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
