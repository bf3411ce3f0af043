package com.telbeRix.securetextmessage;

import android.support.v7.app.AppCompatActivity;

// TODO(#5): the screen itself.
public class ThemeActivity extends AppCompatActivity {
}
