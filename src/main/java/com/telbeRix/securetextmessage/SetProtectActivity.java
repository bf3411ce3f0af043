/*
 * Shows a list of apps the user can mark for protection and keeps a count of the marked apps in a
 * label and on the protect button. onCreate binds the views and shows zero counts. It then loads
 * the app list on a background thread, and shows a dialog that cannot be cancelled if Instances
 * reports that usage stats access is off. Once the list arrives, the adapter reports each change
 * through onUpdate, which recounts with adapter.countAppLocked(). The button opens
 * SetLockPassActivity for a result, and only the matching request and result codes go on to the
 * success screen and close this one.
 */
package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbeRix.securetextmessage.adapters.AppProtectAdapter;
import com.telbeRix.securetextmessage.dialogs.DialogEnableUsageStats;
import com.telbeRix.securetextmessage.instances.AppLock;
import com.telbeRix.securetextmessage.instances.Instances;

import java.util.List;

public class SetProtectActivity extends AppCompatActivity implements View.OnClickListener, AppProtectAdapter.OnDataChangeListener {
    /**
     * Request code sent to SetLockPassActivity; the result code expected back is one higher (113),
     * and onActivityResult checks both.
     */
    public static final int REQUEST_CODE_SET_LOCK = 112;
    public static final int RESULT_CODE_SET_LOCK = REQUEST_CODE_SET_LOCK + 1;
    private Toolbar toolbar;
    private LinearLayout mLayoutLeftToolBar;
    private LinearLayout mLayoutCenterToolBar;
    private LinearLayout mLayoutRightToolBar;
    private TextView mTextViewTitleLeft;
    private TextView mTextViewTitleCenter;
    private TextView mTextViewTitleRight;
    private TextView mTextViewAppsProtect;
    private ListView mListViewApps;
    private Button mButtonProtect;
    private LinearLayout mLayoutLoading;
    /**
     * Null until the background load finishes; it is assigned before this activity registers as
     * its listener, so onUpdate never sees it null.
     */
    private AppProtectAdapter adapter;

    private DialogEnableUsageStats dialogEnableUsageStats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_protect);
        initView();
        // Runs after initView, so the app list is already loading behind the dialog.
        checkEnableUsageStats();
    }

    private void checkEnableUsageStats() {
        if (!Instances.checkEnabledUsageStats(this)) {
            dialogEnableUsageStats = new DialogEnableUsageStats(this);
            // Without this, the back key could dismiss the dialog and leave usage stats access
            // off.
            dialogEnableUsageStats.setCancelable(false);
            dialogEnableUsageStats.show();
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mLayoutLeftToolBar = (LinearLayout) findViewById(R.id.layout_left_toolbar);
        mLayoutCenterToolBar = (LinearLayout) findViewById(R.id.layout_center_toolbar);
        mLayoutRightToolBar = (LinearLayout) findViewById(R.id.layout_right_toolbar);
        mTextViewTitleLeft = (TextView) findViewById(R.id.tv_left_toolbar);
        mTextViewTitleCenter = (TextView) findViewById(R.id.tv_title_toolbar);
        mTextViewTitleRight = (TextView) findViewById(R.id.tv_right_toolbar);
        mTextViewAppsProtect = (TextView) findViewById(R.id.tv_apps_protect);
        mListViewApps = (ListView) findViewById(R.id.lv_apps);
        mButtonProtect = (Button) findViewById(R.id.btn_protect);
        mButtonProtect.setOnClickListener(this);
        mLayoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
        initData();
    }

    private void initData() {
        mLayoutCenterToolBar.setVisibility(View.VISIBLE);
        mLayoutRightToolBar.setVisibility(View.GONE);
        mLayoutLeftToolBar.setVisibility(View.GONE);
        mTextViewTitleCenter.setText(getString(R.string.app_name));
        // Placeholder counts of zero so the label and button read sensibly during loading;
        // onPostExecute replaces them with the real count.
        mTextViewAppsProtect.setText(String.format(getString(R.string.txt_apps_protect), 0));
        mButtonProtect.setText(String.format(getString(R.string.txt_protect), 0));

        // onPreExecute runs on the UI thread and shows the loading layout, doInBackground builds
        // the list off the main thread, and onPostExecute swaps the list back in on the UI thread.
        new AsyncTask<Void, Void, List<AppLock>>() {
            @Override
            protected List<AppLock> doInBackground(Void... params) {
                return Instances.getListAppLockSetProtect(SetProtectActivity.this);
            }

            @Override
            protected void onPostExecute(List<AppLock> appLocks) {
                super.onPostExecute(appLocks);
                mLayoutLoading.setVisibility(View.GONE);
                mListViewApps.setVisibility(View.VISIBLE);
                // The adapter is created only here, and the listener is attached on the next line,
                // so change callbacks cannot start before the adapter exists.
                adapter = new AppProtectAdapter(SetProtectActivity.this, appLocks);
                adapter.setOnDataChangeListener(SetProtectActivity.this);
                mListViewApps.setAdapter(adapter);
                int count = adapter.countAppLocked();
                mTextViewAppsProtect.setText(String.format(getString(R.string.txt_apps_protect), count));
                mButtonProtect.setText(String.format(getString(R.string.txt_protect), count));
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
    public void onClick(View v) {
        if (v == mButtonProtect) {
            Intent intent = new Intent(this, SetLockPassActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SET_LOCK);
        }
    }

    @Override
    public void onUpdate() {
        // Uses the same format strings as onPostExecute; for example, with three apps marked, both
        // the label and the button show 3.
        int count = adapter.countAppLocked();
        mTextViewAppsProtect.setText(String.format(getString(R.string.txt_apps_protect), count));
        mButtonProtect.setText(String.format(getString(R.string.txt_protect), count));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than 113, such as RESULT_CANCELED when the user backs out, leaves the
        // user on this screen to try again.
        if (requestCode == REQUEST_CODE_SET_LOCK && resultCode == RESULT_CODE_SET_LOCK) {
            Intent intentSuccess = new Intent(this, SetPasscodeSuccessActivity.class);
            startActivity(intentSuccess);
            // Finishing here means pressing back from the success screen does not return to app
            // selection.
            finish();
        }
    }
}
