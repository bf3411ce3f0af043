package com.telbeRix.securetextmessage;

import android.os.Bundle;

/**
 * Changes the passcode with the same choose, enter and confirm steps as first-time setup, but
 * without the secret questions: a confirmed passcode is stored at once and the screen closes.
 */
public class ChangePassLockActivity extends SetLockPassActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the setup title, so this title replaces it.
        mTextViewTitleCenter.setText(getString(R.string.change_passcode));
    }

    /**
     * Replaces the secret-question step: the confirmed passcode is saved at once and no result is
     * set.
     */
    @Override
    protected void onPasscodeConfirmed() {
        savePasscode();
        finish();
    }
}
