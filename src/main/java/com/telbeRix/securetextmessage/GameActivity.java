/*
 * Shows a list of games loaded in the background, removes the ones already installed, and hosts a
 * banner ad. onCreate builds the views; initAds then attaches and loads the banner, and initData
 * starts an AsyncTask that calls Instances.getListGame off the main thread. A non-empty result
 * fills the list through GameAdapter. A null or empty result shows an empty message with a retry
 * button that runs initData again. Each onResume prunes installed packages from listGame and
 * refreshes the adapter, so a game installed from this list is gone when the user returns. Tapping
 * a row passes its link to Instances.goGame.
 */
package com.telbeRix.securetextmessage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telbeRix.securetextmessage.adapters.GameAdapter;
import com.telbeRix.securetextmessage.ads.AdUtils;
import com.telbeRix.securetextmessage.instances.Game;
import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.utils.ShareUtils;

import java.util.List;

public class GameActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListViewGame;
    private LinearLayout mLayoutCenterToolbar;
    private LinearLayout mLayoutRightToolbar;
    private LinearLayout mLayoutLeftToolbar;
    private Toolbar toolbar;
    private TextView mTextViewTitleCenter;
    private TextView mTextViewTitleRight;
    private TextView mTextViewTitleLeft;
    private Button mButtonTryAgain;
    private TextView mTextViewEmpty;
    private ProgressBar loading;
    /**
     * Prevents a second load while one is running. It is set true in onPreExecute and false in
     * onPostExecute, and initData starts no task while it is true.
     */
    private boolean isLoading = false;
    private ShareUtils shareUtils;
    private GameAdapter mGameAdapter;
    /**
     * The same list object the adapter was built from, so removals made in refreshData appear
     * after notifyDataSetChanged.
     */
    private List<Game> listGame;
    private LinearLayout mLayoutAds;
    private AdView adView;

    /**
     * Builds a banner AdView in code, adds it to the layout_ads container and requests an ad. The
     * listener hides the container after a failed load or a close, and shows it when an ad loads,
     * opens or leaves the app.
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
    protected void onPause() {
        // adView is null until initAds runs; these checks keep the lifecycle calls from throwing
        // in that case.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroying the AdView before super releases the banner together with the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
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
        mTextViewTitleCenter = (TextView) findViewById(R.id.tv_title_toolbar);
        mTextViewTitleCenter.setText(getString(R.string.game));
        mListViewGame = (ListView) findViewById(R.id.listview);
        mButtonTryAgain = (Button) findViewById(R.id.btn_try_again);
        mButtonTryAgain.setOnClickListener(this);
        mTextViewEmpty = (TextView) findViewById(R.id.tv_empty);
        loading = (ProgressBar) findViewById(R.id.loading);
        initAds();
        initData();
    }

    private void initData() {
        // The toolbar shows only the back slot and the title. The right slot is INVISIBLE, so it
        // still takes up its space.
        mLayoutLeftToolbar.setVisibility(View.VISIBLE);
        mLayoutRightToolbar.setVisibility(View.INVISIBLE);
        mLayoutCenterToolbar.setVisibility(View.VISIBLE);
        // While a load is in progress, a retry tap does nothing.
        if (!isLoading) {
            new AsyncTask<Void, Void, List<Game>>() {

                @Override
                protected List<Game> doInBackground(Void... params) {
                    // Runs on a worker thread, so it must not touch views. All view changes happen
                    // in onPreExecute and onPostExecute, which run on the main thread.
                    return Instances.getListGame(GameActivity.this);
                }

                @Override
                protected void onPostExecute(List<Game> objects) {
                    isLoading = false;
                    super.onPostExecute(objects);
                    // A null result and an empty result are handled the same way: both show the
                    // empty text and the retry button.
                    if (objects != null && objects.size() > 0) {
                        listGame = objects;
                        loading.setVisibility(View.GONE);
                        mTextViewEmpty.setVisibility(View.GONE);
                        mButtonTryAgain.setVisibility(View.GONE);
                        mListViewGame.setVisibility(View.VISIBLE);
                        // Each successful load builds a new adapter, which replaces any earlier
                        // one.
                        mGameAdapter = new GameAdapter(GameActivity.this, listGame);
                        mListViewGame.setAdapter(mGameAdapter);
                        // The item listener is set only after data arrives, so mGameAdapter is
                        // non-null whenever onItemClick runs.
                        mListViewGame.setOnItemClickListener(GameActivity.this);
                    } else {
                        loading.setVisibility(View.GONE);
                        mTextViewEmpty.setVisibility(View.VISIBLE);
                        mButtonTryAgain.setVisibility(View.VISIBLE);
                        mListViewGame.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the main thread before doInBackground and shows only the spinner
                    // while loading.
                    isLoading = true;
                    loading.setVisibility(View.VISIBLE);
                    mTextViewEmpty.setVisibility(View.GONE);
                    mButtonTryAgain.setVisibility(View.GONE);
                    mListViewGame.setVisibility(View.GONE);
                }
            }.execute();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mButtonTryAgain) {
            initData();
        } else if (v == mLayoutLeftToolbar) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the current listGame, which refreshData may already have pruned.
        Game gm = mGameAdapter.getItem(position);
        Instances.goGame(this, gm.getLinkGame());
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the load has not finished yet, listGame is null and refreshData does nothing; pruning
        // takes effect on later resumes.
        refreshData();
        if (adView != null) {
            adView.resume();
        }
    }

    // Drops games that are already installed on the device.
    public void refreshData() {
        if (listGame != null && listGame.size() > 0) {
            // Iterates from the end, so removing index i doesn't shift the entries still to be
            // checked. Example: with [A, B, C] and A and B installed, i=2 keeps C, i=1 removes B
            // and i=0 removes A, leaving [C].
            for (int i = listGame.size() - 1; i >= 0; i--) {
                if (Instances.checkAppIsInstall(this, listGame.get(i).getPackageName())) {
                    listGame.remove(i);
                }
            }
            mGameAdapter.notifyDataSetChanged();
        }
    }
}
