// Stand-in for Google Mobile Ads' banner view under its shrunk name: the lifecycle calls that AdView answers.
package com.google.android.gms.ads;

/** The face of the banner that MainActivity keeps; {@link AdView} is its one implementation. */
public interface f_2 {
    /** destroy */
    void a();

    /** pause */
    void c();

    /** resume */
    void d();
}
