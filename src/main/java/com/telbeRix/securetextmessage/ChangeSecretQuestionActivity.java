/*
 * Collects three secret questions and their answers in a three-step wizard on one screen, then
 * saves them together. onCreate loads the three question arrays and sets currentQuestion to 1;
 * initView binds the views, and initData shows the first array in the spinner. Each Next click in
 * onClick records the spinner position and trimmed answer for the current step, loads the next
 * array and clears the answer field. The third click writes all six values through ShareUtils and
 * opens the success screen. Leaving earlier through the back toolbar item saves nothing.
 */
package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbeRix.securetextmessage.adapters.AdapterQuestion;
import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.utils.ShareUtils;

public class ChangeSecretQuestionActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Button mButtonNext;
	private EditText mEditTextAnswer;
	private Spinner mSpinnerQuestion;
	private LinearLayout mLayoutLeftToolbar;
	private LinearLayout mLayoutRightToolbar;
	private LinearLayout mLayoutCenterToolbar;
	private TextView mTextViewTitleLeft;
	private TextView mTextViewTitleRight;
	private TextView mTextViewTitleCenter;

	private AdapterQuestion adapter;

	/**
	 * Spinner positions chosen at steps 1 to 3; each one indexes its own question array, not a
	 * shared list.
	 */
	private int indexQuestion_1;
	private int indexQuestion_2;
	private int indexQuestion_3;
	private String[] arrQuestion_1;
	private String[] arrQuestion_2;
	private String[] arrQuestion_3;
	private String answer_1;
	private String answer_2;
	private String answer_3;

	/**
	 * Step counter running from 1 to 3; onClick picks its branch from this value and advances it
	 * after steps 1 and 2.
	 */
	private int currentQuestion;
	private ShareUtils shareUtils;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_secret_question);
		shareUtils = new ShareUtils(this);
		arrQuestion_1 = getResources().getStringArray(R.array.question_1);
		arrQuestion_2 = getResources().getStringArray(R.array.question_2);
		arrQuestion_3 = getResources().getStringArray(R.array.question_3);
		currentQuestion = 1;
		initView();
	}

	private void initView() {
		toolbar= (Toolbar) findViewById(R.id.toolbar);
		mLayoutLeftToolbar = (LinearLayout) findViewById(R.id.layout_left_toolbar);
		mLayoutLeftToolbar.setOnClickListener(this);
		mLayoutRightToolbar = (LinearLayout) findViewById(R.id.layout_right_toolbar);
		mLayoutCenterToolbar = (LinearLayout) findViewById(R.id.layout_center_toolbar);
		mTextViewTitleLeft = (TextView) findViewById(R.id.tv_left_toolbar);
		mTextViewTitleRight = (TextView) findViewById(R.id.tv_right_toolbar);
		mTextViewTitleCenter = (TextView) findViewById(R.id.tv_title_toolbar);
		mSpinnerQuestion = (Spinner) findViewById(R.id.spin_question);
		mEditTextAnswer = (EditText) findViewById(R.id.edt_answer);
		mButtonNext = (Button) findViewById(R.id.btn_next_secret_question);
		mButtonNext.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mLayoutLeftToolbar.setVisibility(View.VISIBLE);
		mLayoutRightToolbar.setVisibility(View.INVISIBLE);
		mLayoutCenterToolbar.setVisibility(View.VISIBLE);
		mTextViewTitleCenter.setText(getString(R.string.change_secret_question));
		mTextViewTitleLeft.setText(getString(R.string.back));
		adapter = new AdapterQuestion(this, arrQuestion_1);
		mButtonNext.setText(getString(R.string.next));
		// The answer is cleared before the watcher below is attached, so this clear does not
		// change the Next button's enabled state.
		mEditTextAnswer.setText("");
		mSpinnerQuestion.setAdapter(adapter);
		mSpinnerQuestion.setOnItemSelectedListener(this);
		mEditTextAnswer.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(Instances.isStringNull(mEditTextAnswer.getText().toString().trim())){
					mButtonNext.setEnabled(false);
				}else{
					mButtonNext.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each click handles only the step in currentQuestion, so three clicks are needed: step 1
		// stores answer_1 and loads question_2, and step 2 stores answer_2, loads question_3 and
		// relabels Next as done.
		if (v == mButtonNext) {
			if (currentQuestion == 1) {
				indexQuestion_1 = mSpinnerQuestion.getSelectedItemPosition();
				answer_1 = mEditTextAnswer.getText().toString().trim();
				adapter = new AdapterQuestion(this, arrQuestion_2);
				mSpinnerQuestion.setAdapter(adapter);
				mEditTextAnswer.setText("");
				mButtonNext.setText(getString(R.string.next));
				currentQuestion++;
			} else if (currentQuestion == 2) {
				indexQuestion_2 = mSpinnerQuestion.getSelectedItemPosition();
				answer_2 = mEditTextAnswer.getText().toString().trim();
				adapter = new AdapterQuestion(this, arrQuestion_3);
				mSpinnerQuestion.setAdapter(adapter);
				mEditTextAnswer.setText("");
				mButtonNext.setText(getString(R.string.done));
				currentQuestion++;
			} else if (currentQuestion == 3) {
				indexQuestion_3 = mSpinnerQuestion.getSelectedItemPosition();
				answer_3 = mEditTextAnswer.getText().toString().trim();
				// Values are written only here, after all three steps, so abandoning the wizard
				// midway leaves the stored questions and answers unchanged.
				shareUtils.setIndexQuestion1(indexQuestion_1);
				shareUtils.setIndexQuestion2(indexQuestion_2);
				shareUtils.setIndexQuestion3(indexQuestion_3);
				shareUtils.setAnswer1(answer_1);
				shareUtils.setAnswer2(answer_2);
				shareUtils.setAnswer3(answer_3);
				Intent intent = new Intent(this, ChangeSecretQuestionSuccessActivity.class);
				startActivity(intent);
				// Removes the wizard from the back stack once the new set is stored.
				finish();
			}
		} else if (v == mLayoutLeftToolbar) {
			finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With no selection there is no question index to record, so Next is turned off.
		mButtonNext.setEnabled(false);
	}
}
