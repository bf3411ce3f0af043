/*
 * Settings screen that controls when locked apps lock again, plus two toggles, all stored in
 * ShareUtils. initView binds the toolbar, the three relock rows and the two checkbox rows,
 * attaches the banner ad, and then initData copies the stored values onto the views. Each handled
 * click in onClick writes one value to ShareUtils and calls initData again, so the views are
 * always redrawn from storage instead of keeping their own state. The relock type is -1 for the
 * after-screen-locked row and 0 for the three-minute row, and any other value counts as
 * every-time. The advanced section is shown only for -1 and 0.
 */
package com.telbeRix.securetextmessage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telbeRix.securetextmessage.ads.AdUtils;
import com.telbeRix.securetextmessage.utils.ShareUtils;

public class LockOptionsActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mLayoutLeftToolbar;
    private TextView mTextViewTitleLeft;
    private Toolbar toolbar;
    private TextView mTextViewTitleToolbar;
    private LinearLayout mLayoutRightToolbar;
    private LinearLayout mLayoutCenterToolbar;
    private TextView mTextViewRightToolbar;
    /**
     * The three relock rows act as a radio group. Each row's ImageView selected state marks the
     * choice, and initData leaves exactly one of them selected.
     */
    private LinearLayout mLayoutAfterScreenLocked;
    private LinearLayout mLayoutAfter3Minute;
    private LinearLayout mLayoutEveryTime;
    /**
     * Container that is visible only when the stored relock type is -1 or 0.
     */
    private LinearLayout mLayoutAdvance;
    private LinearLayout mLayoutUnlockAllApps;
    /**
     * The click listener is on the row, not on the checkbox; initData sets the checkbox from the
     * stored flag.
     */
    private CheckBox mCheckBoxUnlockAllApps;
    private LinearLayout mLayoutShowHint;
    private CheckBox mCheckBoxShowHint;
    private ImageView mImageViewCheckAfterScreenLocked;
    private ImageView mImageViewCheckAfter3Minute;
    private ImageView mImageViewCheckEveryTime;
    private LinearLayout mLayoutAds;
    private ShareUtils shareUtils;
    private AdView adView;

    @Override
    protected void onPause() {
        // adView stays null until initAds runs, so the check keeps pause from throwing before
        // then.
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
    protected void onResume() {
        super.onResume();
        // Resumes the banner that onPause paused, using the same null guard.
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Same banner setup as in GameActivity. The container hides after a failed load or a close,
     * and shows when an ad loads, opens or leaves the app.
     */
    private void initAds() {
        mLayoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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
        // The request marks AdUtils.AD_TEST_DEVICE as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdUtils.AD_TEST_DEVICE).build();
        mLayoutAds.addView(adView);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_options);
        shareUtils = new ShareUtils(this);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mLayoutLeftToolbar = (LinearLayout) findViewById(R.id.layout_left_toolbar);
        mLayoutLeftToolbar.setOnClickListener(this);
        mLayoutCenterToolbar = (LinearLayout) findViewById(R.id.layout_center_toolbar);
        mLayoutRightToolbar = (LinearLayout) findViewById(R.id.layout_right_toolbar);
        mTextViewTitleLeft = (TextView) findViewById(R.id.tv_left_toolbar);
        mTextViewTitleLeft.setText(getString(R.string.back));
        mTextViewTitleToolbar = (TextView) findViewById(R.id.tv_title_toolbar);
        mTextViewTitleToolbar.setText(getString(R.string.lock_options));
        mTextViewRightToolbar = (TextView) findViewById(R.id.tv_right_toolbar);

        mLayoutAfterScreenLocked = (LinearLayout) findViewById(R.id.layout_after_screen_is_locked);
        mLayoutAfterScreenLocked.setOnClickListener(this);
        mImageViewCheckAfterScreenLocked = (ImageView) findViewById(R.id.img_check_after_screen_is_locked);

        mLayoutAfter3Minute = (LinearLayout) findViewById(R.id.layout_after_3_minute_unlocked);
        mLayoutAfter3Minute.setOnClickListener(this);
        mImageViewCheckAfter3Minute = (ImageView) findViewById(R.id.img_after_3_minute_unlocked);

        mLayoutEveryTime = (LinearLayout) findViewById(R.id.layout_every_time);
        mLayoutEveryTime.setOnClickListener(this);
        mImageViewCheckEveryTime = (ImageView) findViewById(R.id.img_every_time);

        mLayoutAdvance = (LinearLayout) findViewById(R.id.layout_advance);

        mLayoutUnlockAllApps = (LinearLayout) findViewById(R.id.layout_unlock_all_apps);
        mLayoutUnlockAllApps.setOnClickListener(this);
        mCheckBoxUnlockAllApps = (CheckBox) findViewById(R.id.chk_unlock_all_apps);

        mLayoutShowHint = (LinearLayout) findViewById(R.id.layout_display_relock_apps_hint);
        mLayoutShowHint.setOnClickListener(this);
        mCheckBoxShowHint = (CheckBox) findViewById(R.id.chk_display_relock_hint);

        // initAds runs before initData, and all views must be bound before initData reads them.
        initAds();
        initData();
    }

    private void initData() {
        mLayoutLeftToolbar.setVisibility(View.VISIBLE);
        mLayoutCenterToolbar.setVisibility(View.VISIBLE);
        // The right toolbar slot is GONE, so it takes no space on this screen.
        mLayoutRightToolbar.setVisibility(View.GONE);
        // Chooses the row from the stored relock type. For example, 0 selects the three-minute row
        // and keeps the advanced section visible. 1, or any value other than -1 and 0, falls
        // through to the last branch and hides that section.
        if (shareUtils.getTypeRelock() == -1) {
            mImageViewCheckAfterScreenLocked.setSelected(true);
            mImageViewCheckAfter3Minute.setSelected(false);
            mImageViewCheckEveryTime.setSelected(false);
            mLayoutAdvance.setVisibility(View.VISIBLE);
        } else if (shareUtils.getTypeRelock() == 0) {
            mImageViewCheckAfterScreenLocked.setSelected(false);
            mImageViewCheckAfter3Minute.setSelected(true);
            mImageViewCheckEveryTime.setSelected(false);
            mLayoutAdvance.setVisibility(View.VISIBLE);
        } else {
            mImageViewCheckAfterScreenLocked.setSelected(false);
            mImageViewCheckAfter3Minute.setSelected(false);
            mImageViewCheckEveryTime.setSelected(true);
            mLayoutAdvance.setVisibility(View.GONE);
        }

        // Both checkboxes are set from storage on every call, so after a toggle they show the
        // newly stored value.
        mCheckBoxUnlockAllApps.setChecked(shareUtils.isUnlockAllApps());
        mCheckBoxShowHint.setChecked(shareUtils.isShowHint());
    }

    @Override
    public void onClick(View v) {
        // The back slot in the toolbar simply closes this screen.
        if (v == mLayoutLeftToolbar) {
            finish();
        } else if (v == mLayoutAfterScreenLocked) {
            // Each relock row stores its code and redraws the screen. Tapping the row that is
            // already selected writes the same value again, so nothing visible changes.
            shareUtils.setTypeRelock(-1);
            initData();
        } else if (v == mLayoutAfter3Minute) {
            shareUtils.setTypeRelock(0);
            initData();
        } else if (v == mLayoutEveryTime) {
            shareUtils.setTypeRelock(1);
            initData();
        } else if (v == mLayoutUnlockAllApps) {
            // Reads the stored flag and writes its negation, so each tap flips it: false to true,
            // then back to false.
            shareUtils.setUnlockAllApps(!shareUtils.isUnlockAllApps());
            initData();
        } else if (v == mLayoutShowHint) {
            // Toggles the hint flag the same way, then redraws so the checkbox matches the stored
            // value.
            shareUtils.setShowHint(!shareUtils.isShowHint());
            initData();
        }
    }
}
