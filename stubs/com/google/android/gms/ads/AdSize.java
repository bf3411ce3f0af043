/*
 * Stand-in for Google Mobile Ads (Google Play services ads), which no registry here serves, and
 * an ad service is not rebuilt: this stand-in never fills. It holds only the members this app
 * calls.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** The 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
