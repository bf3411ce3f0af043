/*
 * Stand-in for Google Mobile Ads (Google Play services ads), which no registry here serves, and
 * an ad service is not rebuilt: this stand-in never fills. It holds only the members this app
 * calls.
 * A load answers onAdFailedToLoad(ERROR_CODE_NO_FILL), posted on the main looper; the view
 * stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Skips the real AdView's throw when ad size or unit ID is unset.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.answerNoFill(adListener);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
