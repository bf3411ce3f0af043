/*
 * Checks, in Robolectric, the screens around app protection. It covers where the launcher routes
 * depending on whether a passcode is stored, the first-time app list that locks apps, the home
 * list with its header rows, the navigation drawer with back-to-exit, and the usage-access dialog.
 * setUp grants usage access before each test, and one test revokes it again. Tests register
 * launchable apps in the shadow package manager and wait for the screen's background load to give
 * lv_apps an adapter. They then tap rows and read the lock state back through ShareUtils.
 */
package com.telbeRix.securetextmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telbeRix.securetextmessage.dialogs.DialogEnableUsageStats;
import com.telbeRix.securetextmessage.instances.AppLock;
import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start-up routing, the first-time app list, the home screen and the usage-access dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void allowUsageAccess() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void startUpOpensAppListThenConfirmScreenOnceAPasscodeIsStored() {
        // With no passcode stored, the launcher activity is expected to open SetProtectActivity
        // and finish. Once a PIN is stored, it routes to ConfirmPasscodeActivity instead.
        Activity first = Robolectric.buildActivity(SwitchFirstActivity.class).setup().get();
        assertEquals(SetProtectActivity.class.getName(), nextClass(first));
        assertTrue(first.isFinishing());
        new ShareUtils(app).setPasscodePin("123456");
        assertEquals(ConfirmPasscodeActivity.class.getName(),
                nextClass(Robolectric.buildActivity(SwitchFirstActivity.class).setup().get()));
    }

    @Test
    public void setProtectTapLocksAndUnlocksAppWithCountsAndProtectOpensPasscodeScreen() throws Exception {
        install("com.example.notes", ApplicationInfo.CATEGORY_UNDEFINED, 0);
        SetProtectActivity activity = Robolectric.buildActivity(SetProtectActivity.class).setup().get();
        ListView list = loaded(activity);
        TextView label = activity.findViewById(R.id.tv_apps_protect);
        TextView protect = activity.findViewById(R.id.btn_protect);
        // A tap on the row marks the app locked in ShareUtils and updates both the counter label
        // and the button, each formatted with the count 1. A second tap unlocks the app.
        View notes = row(list, "com.example.notes");
        notes.performClick();
        assertTrue(new ShareUtils(app).isAppLocked("com.example.notes"));
        assertEquals(app.getString(R.string.txt_apps_protect, 1), label.getText().toString());
        assertEquals(app.getString(R.string.txt_protect, 1), protect.getText().toString());
        notes.performClick();
        assertFalse(new ShareUtils(app).isAppLocked("com.example.notes"));

        protect.performClick();
        // The protect button is expected to use startActivityForResult, so the intent is read from
        // the for-result queue.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetLockPassActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeListsAppsUnderHeadersAndTapTogglesLock() throws Exception {
        // This app alone is an "other" app: no header for the empty groups.
        assertEquals(Arrays.asList(5, 4), priorities(Instances.getListAppsMain(app)));
        // A social app and a system app are added. The home list is then expected to hold six
        // items, with chat at index 1 and the system clock at index 5.
        install("com.example.chat", ApplicationInfo.CATEGORY_SOCIAL, 0);
        install("com.example.clock", ApplicationInfo.CATEGORY_UNDEFINED, ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loaded(activity);
        List<AppLock> rows = new ArrayList<AppLock>();
        // getCount counts every adapter item, not only the rows laid out as children.
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((AppLock) list.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList(7, 6, 5, 4, 2, 1), priorities(rows));
        assertEquals("com.example.chat", rows.get(1).getPackageName());
        assertEquals("com.example.clock", rows.get(5).getPackageName());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ads).getVisibility());

        View chat = row(list, "com.example.chat");
        chat.performClick();
        assertTrue(new ShareUtils(app).isAppLocked("com.example.chat"));
        // Each toggle is expected to toast the on or off text, followed by a space and the app's
        // label, which install set to the package name.
        assertEquals(app.getString(R.string.turn_on_lock) + " com.example.chat", ShadowToast.getTextOfLatestToast());
        chat.performClick();
        assertFalse(new ShareUtils(app).isAppLocked("com.example.chat"));
        assertEquals(app.getString(R.string.turn_off_lock) + " com.example.chat", ShadowToast.getTextOfLatestToast());

        // performItemClick returns true only when an OnItemClickListener was called. A false
        // result with no new toast therefore shows that the list takes taps on its row views, as
        // row() does, and not through an item listener.
        int toasts = ShadowToast.shownToastCount();
        assertFalse(list.performItemClick(list.getChildAt(0), 0, 0));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void drawerRowsOpenScreensAndBackTwiceWithinTwoSecondsExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View drawer = activity.findViewById(R.id.fragment_navigation_drawer);
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        Class<?>[] screens = {SettingsActivity.class, ThemeActivity.class, GameActivity.class, AboutActivity.class};
        // Each round opens the drawer by clicking the toolbar's ImageButton children, the
        // navigation button being one of them. It then taps drawer rows 1 to 4 in turn. Each tap
        // is expected to start the matching screen and close the drawer.
        for (int position = 1; position <= 4; position++) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, drawer.getVisibility());
            ListView drawerList = activity.findViewById(R.id.drawerList);
            drawerList.performItemClick(drawerList.getChildAt(position), position, 0);
            assertEquals(screens[position - 1].getName(), nextClass(activity));
            assertEquals(View.GONE, drawer.getVisibility());
        }

        // The first back press shows the hint and opens a two-second window. The press 2.1 s later
        // falls outside that window, so it counts as a new first press. The press 1.5 s after that
        // falls inside and finishes the activity.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutUsageAccessScreensAndLockTapAskForItAndOkOpensSettings() throws Exception {
        // Without usage access, opening MainActivity is expected to show DialogEnableUsageStats.
        // Its OK button opens the usage-access settings screen and dismisses the dialog.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        install("com.example.notes", ApplicationInfo.CATEGORY_UNDEFINED, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogEnableUsageStats && dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        // SetProtectActivity shows its own dialog on start. A row tap while access is still
        // missing opens a further dialog of that kind instead of locking the app.
        SetProtectActivity setProtect = Robolectric.buildActivity(SetProtectActivity.class).setup().get();
        Dialog setProtectDialog = ShadowDialog.getLatestDialog();
        assertTrue(setProtectDialog instanceof DialogEnableUsageStats && setProtectDialog.isShowing());
        row(loaded(setProtect), "com.example.notes").performClick();
        assertNotSame(setProtectDialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogEnableUsageStats);
        assertFalse(new ShareUtils(app).isAppLocked("com.example.notes"));
    }

    /**
     * Sets the usage-stats app-op mode for this app's uid and package, which is the setting the
     * screens are expected to read as usage access.
     */
    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Installs a launchable app whose label is its package name. */
    private void install(String packageName, int category, int flags) {
        // The entry is registered for the MAIN and LAUNCHER query, so it appears in any listing of
        // launchable apps. The category and flags choose which group it falls into; the tests here
        // use CATEGORY_SOCIAL and FLAG_SYSTEM.
        ResolveInfo info = ShadowResolveInfo.newResolveInfo(packageName, packageName, packageName + ".Main");
        info.activityInfo.applicationInfo.category = category;
        info.activityInfo.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** Waits for the screen's background load to fill lv_apps. */
    private static ListView loaded(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.lv_apps);
        // Polls up to 100 times at 50 ms until the adapter is set, then idles once more so that
        // work posted after setAdapter runs. It does not fail on a timeout and leaves that to
        // later asserts.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The clickable part of the shown row of the app. */
    private static View row(ListView list, String packageName) {
        // Only the laid-out children are searched, each mapped to its adapter position through
        // getFirstVisiblePosition. An app scrolled off screen is not found. A row without
        // layout_apps is returned whole.
        for (int i = 0; i < list.getChildCount(); i++) {
            AppLock item = (AppLock) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (packageName.equals(item.getPackageName())) {
                View row = list.getChildAt(i);
                View apps = row.findViewById(R.id.layout_apps);
                return apps != null ? apps : row;
            }
        }
        throw new AssertionError("no row for " + packageName);
    }

    private static List<Integer> priorities(List<AppLock> list) {
        List<Integer> priorities = new ArrayList<Integer>();
        for (AppLock appLock : list) {
            priorities.add(appLock.getPriority());
        }
        return priorities;
    }

    /**
     * Takes the next queued started intent, so each call consumes one intent. If the activity
     * started nothing, the call fails with a NullPointerException.
     */
    private static String nextClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
