/*
 * Entry router: if Instances reports that a pass lock is already set, it opens
 * ConfirmPasscodeActivity, and otherwise SetProtectActivity to choose the apps to protect. It
 * never sets a layout and finishes itself in both branches, so it never stays in the back stack.
 */
package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telbeRix.securetextmessage.instances.Instances;

public class SwitchFirstActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Instances.isSetupPassLock(this)) {
            Intent intentConfirmPasscode = new Intent(this, ConfirmPasscodeActivity.class);
            startActivity(intentConfirmPasscode);
            finish();
        } else {
            Intent intentSetAppProtect = new Intent(this, SetProtectActivity.class);
            startActivity(intentSetAppProtect);
            finish();
        }
    }
}
