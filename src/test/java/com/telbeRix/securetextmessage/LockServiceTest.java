/*
 * Runs AppLockService in Robolectric and checks when its lock overlay appears in the window
 * manager. setUp stores a PIN lock with two locked apps, grants usage access, starts the service
 * and clears the activity queue. front adds a foreground usage event and advances the paused main
 * looper by a second so the service's polling sees it; overlay then finds the AppsLockView among
 * the windows. Tests type on the overlay's own keypad and read started intents, toasts and whether
 * the overlay is present. Together they cover the relock modes, the disabled states, wrong tries,
 * the back key and the forgot link.
 */
package com.telbeRix.securetextmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telbeRix.securetextmessage.services.AppLockService;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.widgets.appslock.AppsLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The real AppLockService, fed Robolectric's usage events, clock and window manager: the lock
 * overlay over locked apps, the relock options and the overlay's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    /**
     * These names need no installed app. Two are marked locked in setUp, and HOME is never locked,
     * so it is used to move away from a locked app.
     */
    private static final String LOCKED = "com.example.mail";
    private static final String OTHER_LOCKED = "com.example.photos";
    private static final String HOME = "com.example.launcher";

    private Application app;
    private ShareUtils shareUtils;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shareUtils = new ShareUtils(app);
        // Type 1 is the PIN lock, which typePin needs in order to enter the stored PIN on the
        // overlay's keypad.
        shareUtils.setTypeLock(1);
        shareUtils.setPasscodePin("123456");
        shareUtils.setAppLocked(LOCKED, true);
        shareUtils.setAppLocked(OTHER_LOCKED, true);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        // Clearing the queue limits what getNextStartedActivity returns to intents caused by the
        // test itself, not by the service start.
        shadowOf(app).clearNextStartedActivities();
    }

    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** The app comes to the front; the service polls for a second. */
    private void front(String packageName) {
        // The event is stamped one millisecond before the current clock, so it already lies in the
        // past when the service polls.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing the looper a full second runs every poll the service has due within that span.
        idle(Duration.ofSeconds(1));
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The lock overlay in the window manager, or null. */
    private AppsLockView overlay() {
        // The shadow's getViews lists the views added to the window manager, where the overlay is
        // expected to appear.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view instanceof AppsLockView) {
                return (AppsLockView) view;
            }
        }
        return null;
    }

    private void typePin(String pin) {
        AppsLockView overlay = overlay();
        for (char digit : pin.toCharArray()) {
            // Key ids are looked up by name at run time, as img_keypad_ followed by the digit
            // character.
            overlay.findViewById(app.getResources().getIdentifier("img_keypad_" + digit, "id", app.getPackageName()))
                    .performClick();
        }
        idle(Duration.ofSeconds(1));
    }

    @Test
    public void lockedAppToFrontShowsOverlayRightPinRemovesIt() {
        front(HOME);
        assertNull(overlay());
        front(LOCKED);
        assertNotNull(overlay());
        typePin("123456");
        assertNull(overlay());
    }

    @Test
    public void relockEveryTimeOrAfterScreenOff() {
        // The default relock mode locks the app again on every return, even right after a correct
        // PIN.
        front(LOCKED);
        typePin("123456");
        front(HOME);
        front(LOCKED);
        assertNotNull("every time", overlay());

        // After switching to relock -1, the unlock shows a toast whose custom view holds the
        // after-screen-lock hint. The app then stays unlocked through ten minutes away, and only a
        // screen-off broadcast makes the next return lock it again.
        shareUtils.setTypeRelock(-1);
        typePin("123456");
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message);
        assertEquals(app.getString(R.string.msg_after_screen_is_locked), hint.getText().toString());
        front(HOME);
        idle(Duration.ofMinutes(10));
        front(LOCKED);
        assertNull(overlay());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        front(HOME);
        front(LOCKED);
        assertNotNull(overlay());
    }

    @Test
    public void relockAfterThreeMinutesUnlockAllApps() {
        // Relock 0 with unlock-all: a single unlock frees both locked apps. They are expected to
        // stay open at the two-minute mark and to lock again once three minutes have passed since
        // the unlock.
        shareUtils.setTypeRelock(0);
        shareUtils.setUnlockAllApps(true);
        front(LOCKED);
        typePin("123456");
        front(OTHER_LOCKED);
        assertNull(overlay());
        idle(Duration.ofMinutes(2));
        front(LOCKED);
        assertNull(overlay());
        idle(Duration.ofMinutes(1));
        front(OTHER_LOCKED);
        assertNotNull(overlay());
    }

    @Test
    public void noOverlayWhenDisabledForceHiddenOrWithoutUsageAccess() {
        // Each of three conditions alone keeps the overlay away: lock disabled, force-hide set,
        // and usage access ignored. HOME is brought forward between checks so that each arrival of
        // LOCKED is a change of foreground app.
        shareUtils.setAppsLockEnable(false);
        front(LOCKED);
        assertNull(overlay());
        shareUtils.setAppsLockEnable(true);
        shareUtils.setForceHideView(true);
        front(HOME);
        front(LOCKED);
        assertNull(overlay());
        shareUtils.setForceHideView(false);
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        front(HOME);
        front(LOCKED);
        assertNull(overlay());
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        front(HOME);
        front(LOCKED);
        assertNotNull(overlay());
    }

    @Test
    public void threeWrongTriesGoHomeForgotAndBackKey() {
        front(LOCKED);
        // A seventh tap during the wrong PIN's shake is no further failure.
        typePin("0000000");
        // The seven-digit entry counts as the first failure and this entry as the second, so no
        // home intent has been sent yet. The third failure sends it.
        typePin("000000");
        assertNull(shadowOf(app).getNextStartedActivity());
        typePin("000000");
        assertHome(shadowOf(app).getNextStartedActivity());

        // The back key also sends the user home and removes the overlay. LOCKED therefore has to
        // come forward again before the forgot link can be tested.
        overlay().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertHome(shadowOf(app).getNextStartedActivity());
        assertNull(overlay());

        front(HOME);
        front(LOCKED);
        overlay().findViewById(R.id.forget_password).performClick();
        assertEquals(ForgetPasscodeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(overlay());
    }

    /**
     * Checks the action and category only; the intent's component is not checked.
     */
    private void assertHome(Intent intent) {
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }
}
