package com.telbeRix.securetextmessage.services;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.widgets.appslock.AppsLockFunction;

import java.util.HashMap;

/**
 * Watches the app in front and covers a locked app with the lock overlay. Unlocks are kept as the
 * relock option says: until the screen turns off (-1), for three minutes (0) or not at all (1).
 */
public class AppLockService extends Service {
    /**
     * The front app is checked every 500 ms, so a locked app can show for up to this long before
     * the overlay appears.
     */
    private static final long CHECK_INTERVAL = 500;
    /**
     * Only the last minute of usage events is read; if the front app came forward earlier than
     * that, no event is found and the check does nothing.
     */
    private static final long EVENTS_WINDOW = 60 * 1000;
    /**
     * Relock option 0: 3 * 60 * 1000 = 180000 ms.
     */
    private static final long RELOCK_DELAY = 3 * 60 * 1000;
    /** Key of the one unlock that counts for every locked app while unlock-all-apps is on. */
    private static final String ALL_APPS = "";

    private AppsLockFunction mAppsLockFunction;
    private ShareUtils mShareUtils;
    private Handler mHandler;
    /**
     * Starts empty, so the first app seen counts as a change.
     */
    private String mPackageFront = "";
    /** Unlock time (SystemClock.elapsedRealtime) by package. */
    private HashMap<String, Long> mUnlockTimes = new HashMap<>();

    private Runnable mRunnableCheck = new Runnable() {
        @Override
        public void run() {
            checkAppFront();
            // Reschedules itself after each check until onDestroy removes it.
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off ends every unlock, which is what relock option -1 waits for; with option
            // 0 it also cuts the three minutes short.
            mUnlockTimes.clear();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mShareUtils = new ShareUtils(this);
        mAppsLockFunction = AppsLockFunction.getInstance(this, this);
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // The checks run on the main thread, as the screen-off receiver does, so these two never
        // touch mUnlockTimes at the same time.
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(mRunnableCheck);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to start the service again after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRunnableCheck);
        unregisterReceiver(mScreenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Records an unlock of the package (or of every app with unlock-all-apps on) for relock -1
     * and 0.
     */
    public void addPackageUnlock(String packageName) {
        int typeRelock = mShareUtils.getTypeRelock();
        if (typeRelock == -1 || typeRelock == 0) {
            // elapsedRealtime counts on through sleep and ignores clock changes, so changing the
            // clock cannot stretch or shorten the three minutes.
            mUnlockTimes.put(mShareUtils.isUnlockAllApps() ? ALL_APPS : packageName, SystemClock.elapsedRealtime());
        }
    }

    private boolean isUnlocked(String packageName) {
        Long time = mUnlockTimes.get(mShareUtils.isUnlockAllApps() ? ALL_APPS : packageName);
        int typeRelock = mShareUtils.getTypeRelock();
        // Example with option 0: an unlock at 100000 ms checked at 250000 ms gives 150000 <
        // 180000, still unlocked. The unlock-all-apps flag is read now, so switching it changes
        // which key is looked up.
        return time != null && (typeRelock == -1
                || typeRelock == 0 && SystemClock.elapsedRealtime() - time < RELOCK_DELAY);
    }

    /**
     * Shows the overlay when the app in front has changed to a locked app that is not unlocked.
     */
    private void checkAppFront() {
        String packageName = getPackageFront();
        // Acts only when the front app changes: staying in an unlocked app never asks again, while
        // leaving and coming back does. A null result keeps the last package.
        if (packageName == null || packageName.equals(mPackageFront)) {
            return;
        }
        mPackageFront = packageName;
        if (mShareUtils.isAppsLockEnable() && mShareUtils.isAppLocked(packageName)
                && !mShareUtils.isForceHideView() && !isUnlocked(packageName)) {
            mAppsLockFunction.showView(packageName, getAppIcon(packageName));
        }
    }

    /**
     * The package of the latest move to the foreground in the recent usage events, or null
     * without usage access or events.
     */
    private String getPackageFront() {
        if (!Instances.checkEnabledUsageStats(this)) {
            return null;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        // queryEvents takes wall-clock times, unlike the unlock times.
        long now = System.currentTimeMillis();
        UsageEvents usageEvents = usageStatsManager.queryEvents(now - EVENTS_WINDOW, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        // Events come oldest first, so the last move to the foreground wins.
        while (usageEvents.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    private Drawable getAppIcon(String packageName) {
        try {
            return getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found still gets the overlay, with no icon.
            return null;
        }
    }
}
