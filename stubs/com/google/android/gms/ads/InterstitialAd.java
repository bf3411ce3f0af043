/*
 * Stand-in for Google Mobile Ads (Google Play services ads), which no registry here serves, and
 * an ad service is not rebuilt: this stand-in never fills. It holds only the members this app
 * calls.
 * A load answers onAdFailedToLoad(ERROR_CODE_NO_FILL), posted on the main looper, so the ad is
 * never loaded and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answerNoFill(adListener);
    }

    /**
     * Always false here; the library's turns true after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
