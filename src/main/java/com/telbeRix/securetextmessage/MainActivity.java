/*
 * Shows the main screen: a list of apps loaded on a background thread, a navigation drawer that
 * opens other screens, and a banner ad whose container is shown or hidden as ad events arrive.
 * onCreate builds the views, including the drawer, the ads and the start of the list load, and
 * only then checks usage stats access, showing a dialog that cannot be cancelled when access is
 * off. Leaving takes two Back presses within 2000 ms: onBackPressed and mRunnableExit share the
 * isPressedOne flag through mHandler, and onDestroy removes any pending reset.
 */
package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telbeRix.securetextmessage.adapters.AppMainAdapter;
import com.telbeRix.securetextmessage.ads.AdController;
import com.telbeRix.securetextmessage.ads.AdUtils;
import com.telbeRix.securetextmessage.dialogs.DialogEnableUsageStats;
import com.telbeRix.securetextmessage.fragments.FragmentDrawer;
import com.telbeRix.securetextmessage.instances.AppLock;
import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.utils.ShareUtils;

import java.util.List;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private Toolbar toolbar;
    private FragmentDrawer drawerFragment;
    private TextView mTextViewTitleToolbar;
    private ListView mListViewApps;
    private LinearLayout mLayoutLoading;
    private LinearLayout mLayoutAds;
    private AppMainAdapter adapter;
    private ShareUtils shareUtils;
    private DialogEnableUsageStats dialogEnableUsageStats;
    private AdView adView;

    /**
     * True from a first Back press until mRunnableExit runs 2000 ms later; while it is true, the
     * next Back press really exits.
     */
    private boolean isPressedOne = false;
    /**
     * Clears the flag when the window ends, so a later Back press counts as a first press again
     * and shows the toast.
     */
    private Runnable mRunnableExit = new Runnable() {
        @Override
        public void run() {
            if (isPressedOne) {
                isPressedOne = false;
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; the runnable and onBackPressed run on the same thread and share the flag without
     * locking.
     */
    private Handler mHandler = new Handler();

    /**
     * Creates the banner in code, puts it inside layout_ads and starts loading it. The listener
     * only toggles the container: it is hidden when loading fails or the ad is closed, and shown
     * when the ad loads, opens or leaves the app.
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
        // The request names AdUtils.AD_TEST_DEVICE as a test device, so that device gets test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdUtils.AD_TEST_DEVICE)
                .build();
        // The listener changes the container's visibility, so the ad view must be inside
        // layout_ads before the load can finish.
        mLayoutAds.addView(adView);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        // The ad view's pause, resume and destroy follow the activity's own lifecycle; adView is
        // null only if initAds never ran.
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
        // Dismissing the dialog here keeps a dialog that is still showing from outliving the
        // destroyed activity's window.
        if (dialogEnableUsageStats != null) {
            dialogEnableUsageStats.dismiss();
        }
        AdController.showAd();
        // Drops a pending reset so the runnable does not run after the activity is gone.
        removeExitRunnable();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        shareUtils = new ShareUtils(this);
        initView();
        // checkRequired runs after initView, so the list load has already started when the dialog
        // appears, whether or not access is enabled.
        checkRequired();
    }

    private void checkRequired() {
        // The dialog is kept in a field so that onDestroy can dismiss it; with
        // setCancelable(false), Back does not close it.
        if (!Instances.checkEnabledUsageStats(this)) {
            dialogEnableUsageStats = new DialogEnableUsageStats(this);
            dialogEnableUsageStats.setCancelable(false);
            dialogEnableUsageStats.show();
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTextViewTitleToolbar = (TextView) findViewById(R.id.tv_title_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp ties the drawer fragment to the DrawerLayout and the toolbar; registering this
        // activity as listener routes item clicks to onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        mListViewApps = (ListView) findViewById(R.id.lv_apps);
        mLayoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
        initAds();
        initData();
    }

    private void initData() {
        mTextViewTitleToolbar.setText(getString(R.string.app_name));
        // onPreExecute shows the loading layout on the main thread, doInBackground reads the app
        // list off it, and onPostExecute swaps the views back and binds a new AppMainAdapter to
        // whatever list came back.
        new AsyncTask<Void, Void, List<AppLock>>() {
            @Override
            protected List<AppLock> doInBackground(Void... voids) {
                return Instances.getListAppsMain(MainActivity.this);
            }

            @Override
            protected void onPostExecute(List<AppLock> appLocks) {
                super.onPostExecute(appLocks);
                mLayoutLoading.setVisibility(View.GONE);
                mListViewApps.setVisibility(View.VISIBLE);
                adapter = new AppMainAdapter(MainActivity.this, appLocks);
                mListViewApps.setAdapter(adapter);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mLayoutLoading.setVisibility(View.VISIBLE);
                mListViewApps.setVisibility(View.GONE);
            }
        }.execute();
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Positions 1 to 4 each open one screen, for example 2 opens ThemeActivity; position 0 and
        // any other position start nothing.
        if (position == 1) {
            Intent intentSetting = new Intent(this, SettingsActivity.class);
            startActivity(intentSetting);
        } else if (position == 2) {
            Intent intentTheme = new Intent(this, ThemeActivity.class);
            startActivity(intentTheme);
        } else if (position == 3) {
            Intent intentMore = new Intent(this, GameActivity.class);
            startActivity(intentMore);
        } else if (position == 4) {
            Intent intentAbout = new Intent(this, AboutActivity.class);
            startActivity(intentAbout);
        }
    }

    @Override
    public void onBackPressed() {
        // Trace: a press at 0 ms sets the flag, shows the toast and schedules the reset for 2000
        // ms. A press at 1500 ms finds the flag set and exits; a press at 2500 ms finds it cleared
        // and starts over.
        if (isPressedOne) {
            super.onBackPressed();
        } else {
            isPressedOne = true;
            Toast.makeText(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
            postExitRunnable();
        }
    }

    private void removeExitRunnable() {
        mHandler.removeCallbacks(mRunnableExit);
    }

    private void postExitRunnable() {
        // Removing first keeps at most one reset pending, so the 2000 ms always count from the
        // latest post.
        removeExitRunnable();
        mHandler.postDelayed(mRunnableExit, 2000L);
    }
}
