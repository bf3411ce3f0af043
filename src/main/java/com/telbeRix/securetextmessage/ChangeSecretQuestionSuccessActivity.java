/*
 * Confirmation screen that closes itself one second after opening, or at once when Done is
 * pressed. A single runnable posted on the Done button does the delayed finish. The click handler
 * and onDestroy remove it, and back presses are ignored.
 */
package com.telbeRix.securetextmessage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class ChangeSecretQuestionSuccessActivity extends AppCompatActivity {
	private static final int TIME_RUN = 1000;
	private Button mButtonDone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_secret_question_success);
		mButtonDone = (Button) findViewById(R.id.btn_done);
		mButtonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				removeDoneRunnable();
			}
		});
		postDone();
	}

	private Runnable mRunnableDone = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	private void removeDoneRunnable() {
		mButtonDone.removeCallbacks(mRunnableDone);
	}

	private void postDone() {
		// Removing first keeps at most one pending finish queued.
		removeDoneRunnable();
		mButtonDone.postDelayed(mRunnableDone, TIME_RUN);
	}

	@Override
	protected void onDestroy() {
		removeDoneRunnable();
		super.onDestroy();
	}

	/**
	 * The empty body swallows back, so the screen leaves only by the timer or by Done.
	 */
	@Override
	public void onBackPressed() {
	}
}
