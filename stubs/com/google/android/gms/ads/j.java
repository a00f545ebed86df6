// Stand-in for Google Mobile Ads' entry point under its shrunk name: hands out the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.s.c_2;

import java.util.Map;
import java.util.WeakHashMap;

public final class j {
    private static final Map<Context, c_2> ads = new WeakHashMap<>();

    private j() {
    }

    /** The rewarded video ad of this context: the same one on each call, so a test can reach it. */
    public static synchronized c_2 a(Context context) {
        c_2 ad = ads.get(context);
        if (ad == null) {
            ad = new c_2();
            ads.put(context, ad);
        }
        return ad;
    }
}
