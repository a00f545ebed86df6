// Stand-in for the ads consent library's consent information: no consent server here, status and location are unknown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object on each call; the library keeps one shared instance.
        return new ConsentInformation();
    }

    /** Answers later on the main thread, as after a lookup, with the unknown status. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
    }

    /** Is the request location in the EEA or unknown: unknown here, so true. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
