/*
 * Settings screen that toggles app lock options kept in ShareUtils and opens screens to change the
 * passcode, the secret question and the lock options, with a banner ad below. onCreate binds the
 * views and starts loading the ad once. onResume rereads the stored settings every time, so
 * changes made on a sub-screen appear when the user returns. Each toggle row flips the stored
 * value and then reads it back into its checkbox, so the checkbox shows what storage holds rather
 * than its own click state. The ad listener shows or hides the banner container, and the AdView is
 * paused, resumed and destroyed along with the activity.
 */
package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telbeRix.securetextmessage.ads.AdUtils;
import com.telbeRix.securetextmessage.utils.ShareUtils;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in onCreate before initView; initData and the click handler read and write every
     * setting through it.
     */
    private ShareUtils shareUtils;
    private Toolbar toolbar;
    private LinearLayout mLayoutLeftToolbar;
    private LinearLayout mLayoutRightToolbar;
    private LinearLayout mLayoutCenterToolbar;
    private TextView mTextViewTitleLeft;
    private TextView mTextViewTitleRight;
    private TextView mTextViewTitleToolbar;

    private LinearLayout mLayoutActiveAppsLock;
    private CheckBox mCheckBoxEnableAppsLock;

    private LinearLayout mLayoutChangePasscode;
    private TextView mTextViewTypeAppsLock;

    private LinearLayout mLayoutVisiblePattern;
    private CheckBox mCheckBoxVisiblePattern;

    private LinearLayout mLayoutChangeSecretQuestion;

    private LinearLayout mLayoutLockOptions;

    private LinearLayout mLayoutAds;
    /**
     * Set once in initAds during onCreate; the lifecycle methods still check it for null before
     * use.
     */
    private AdView adView;

    private void initAds() {
        mLayoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        // The AdView is built in code and added to the mLayoutAds container, so only that
        // container's visibility is switched, not the view itself.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The container is hidden when loading fails or the ad is closed, and shown when the ad
        // loads, opens or leaves the app.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Hiding the whole container means a failed ad leaves no empty space in the
                // layout.
                mLayoutAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mLayoutAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                mLayoutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                mLayoutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mLayoutAds.setVisibility(View.VISIBLE);
            }
        });

        // The request registers AdUtils.AD_TEST_DEVICE as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdUtils.AD_TEST_DEVICE).build();

        // The view is attached to its container before loadAd, so the listener's visibility
        // changes apply to a container that already holds the ad.
        mLayoutAds.addView(adView);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause, which is the reverse of onResume, where it is
        // resumed after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        shareUtils = new ShareUtils(this);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mLayoutLeftToolbar = (LinearLayout) findViewById(R.id.layout_left_toolbar);
        mLayoutLeftToolbar.setOnClickListener(this);
        mLayoutRightToolbar = (LinearLayout) findViewById(R.id.layout_right_toolbar);
        mLayoutCenterToolbar = (LinearLayout) findViewById(R.id.layout_center_toolbar);
        mTextViewTitleLeft = (TextView) findViewById(R.id.tv_left_toolbar);
        mTextViewTitleRight = (TextView) findViewById(R.id.tv_right_toolbar);
        mTextViewTitleToolbar = (TextView) findViewById(R.id.tv_title_toolbar);
        mLayoutActiveAppsLock = (LinearLayout) findViewById(R.id.layout_active_apps_lock);
        mLayoutActiveAppsLock.setOnClickListener(this);
        mCheckBoxEnableAppsLock = (CheckBox) findViewById(R.id.chk_enable_apps_lock);
        mLayoutChangePasscode = (LinearLayout) findViewById(R.id.layout_change_pass_lock);
        mLayoutChangePasscode.setOnClickListener(this);
        mTextViewTypeAppsLock = (TextView) findViewById(R.id.tv_type_apps_lock);
        mLayoutVisiblePattern = (LinearLayout) findViewById(R.id.layout_visible_pattern);
        mLayoutVisiblePattern.setOnClickListener(this);
        mCheckBoxVisiblePattern = (CheckBox) findViewById(R.id.chk_visible_pattern);
        mLayoutChangeSecretQuestion = (LinearLayout) findViewById(R.id.layout_change_secret_question);
        mLayoutChangeSecretQuestion.setOnClickListener(this);
        mLayoutLockOptions = (LinearLayout) findViewById(R.id.layout_lock_options);
        mLayoutLockOptions.setOnClickListener(this);

        initAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, not only once, so a lock type or setting changed on a sub-screen
        // is shown when the user comes back here.
        initData();
        if (adView != null) {
            adView.resume();
        }
    }

    private void initData() {
        mLayoutLeftToolbar.setVisibility(View.VISIBLE);
        mLayoutCenterToolbar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the right slot's space, so the centre title stays in
        // place.
        mLayoutRightToolbar.setVisibility(View.INVISIBLE);
        mTextViewTitleLeft.setText(getString(R.string.back));
        mTextViewTitleToolbar.setText(getString(R.string.settings));

        mCheckBoxEnableAppsLock.setChecked(shareUtils.isAppsLockEnable());
        // 0 is the pattern lock type
        if (shareUtils.getTypeLock() == 0) {
            mTextViewTypeAppsLock.setText(getString(R.string.type_pattern_lock));
            // The visible-pattern row applies only to the pattern lock, so it is shown and its
            // checkbox refreshed just in this branch.
            mLayoutVisiblePattern.setVisibility(View.VISIBLE);
            mCheckBoxVisiblePattern.setChecked(shareUtils.isVisiblePattern());
        } else {
            // Any lock type other than 0 is shown as a PIN lock, and the pattern row is hidden, so
            // it cannot be tapped.
            mTextViewTypeAppsLock.setText(getString(R.string.type_pin_lock));
            mLayoutVisiblePattern.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the rows registered in initView; a view not in
        // this chain is ignored.
        if (v == mLayoutLeftToolbar) {
            finish();
        } else if (v == mLayoutActiveAppsLock) {
            // Flip, then read back: if apps lock was enabled, false is stored and the checkbox
            // becomes unchecked.
            shareUtils.setAppsLockEnable(!shareUtils.isAppsLockEnable());
            mCheckBoxEnableAppsLock.setChecked(shareUtils.isAppsLockEnable());
        } else if (v == mLayoutChangePasscode) {
            Intent intentChangePasscode = new Intent(this, ChangePassLockActivity.class);
            startActivity(intentChangePasscode);
        } else if (v == mLayoutVisiblePattern) {
            // Uses the same flip-and-read-back step, so the checkbox matches the stored
            // visible-pattern flag.
            shareUtils.setVisiblePattern(!shareUtils.isVisiblePattern());
            mCheckBoxVisiblePattern.setChecked(shareUtils.isVisiblePattern());
        } else if (v == mLayoutChangeSecretQuestion) {
            Intent intentChangeQuestion = new Intent(this, ChangeSecretQuestionActivity.class);
            startActivity(intentChangeQuestion);
        } else if (v == mLayoutLockOptions) {
            Intent intentLockOptions = new Intent(this, LockOptionsActivity.class);
            startActivity(intentLockOptions);
        }
    }
}
