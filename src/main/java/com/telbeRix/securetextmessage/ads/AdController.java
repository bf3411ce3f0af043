/*
 * Keeps one shared controller that preloads a full-screen interstitial ad and shows it on request.
 * createInstance builds the controller, and its constructor sets up a listener and starts the
 * first load. showAd then either shows a loaded ad or asks for another load. The listener reloads
 * after each close and after an invalid-request failure. It also sets ShareUtils' force-hide flag
 * to true while the ad is open and back to false when it closes.
 */
package com.telbeRix.securetextmessage.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telbeRix.securetextmessage.logs.AppsLockLog;
import com.telbeRix.securetextmessage.utils.ShareUtils;

public class AdController {
    /**
     * Holds the last instance built by createInstance and stays null until then, which is why
     * showAd checks it.
     */
    private static AdController adController;
    private Context context;
    private InterstitialAd mInterstitialAd;
    private ShareUtils shareUtils;



    /**
     * Does nothing until createInstance has been called at least once.
     */
    public static void showAd(){
       if(adController != null){
           adController.showAdsInterstitial();
       }
    }
    /**
     * Replaces any earlier instance with a new one, which starts a fresh ad load.
     */
    public static void createInstance(Context context){

        adController = new AdController(context);
    }

    public AdController(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);

        initData();
    }
    private void initData(){
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(AdUtils.CODE_FULL);
        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next ad as soon as this one closes, so a later showAd can
                // find one ready. The force-hide flag is then cleared so that views hidden when
                // the ad opened can show again.
                loadAdsInterstitial();
                shareUtils.setForceHideView(false);
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AppsLockLog.d("onAdFailedToLoad"+ errorCode + " - "+mInterstitialAd.getAdUnitId());
                // Only the invalid-request error triggers an immediate reload. Any other failure
                // leaves the ad unloaded until showAdsInterstitial starts a new load.
                if(errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST){
                    loadAdsInterstitial();
                }
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                AppsLockLog.d("onAdLeftApplication");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                AppsLockLog.d("onAdLoaded");

                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                AppsLockLog.d("show ad");
                shareUtils.setForceHideView(true);
                super.onAdOpened();
            }
        });

        // The first load starts only after the listener is attached, so the listener also receives
        // the loaded or failed callback for this first request.
        loadAdsInterstitial() ;
    }



    public void loadAdsInterstitial(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")  // An example device ID
                .build();

        mInterstitialAd.loadAd(adRequest);
    }



    public void showAdsInterstitial(){
        AppsLockLog.d("show ad");
        // If no ad is ready, this call shows nothing and starts a load instead, so a later call
        // may find an ad to show.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            loadAdsInterstitial();
        }
    }

}
