/*
 * Shows an about screen with the app's label, a fixed version string and a developer credit, under
 * a custom toolbar whose left area works as a back button. onCreate inflates the layout, then
 * initView looks up and sets up the views. The activity itself listens for clicks on the back area
 * and the rate button, and onClick tells them apart by reference. The rate button opens the app's
 * store listing.
 */
package com.telbeRix.securetextmessage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity implements
        View.OnClickListener {
    
    /* Define View */
    private Toolbar toolbar;
    private LinearLayout mLayoutLeftToolbar;
    private LinearLayout mLayoutRightToolbar;
    private LinearLayout mLayoutCenterToolbar;
    private TextView mTextViewTitleToolbar;
    private TextView mTextViewTitleLeft;
    private TextView mTextViewTitleRight;
    private Button mButtonRate5Star;
    private TextView mTextViewAppName;
    private TextView mTextViewVersion;
    private TextView mTextViewDeveloper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView, because findViewById searches the inflated
        // layout and returns null before it exists.
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        /* Toolbar */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /* Center Layout */
        mLayoutCenterToolbar = (LinearLayout) findViewById(R.id.layout_center_toolbar);
        mLayoutCenterToolbar.setVisibility(View.VISIBLE);

        /* Left Layout */
        mLayoutLeftToolbar = (LinearLayout) findViewById(R.id.layout_left_toolbar);
        mLayoutLeftToolbar.setVisibility(View.VISIBLE);
        mLayoutLeftToolbar.setOnClickListener(this);

        /* Right Layout */
        mLayoutRightToolbar = (LinearLayout) findViewById(R.id.layout_right_toolbar);
        // INVISIBLE hides the right area but keeps its space in the layout, unlike GONE.
        mLayoutRightToolbar.setVisibility(View.INVISIBLE);

        /* Left Title */
        mTextViewTitleLeft = (TextView) findViewById(R.id.tv_left_toolbar);
        mTextViewTitleLeft.setText(getString(R.string.back));

        /* Title Toolbar */
        mTextViewTitleToolbar = (TextView) findViewById(R.id.tv_title_toolbar);
        mTextViewTitleToolbar.setText(getString(R.string.about));

        /* Define Views */
        mTextViewAppName = (TextView) findViewById(R.id.tv_app_name);
        mTextViewVersion = (TextView) findViewById(R.id.tv_version);
        mTextViewDeveloper = (TextView) findViewById(R.id.tv_developer);
        mButtonRate5Star = (Button) findViewById(R.id.btn_rate);
        mButtonRate5Star.setOnClickListener(this);

        /* Set Value */
        mTextViewAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        mTextViewVersion.setText("1.4");
        mTextViewDeveloper.setText(getString(R.string.vplay_team));
    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because each field holds the same view object this listener
        // was registered on; clicks from any other view do nothing.
        if (v == mLayoutLeftToolbar) {
            finish();
        } else if (v == mButtonRate5Star) {
            goRate();
        }
    }
    
    private void goRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app installed; fall back to the web store page
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }
}
