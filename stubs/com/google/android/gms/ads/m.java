// Stand-in for the ads SDK (not rebuilt here): why a banner failed to load.
package com.google.android.gms.ads;

public class m {
    public final int code;
    public final String message;

    m(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
