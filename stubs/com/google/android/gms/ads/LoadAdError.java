// Stand-in for the ads SDK (not rebuilt here): why a banner failed to load.
package com.google.android.gms.ads;

public class LoadAdError {
    /**
     * Public fields here; the SDK exposes getCode() and getMessage().
     */
    public final int code;
    public final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
