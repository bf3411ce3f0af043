/*
 * Stand-in for Google Mobile Ads (Google Play services ads), which no registry here serves, and
 * an ad service is not rebuilt: this stand-in never fills. It holds only the members this app
 * calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
