// Stand-in for the ads consent library's consent status: no consent server here, so it is unknown.
package com.google.ads.consent;

public enum ConsentStatus {
    /**
     * The library also has PERSONALIZED and NON_PERSONALIZED.
     */
    UNKNOWN
}
