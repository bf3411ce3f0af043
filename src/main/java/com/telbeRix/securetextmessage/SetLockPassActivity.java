/*
 * Runs a two-entry passcode setup, either a PIN typed on the keypad or a pattern drawn on the
 * pattern view. Both input paths feed onPasscodeEntered, which keeps the first entry in
 * firstPasscode and compares it with the second. A match calls the overridable
 * onPasscodeConfirmed, and savePasscode later writes typeLock and firstPasscode to ShareUtils.
 * selectType resets typeLock, firstPasscode and currentPincode together, so switching type always
 * starts over. Pattern errors are wiped by a runnable posted on the pattern view, and that
 * runnable is removed again on clear and on destroy.
 */
package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.utils.Tools;
import com.telbeRix.securetextmessage.widgets.pattern.PatternUtils;
import com.telbeRix.securetextmessage.widgets.pattern.PatternView;

import java.util.List;

/**
 * First-time passcode setup: the user picks a six-digit PIN or a pattern of at least four cells,
 * enters it twice, then sets the secret questions. Only when SecretQuestionActivity answers
 * RESULT_CODE_SECRET_QUESTION are the type and passcode stored and RESULT_CODE_SET_LOCK
 * returned; backing out stores nothing.
 */
public class SetLockPassActivity extends AppCompatActivity implements View.OnClickListener,
        PatternView.OnPatternListener {
    /**
     * Matched in onActivityResult, so only the result of the secret-question screen can save the
     * passcode.
     */
    private static final int REQUEST_CODE_SECRET_QUESTION = 114;
    /**
     * The result code that SecretQuestionActivity must send back for the passcode to be stored; it
     * is public so other classes can read it.
     */
    public static final int RESULT_CODE_SECRET_QUESTION = 115;
    /**
     * Position i holds the button for digit i; onClick passes that index straight to addKey as the
     * digit.
     */
    private static final int[] ID_KEYPAD = {R.id.img_keypad_0, R.id.img_keypad_1,
            R.id.img_keypad_2, R.id.img_keypad_3, R.id.img_keypad_4, R.id.img_keypad_5,
            R.id.img_keypad_6, R.id.img_keypad_7, R.id.img_keypad_8, R.id.img_keypad_9};
    /**
     * Six dot ids, one per PIN digit, matching the literal 6 that addKey checks.
     */
    private static final int[] ID_DISPLAY = {R.id.img_keypad_display_1, R.id.img_keypad_display_2,
            R.id.img_keypad_display_3, R.id.img_keypad_display_4, R.id.img_keypad_display_5,
            R.id.img_keypad_display_6};

    private LinearLayout mLayoutLeftToolbar;
    /**
     * Protected so a subclass can set another title after onCreate, as ChangePassLockActivity
     * does.
     */
    protected TextView mTextViewTitleCenter;
    private Button mButtonTypePin;
    private Button mButtonTypePattern;
    private TextView mTextViewMessage;
    private LinearLayout mLayoutPinCode;
    /**
     * Sized from the id tables so the loops in initView and showDisplayPincode stay in step with
     * them.
     */
    private ImageView[] mImageViewKeypads = new ImageView[ID_KEYPAD.length];
    private ImageView[] mImageViewDisplays = new ImageView[ID_DISPLAY.length];
    private ImageView mImageViewBackspace;
    private PatternView mPatternView;

    private ShareUtils shareUtils;
    /** 0 pattern, 1 PIN, as ShareUtils stores it. */
    private int typeLock;
    /**
     * Digits of the entry being typed; it is emptied as soon as it reaches six, so it holds at
     * most five between taps.
     */
    private String currentPincode = "";
    /** The first entry (the PIN, or the pattern's SHA-1), null until it is made. */
    private String firstPasscode;

    /** Wipes a refused or mismatched pattern after a delay. */
    private Runnable mRunnableCleanPattern = new Runnable() {
        @Override
        public void run() {
            mPatternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lock_pass);
        shareUtils = new ShareUtils(this);
        // initView ends with selectType(1), so the screen opens on the PIN keypad.
        initView();
    }

    private void initView() {
        mLayoutLeftToolbar = (LinearLayout) findViewById(R.id.layout_left_toolbar);
        // Back closes the screen without saving anything.
        mLayoutLeftToolbar.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_left_toolbar)).setText(getString(R.string.back));
        // INVISIBLE rather than GONE, so the empty right slot still takes its space in the
        // toolbar.
        findViewById(R.id.layout_right_toolbar).setVisibility(View.INVISIBLE);
        mTextViewTitleCenter = (TextView) findViewById(R.id.tv_title_toolbar);
        mTextViewTitleCenter.setText(getString(R.string.set_passcode));
        mButtonTypePin = (Button) findViewById(R.id.btn_type_pin);
        mButtonTypePin.setOnClickListener(this);
        mButtonTypePattern = (Button) findViewById(R.id.btn_type_pattern);
        mButtonTypePattern.setOnClickListener(this);
        mTextViewMessage = (TextView) findViewById(R.id.tv_message);
        mLayoutPinCode = (LinearLayout) findViewById(R.id.layout_pin_lock);
        // Wires button i to digit i; onClick recovers the digit by matching the clicked view
        // against this array.
        for (int i = 0; i < ID_KEYPAD.length; i++) {
            mImageViewKeypads[i] = (ImageView) findViewById(ID_KEYPAD[i]);
            mImageViewKeypads[i].setOnClickListener(this);
        }
        for (int i = 0; i < ID_DISPLAY.length; i++) {
            mImageViewDisplays[i] = (ImageView) findViewById(ID_DISPLAY[i]);
        }
        mImageViewBackspace = (ImageView) findViewById(R.id.img_backspace);
        mImageViewBackspace.setOnClickListener(this);
        mPatternView = (PatternView) findViewById(R.id.pattern_view);
        mPatternView.setOnPatternListener(this);
        // The stock white circle on all nine cells, scaled to the cell as the lock screen does.
        Bitmap[] arrBitmapCircle = new Bitmap[9];
        for (int i = 0; i < arrBitmapCircle.length; i++) {
            arrBitmapCircle[i] = Tools.getResizedBitmap(
                    Tools.drawableToBitmap(getResources().getDrawable(
                            R.drawable.circle_button_keypad_white)),
                    mPatternView.getCellHeight(), mPatternView.getCellWidth());
        }
        // The same bitmap array serves as both the drawn circle and the default circle.
        mPatternView.setBitmapCircle(arrBitmapCircle);
        mPatternView.setBitmapCircleDefault(arrBitmapCircle);
        selectType(1);
    }

    /**
     * Shows the PIN keypad (1) or the pattern view (0) and starts the entry over.
     */
    private void selectType(int type) {
        typeLock = type;
        // Dropping the first entry means a type switch in the middle of confirming forces two
        // fresh entries of the new type.
        firstPasscode = null;
        currentPincode = "";
        showDisplayPincode();
        mPatternView.clearPattern();
        // Type 0 shows the pattern view and hides the keypad; any other value shows the keypad.
        mLayoutPinCode.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        mPatternView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        mTextViewMessage.setText(getString(type == 0 ? R.string.draw_new_pattern : R.string.enter_new_pin));
    }

    private void addKey(int number) {
        // The int is appended as its decimal text, e.g. "12" + 3 gives "123".
        currentPincode = currentPincode + number;
        // On the sixth digit the field is emptied before onPasscodeEntered runs, so the dots go
        // dark and the confirmation starts blank; e.g. 1,2,3,4,5,6 hands over "123456".
        if (currentPincode.length() == 6) {
            String pin = currentPincode;
            currentPincode = "";
            onPasscodeEntered(pin);
        }
        showDisplayPincode();
    }

    private void backspace() {
        // On an empty entry this only refreshes the dots.
        if (currentPincode.length() > 0) {
            currentPincode = currentPincode.substring(0, currentPincode.length() - 1);
        }
        showDisplayPincode();
    }

    /** Lights the first n dots for n entered digits. */
    private void showDisplayPincode() {
        for (int i = 0; i < mImageViewDisplays.length; i++) {
            // Lights dots by count, e.g. with 3 digits dots 0 to 2 are selected and 3 to 5 are
            // not.
            mImageViewDisplays[i].setSelected(i < currentPincode.length());
        }
    }

    /**
     * The first entry is kept and the same one asked again; a different second entry starts over.
     */
    private void onPasscodeEntered(String passcode) {
        if (firstPasscode == null) {
            firstPasscode = passcode;
            mTextViewMessage.setText(getString(typeLock == 0 ? R.string.confirm_pattern : R.string.confirm_pin));
            // Clears any drawn pattern so the confirmation draw starts empty; for a PIN the field
            // was already emptied in addKey.
            mPatternView.clearPattern();
        } else if (firstPasscode.equals(passcode)) {
            onPasscodeConfirmed();
        } else {
            // A mismatch goes back to the first-entry stage, so the user must enter the passcode
            // twice again.
            firstPasscode = null;
            mTextViewMessage.setText(getString(R.string.passcode_not_match));
            // The Wrong mode and the delayed clear only show for a pattern; a PIN entry was
            // already emptied.
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
        }
    }

    /**
     * Both entries agree: the secret questions come next; the passcode is stored on their result.
     */
    protected void onPasscodeConfirmed() {
        // firstPasscode stays set while the questions screen is open, and onActivityResult saves
        // it from there.
        Intent intent = new Intent(this, SecretQuestionActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SECRET_QUESTION);
    }

    /** Stores the lock type and the confirmed passcode. */
    protected void savePasscode() {
        // The type is written with the passcode; only the slot for that type is written and the
        // other slot keeps its old value, and isSetupPassLock reads the slot named by the stored
        // type.
        shareUtils.setTypeLock(typeLock);
        if (typeLock == 0) {
            shareUtils.setPasscodePattern(firstPasscode);
        } else {
            shareUtils.setPasscodePin(firstPasscode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, e.g. backing out of the questions, saves nothing and keeps this screen
        // with the confirmed entry still held.
        if (requestCode == REQUEST_CODE_SECRET_QUESTION && resultCode == RESULT_CODE_SECRET_QUESTION) {
            savePasscode();
            // The caller recognises a finished setup by SetProtectActivity.RESULT_CODE_SET_LOCK.
            setResult(SetProtectActivity.RESULT_CODE_SET_LOCK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed clear so it cannot run on the pattern view after the activity is
        // destroyed.
        mPatternView.removeCallbacks(mRunnableCleanPattern);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mLayoutLeftToolbar) {
            finish();
        } else if (v == mButtonTypePin) {
            selectType(1);
        } else if (v == mButtonTypePattern) {
            selectType(0);
        } else if (v == mImageViewBackspace) {
            backspace();
        } else {
            // A view that is none of the named controls is matched against the keypad; its index
            // is the digit.
            for (int i = 0; i < mImageViewKeypads.length; i++) {
                if (v == mImageViewKeypads[i]) {
                    addKey(i);
                }
            }
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
        // Any clear cancels a pending delayed clear and resets the view to Correct, so the next
        // drawing is not shown as wrong.
        mPatternView.removeCallbacks(mRunnableCleanPattern);
        mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    /** A pattern under four cells is refused as the lock screens refuse it. */
    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        // A three-cell pattern is refused here, a four-cell one goes on; a refusal leaves
        // firstPasscode as it was, so a short confirmation draw does not discard the first entry.
        if (pattern.size() < 4) {
            mTextViewMessage.setText(getString(R.string.draw_at_least_4_dots));
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
        } else {
            // The hash string stands in for the pattern, so this string is what gets compared and
            // later stored.
            onPasscodeEntered(PatternUtils.patternToSha1String(pattern));
        }
    }

    private void postClearPatternRunnable() {
        // Removing first means a second error restarts the 1000 ms wait instead of queueing
        // another clear.
        mPatternView.removeCallbacks(mRunnableCleanPattern);
        mPatternView.postDelayed(mRunnableCleanPattern, 1000);
    }
}
