package com.telbeRix.securetextmessage;

import android.support.v7.app.AppCompatActivity;

// TODO(#3): the screen itself.
public class SetLockPassActivity extends AppCompatActivity {
}
