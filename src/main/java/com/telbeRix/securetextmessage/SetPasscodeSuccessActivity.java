package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Shown once the first passcode is set; Done, or the timer after TIME_RUN milliseconds, opens
 * MainActivity and closes this screen.
 */
public class SetPasscodeSuccessActivity extends AppCompatActivity {
    private static final int TIME_RUN = 1000;
    private Button mButtonDone;

    private Runnable mRunnableDone = new Runnable() {
        @Override
        public void run() {
            goMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_passcode_success);
        mButtonDone = (Button) findViewById(R.id.btn_done);
        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        // Moves on by itself after one second unless Done is tapped first.
        mButtonDone.postDelayed(mRunnableDone, TIME_RUN);
    }

    /** Opens MainActivity once; the pending timer is dropped so it cannot open it again. */
    private void goMain() {
        mButtonDone.removeCallbacks(mRunnableDone);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the timer if the screen closes first, so MainActivity is not opened afterwards.
        mButtonDone.removeCallbacks(mRunnableDone);
        super.onDestroy();
    }
}
