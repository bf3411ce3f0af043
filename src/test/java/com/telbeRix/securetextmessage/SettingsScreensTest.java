/*
 * Robolectric tests that drive the settings, lock-option, secret-question, forgotten-passcode and
 * About screens by clicking their views. Each test then checks the widgets and the values read
 * back through ShareUtils. Screen changes are checked by comparing the class name of the next
 * started intent. Both the first-time and the change secret-question screens run through the
 * shared answerThreeSteps walk, which also checks what ends up stored.
 */
package com.telbeRix.securetextmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbeRix.securetextmessage.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Settings, lock options, secret questions, forgotten passcode and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activities, so the asserts can read the settings the
     * clicks are expected to write.
     */
    private final ShareUtils shareUtils = new ShareUtils(app);

    @Test
    public void settingsRowsFlipFlagsOpenScreensAndShowValuesOnResume() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // A fresh screen shows the PIN label, and with a PIN lock the visible-pattern row stays
        // hidden.
        assertEquals(app.getString(R.string.type_pin_lock), text(activity, R.id.tv_type_apps_lock));
        assertFalse(activity.findViewById(R.id.layout_visible_pattern).isShown());
        activity.findViewById(R.id.layout_active_apps_lock).performClick();
        // One click turns the lock off. The || lets a single assert require both the stored flag
        // and the checkbox to be false.
        assertFalse(shareUtils.isAppsLockEnable() || checked(activity, R.id.chk_enable_apps_lock));
        // Each assertOpens call consumes the next started intent, so it checks only the screen its
        // own click started.
        assertOpens(activity, R.id.layout_change_pass_lock, ChangePassLockActivity.class);
        assertOpens(activity, R.id.layout_change_secret_question, ChangeSecretQuestionActivity.class);
        assertOpens(activity, R.id.layout_lock_options, LockOptionsActivity.class);

        // Type 0 is shown with the pattern label. The pause and resume make the screen refresh
        // from the stored values.
        shareUtils.setTypeLock(0);
        shareUtils.setAppsLockEnable(true);
        controller.pause().resume();
        assertEquals(app.getString(R.string.type_pattern_lock), text(activity, R.id.tv_type_apps_lock));
        assertTrue(checked(activity, R.id.chk_enable_apps_lock));
        // With a pattern lock the visible-pattern checkbox is shown and starts checked, so one
        // click in the next line clears both it and the stored flag.
        assertTrue(activity.findViewById(R.id.chk_visible_pattern).isShown() && checked(activity, R.id.chk_visible_pattern));
        activity.findViewById(R.id.layout_visible_pattern).performClick();
        assertFalse(shareUtils.isVisiblePattern() || checked(activity, R.id.chk_visible_pattern));
    }

    @Test
    public void lockOptionsStoreRelockTypeAndFlipFlags() {
        LockOptionsActivity activity = Robolectric.buildActivity(LockOptionsActivity.class).setup().get();
        // The rows and checks arrays are parallel and indexed by relock type + 1, so types -1, 0
        // and 1 map to positions 0, 1 and 2.
        int[] rows = {R.id.layout_after_screen_is_locked, R.id.layout_after_3_minute_unlocked, R.id.layout_every_time};
        int[] checks = {R.id.img_check_after_screen_is_locked, R.id.img_after_3_minute_unlocked, R.id.img_every_time};
        for (int type = -1; type <= 1; type++) {
            activity.findViewById(rows[type + 1]).performClick();
            assertEquals(type, shareUtils.getTypeRelock());
            for (int i = 0; i < 3; i++) {
                // Exactly one check image is selected. For example, type 0 selects only position
                // 1.
                assertEquals(i == type + 1, activity.findViewById(checks[i]).isSelected());
            }
            // The advanced section is shown for types -1 and 0 and hidden for type 1, the
            // every-time row.
            assertEquals(type != 1, activity.findViewById(R.id.layout_advance).isShown());
        }
        activity.findViewById(R.id.layout_unlock_all_apps).performClick();
        // Unlock-all starts off and show-hint starts on, so one click each gives true and false.
        assertTrue(shareUtils.isUnlockAllApps() && checked(activity, R.id.chk_unlock_all_apps));
        activity.findViewById(R.id.layout_display_relock_apps_hint).performClick();
        assertFalse(shareUtils.isShowHint() || checked(activity, R.id.chk_display_relock_hint));
    }

    @Test
    public void secretQuestionsStoredOnLastStepWithResult115AndBackStoresNothing() {
        // Answering and pressing Next, then leaving with the toolbar back button, finishes the
        // screen and leaves answer 1 unstored.
        SecretQuestionActivity back = Robolectric.buildActivity(SecretQuestionActivity.class).setup().get();
        answer(back, 2, "Rex");
        back.findViewById(R.id.btn_next_secret_question).performClick();
        back.findViewById(R.id.layout_left_toolbar).performClick();
        assertTrue(back.isFinishing());
        assertEquals("", shareUtils.getAnswer1());

        SecretQuestionActivity activity = Robolectric.buildActivity(SecretQuestionActivity.class).setup().get();
        answerThreeSteps(activity);
        // Completing all three steps on the first-time screen finishes it with result code 115.
        assertEquals(115, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeSecretQuestionsStoresThenSuccessScreenClosesAfterOneSecondOrOnDone() {
        ChangeSecretQuestionActivity activity = Robolectric.buildActivity(ChangeSecretQuestionActivity.class).setup().get();
        answerThreeSteps(activity);
        // The change screen stores the answers through the same steps and then starts the success
        // screen.
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeSecretQuestionSuccessActivity.class.getName(), success.getComponent().getClassName());

        Activity timed = Robolectric.buildActivity(ChangeSecretQuestionSuccessActivity.class, success).setup().get();
        // idleFor advances the main looper clock and runs whatever falls due. The screen is still
        // open at 900 ms and finishing at 900 + 100 = 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(timed.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(timed.isFinishing());
        // A second instance built from the same intent checks the Done button path apart from the
        // timer.
        Activity done = Robolectric.buildActivity(ChangeSecretQuestionSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.btn_done).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void forgetPasscodeRightAnswersInAnyCaseOpenChangePasscodeAndWrongOneCloses() {
        // Question indexes 1, 2 and 0 select entries from arrays question_1, question_2 and
        // question_3 in turn, which the screen must display.
        shareUtils.setIndexQuestion1(1);
        shareUtils.setIndexQuestion2(2);
        shareUtils.setIndexQuestion3(0);
        shareUtils.setAnswer1("Rex");
        shareUtils.setAnswer2("Paris");
        shareUtils.setAnswer3("Blue");
        ForgetPasscodeActivity right = Robolectric.buildActivity(ForgetPasscodeActivity.class).setup().get();
        assertEquals(question(R.array.question_1, 1), text(right, R.id.tv_question_1));
        assertEquals(question(R.array.question_2, 2), text(right, R.id.tv_question_2));
        assertEquals(question(R.array.question_3, 0), text(right, R.id.tv_question_3));
        Button done = right.findViewById(R.id.btn_reset_password);
        // A blank third answer keeps the button disabled. "REX" and "paris" still match the stored
        // "Rex" and "Paris", so the comparison ignores case.
        type(right, "REX", "paris", "");
        assertFalse(done.isEnabled());
        type(right, "REX", "paris", "bLUE");
        assertTrue(done.isEnabled());
        assertOpens(right, R.id.btn_reset_password, ChangePassLockActivity.class);
        // After starting the change-passcode screen, the forgot screen closes itself.
        assertTrue(right.isFinishing());

        ForgetPasscodeActivity wrong = Robolectric.buildActivity(ForgetPasscodeActivity.class).setup().get();
        // A single wrong answer ("Rome") is enough for the toast, no started screen and a closed
        // screen.
        type(wrong, "Rex", "Rome", "Blue");
        wrong.findViewById(R.id.btn_reset_password).performClick();
        assertEquals(app.getString(R.string.fail_answer), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(wrong.isFinishing());
    }

    @Test
    public void aboutShowsAppAndRateOpensMarketOrWebPageWithoutStoreApp() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), text(activity, R.id.tv_app_name));
        assertFalse(text(activity, R.id.tv_version).isEmpty());
        assertEquals(app.getString(R.string.vplay_team), text(activity, R.id.tv_developer));
        activity.findViewById(R.id.btn_rate).performClick();
        // Without activity checks the market intent starts as is.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // Registers a browser only for the web page intent, so the market intent still has no
        // handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web,
                ShadowResolveInfo.newResolveInfo("Browser", "com.example.browser", "com.example.browser.Main"));
        // With activity checks on, starting an intent that nothing resolves throws, as on a device
        // without a store app. The screen must then fall back to the web page.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Answers the three steps with questions 2, 1, 3 and padded answers, and checks the store. */
    private void answerThreeSteps(Activity activity) {
        // Next stays disabled until the answer holds more than blanks, as the single space shows.
        Button next = activity.findViewById(R.id.btn_next_secret_question);
        assertFalse(next.isEnabled());
        answer(activity, 2, " ");
        assertFalse(next.isEnabled());
        // The padded " Rex " is stored as "Rex", which the final comparison proves.
        answer(activity, 2, " Rex ");
        next.performClick();
        assertFalse(next.isEnabled());
        // After the first step the spinner holds entry 0 of question_2, so each step's selection
        // is separate from the last.
        assertEquals(question(R.array.question_2, 0), ((Spinner) activity.findViewById(R.id.spin_question)).getSelectedItem());
        answer(activity, 1, "Paris");
        next.performClick();
        // On the last step the button reads Done.
        assertEquals(app.getString(R.string.done), next.getText().toString());
        answer(activity, 3, "Blue ");
        // Nothing is stored before the final click, so index 1 is still 0 here even though 2 was
        // chosen.
        assertEquals(0, shareUtils.getIndexQuestion1());
        next.performClick();
        // One string covers all six values. The selections 2, 1 and 3 are stored in step order,
        // and the answers are trimmed.
        assertEquals("2 1 3 Rex|Paris|Blue", shareUtils.getIndexQuestion1() + " " + shareUtils.getIndexQuestion2() + " "
                + shareUtils.getIndexQuestion3() + " " + shareUtils.getAnswer1() + "|" + shareUtils.getAnswer2() + "|" + shareUtils.getAnswer3());
    }

    /**
     * Every step reuses the same spinner and answer field, so this helper serves all three steps.
     */
    private static void answer(Activity activity, int question, String answer) {
        ((Spinner) activity.findViewById(R.id.spin_question)).setSelection(question);
        ((EditText) activity.findViewById(R.id.edt_answer)).setText(answer);
    }

    private static void type(Activity activity, String answer1, String answer2, String answer3) {
        ((EditText) activity.findViewById(R.id.edt_answer_1)).setText(answer1);
        ((EditText) activity.findViewById(R.id.edt_answer_2)).setText(answer2);
        ((EditText) activity.findViewById(R.id.edt_answer_3)).setText(answer3);
    }

    /**
     * Reads the displayed text of a question from its string-array resource.
     */
    private String question(int array, int index) {
        return app.getResources().getStringArray(array)[index];
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * If the click starts nothing, getNextStartedActivity gives null and this throws rather than
     * failing the assert.
     */
    private static void assertOpens(Activity activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
