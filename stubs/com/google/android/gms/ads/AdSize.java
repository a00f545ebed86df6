// Stand-in for Google Mobile Ads' banner sizes: only the smart banner constant.
package com.google.android.gms.ads;

public final class AdSize {
    /** The smart banner: full screen width, height chosen by the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
