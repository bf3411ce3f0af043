/*
 * Walks the passcode screens in Robolectric. It covers first setup from the protect button through
 * PIN, confirmation and secret questions to the success screen, then unlocking with a PIN or a
 * pattern, switching to a pattern in settings, mismatches, short patterns, repeated failures,
 * backspace and the forgot link. Each activity is built by hand, and results are handed back with
 * receiveResult, so every screen in a chain is driven on its own. typePin clicks keypad buttons by
 * digit, and draw turns cell numbers into touch events. sha1 builds a stored pattern value with
 * PatternUtils from the same cells, and ShareUtils is read to check what each flow stored.
 */
package com.telbeRix.securetextmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.widgets.pattern.PatternUtils;
import com.telbeRix.securetextmessage.widgets.pattern.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    /**
     * The array is indexed by digit, so KEYS[c - '0'] maps a PIN character to its keypad button.
     */
    private static final int[] KEYS = {R.id.img_keypad_0, R.id.img_keypad_1, R.id.img_keypad_2,
            R.id.img_keypad_3, R.id.img_keypad_4, R.id.img_keypad_5, R.id.img_keypad_6,
            R.id.img_keypad_7, R.id.img_keypad_8, R.id.img_keypad_9};
    /** Cells as row * 3 + column. */
    private static final int[] PATTERN = {0, 1, 2, 5};

    private final ShareUtils shareUtils = new ShareUtils(RuntimeEnvironment.getApplication());

    /**
     * setup runs the activity through create, start, resume and visible. The extra idle then runs
     * whatever the activity posted during those steps.
     */
    private static <T extends Activity> T build(Class<T> c, Intent intent) {
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typePin(Activity a, String pin) {
        for (char c : pin.toCharArray()) {
            a.findViewById(KEYS[c - '0']).performClick();
        }
        idle();
    }

    /** Draws with touch events over the cells, the view laid out at 300 x 300 px. */
    private static void draw(Activity a, int... cells) {
        PatternView view = a.findViewById(R.id.pattern_view);
        // At 300 x 300 each of the 3 x 3 cells is 100 px, so a cell's centre lies at x = 50 + 100
        // * column and y = 50 + 100 * row. For example, cell 5 (row 1, column 2) is at x 250, y
        // 150.
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        // Sends cells.length + 1 events: DOWN on the first cell, MOVE over each following cell,
        // and a final UP on the last cell. With a single cell only DOWN and UP are sent.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step 1 ms apart from one start time, so the view receives them in order.
            MotionEvent e = MotionEvent.obtain(t, t + i, action,
                    50 + 100 * (cell % 3), 50 + 100 * (cell / 3), 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    private static String sha1(int... cells) {
        PatternView.Cell[] list = new PatternView.Cell[cells.length];
        for (int i = 0; i < cells.length; i++) {
            // Cell.of takes the row first and then the column, matching row * 3 + column. For
            // example, 5 gives row 1, column 2.
            list[i] = PatternView.Cell.of(cells[i] / 3, cells[i] % 3);
        }
        return PatternUtils.patternToSha1String(Arrays.asList(list));
    }

    private static String message(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_message)).getText().toString();
    }

    private static void assertOpens(Activity from, Class<?> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstSetupWithPinEndsInMainThenLauncherAsksPasscode() {
        // Robolectric neither starts activities nor returns results on its own. Each next intent
        // is therefore read from the shadow, the next activity is built with it, and its result
        // code is fed back through receiveResult.
        SetProtectActivity protect = build(SetProtectActivity.class, null);
        protect.findViewById(R.id.btn_protect).performClick();
        Intent setLockIntent = shadowOf(protect).getNextStartedActivity();
        SetLockPassActivity setLock = build(SetLockPassActivity.class, setLockIntent);
        typePin(setLock, "123456");
        typePin(setLock, "123456");
        Intent questionIntent = shadowOf(setLock).getNextStartedActivity();
        SecretQuestionActivity question = build(SecretQuestionActivity.class, questionIntent);
        // Three answers are entered one after another with the next button, and after the third
        // the question screen finishes.
        for (String answer : new String[]{"a", "b", "c"}) {
            ((EditText) question.findViewById(R.id.edt_answer)).setText(answer);
            question.findViewById(R.id.btn_next_secret_question).performClick();
        }
        assertTrue(question.isFinishing());
        // The PIN is still empty after the question screen finishes. It is expected to be stored
        // only once SetLockPassActivity receives that screen's result.
        assertEquals("", shareUtils.getPasscodePin());
        shadowOf(setLock).receiveResult(questionIntent, shadowOf(question).getResultCode(), null);
        assertTrue(setLock.isFinishing());
        assertEquals(1, shareUtils.getTypeLock());
        assertEquals("123456", shareUtils.getPasscodePin());
        shadowOf(protect).receiveResult(setLockIntent, shadowOf(setLock).getResultCode(), null);
        Intent successIntent = shadowOf(protect).getNextStartedActivity();
        SetPasscodeSuccessActivity success = build(SetPasscodeSuccessActivity.class, successIntent);
        // The success screen is expected to open MainActivity after a delay, which one second of
        // looper time covers.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertOpens(success, MainActivity.class);
        assertTrue(success.isFinishing());
        // Once a passcode is stored, the launcher screen routes to the confirm screen.
        assertOpens(build(SwitchFirstActivity.class, null), ConfirmPasscodeActivity.class);
    }

    @Test
    public void unlockWithPin() {
        shareUtils.setTypeLock(1);
        shareUtils.setPasscodePin("123456");
        ConfirmPasscodeActivity confirm = build(ConfirmPasscodeActivity.class, null);
        // Taps during the wrong PIN's shake count as no further failures.
        typePin(confirm, "00000000");
        // The eight zeros make only one failure, which is below the limit, so nothing starts. The
        // one-second idle then ends the shake so that the right PIN is accepted.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        typePin(confirm, "123456");
        assertOpens(confirm, MainActivity.class);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void unlockWithPattern() {
        shareUtils.setTypeLock(0);
        // The stored value is the SHA-1 string that PatternUtils makes from the same cells, so
        // drawing those cells matches it.
        shareUtils.setPasscodePattern(sha1(PATTERN));
        ConfirmPasscodeActivity confirm = build(ConfirmPasscodeActivity.class, null);
        draw(confirm, PATTERN);
        assertOpens(confirm, MainActivity.class);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void changeFromPinToPatternInSettingsThenUnlockWithPattern() {
        shareUtils.setTypeLock(1);
        shareUtils.setPasscodePin("123456");
        SettingsActivity settings = build(SettingsActivity.class, null);
        settings.findViewById(R.id.layout_change_pass_lock).performClick();
        Intent changeIntent = shadowOf(settings).getNextStartedActivity();
        ChangePassLockActivity change = build(ChangePassLockActivity.class, changeIntent);
        // After choosing pattern, the same pattern is drawn twice, once to set and once to
        // confirm. The screen is expected to finish without starting anything and to switch the
        // lock type to 0.
        change.findViewById(R.id.btn_type_pattern).performClick();
        draw(change, PATTERN);
        draw(change, PATTERN);
        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());
        assertEquals(0, shareUtils.getTypeLock());
        ConfirmPasscodeActivity confirm = build(ConfirmPasscodeActivity.class, null);
        draw(confirm, PATTERN);
        assertOpens(confirm, MainActivity.class);
    }

    @Test
    public void confirmMismatchStartsOverAndBackStoresNothing() {
        SetLockPassActivity setLock = build(SetLockPassActivity.class, null);
        typePin(setLock, "111111");
        // A confirm entry that differs shows the mismatch message and starts over. The next 222222
        // is then taken as a new first entry, and the screen asks for confirmation again.
        typePin(setLock, "222222");
        assertEquals(setLock.getString(R.string.passcode_not_match), message(setLock));
        typePin(setLock, "222222");
        assertEquals(setLock.getString(R.string.confirm_pin), message(setLock));
        assertNull(shadowOf(setLock).getNextStartedActivity());
        // Leaving through the toolbar's left area before confirming is expected to finish the
        // screen with nothing stored, which isSetupPassLock reports.
        setLock.findViewById(R.id.layout_left_toolbar).performClick();
        assertTrue(setLock.isFinishing());
        assertFalse(Instances.isSetupPassLock(setLock));
    }

    @Test
    public void patternUnderFourCellsIsRefused() {
        SetLockPassActivity setLock = build(SetLockPassActivity.class, null);
        setLock.findViewById(R.id.btn_type_pattern).performClick();
        // Three cells are below the four-cell minimum and are refused with a message. Four cells
        // move on to confirmation.
        draw(setLock, 0, 1, 2);
        assertEquals(setLock.getString(R.string.draw_at_least_4_dots), message(setLock));
        draw(setLock, PATTERN);
        assertEquals(setLock.getString(R.string.confirm_pattern), message(setLock));
    }

    @Test
    public void thirdFailureSendsHome() {
        shareUtils.setTypeLock(0);
        shareUtils.setPasscodePattern(sha1(PATTERN));
        ConfirmPasscodeActivity confirm = build(ConfirmPasscodeActivity.class, null);
        // The first failure is a three-cell pattern, which turns the hint red. Each failure is
        // followed by a second of looper time so that the next drawing is not ignored. The third
        // wrong drawing sends the home intent while the screen stays open.
        draw(confirm, 0, 1, 2);
        TextView hint = confirm.findViewById(R.id.tv_draw_4_line);
        assertEquals(Color.RED, hint.getCurrentTextColor());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        draw(confirm, 8, 7, 6, 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(confirm).getNextStartedActivity());
        draw(confirm, 8, 7, 6, 3);
        Intent home = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void backspaceAndForgot() {
        shareUtils.setTypeLock(1);
        shareUtils.setPasscodePin("123456");
        ConfirmPasscodeActivity confirm = build(ConfirmPasscodeActivity.class, null);
        // Typing 1239 and then backspace leaves 123, and 456 completes the six-digit PIN. This
        // shows that backspace removed only the last digit.
        typePin(confirm, "1239");
        confirm.findViewById(R.id.img_backspace).performClick();
        typePin(confirm, "456");
        assertOpens(confirm, MainActivity.class);
        confirm = build(ConfirmPasscodeActivity.class, null);
        confirm.findViewById(R.id.forget_password).performClick();
        assertOpens(confirm, ForgetPasscodeActivity.class);
    }
}
