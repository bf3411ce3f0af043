/*
 * Lets the user regain access by answering three stored security questions. onCreate loads the
 * three question arrays from resources. initView binds the views, and initData shows the question
 * at each index saved in ShareUtils and adds three watchers that enable Done only while all answer
 * fields are non-empty. On Done, each typed answer is lowercased and compared with its stored
 * answer: a full match opens ChangePassLockActivity, any mismatch shows a toast, and both paths
 * finish this screen. A force-hide flag in ShareUtils is set true for the activity's life and
 * cleared in onDestroy.
 */
package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.logs.AppsLockToast;
import com.telbeRix.securetextmessage.utils.KeyAction;
import com.telbeRix.securetextmessage.utils.ShareUtils;

public class ForgetPasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTextViewQuestion1;
    private EditText mEditTextQuestion1;
    private TextView mTextViewQuestion2;
    private EditText mEditTextQuestion2;
    private TextView mTextViewQuestion3;
    private EditText mEditTextQuestion3;
    /**
     * Question text tables indexed by the stored question indexes, so each stored index must lie
     * within its array's bounds or initData throws.
     */
    private String[] arrQuestion1;
    private String[] arrQuestion2;
    private String[] arrQuestion3;
    private Button mButtonDone;
    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_passcode);
        // The force-hide flag is raised here and lowered only in onDestroy, so it stays set for as
        // long as this screen exists.
        shareUtils = new ShareUtils(this);
        shareUtils.setForceHideView(true);
        // Loaded before initView because initData, which initView calls, indexes these arrays.
        arrQuestion1 = getResources().getStringArray(R.array.question_1);
        arrQuestion2 = getResources().getStringArray(R.array.question_2);
        arrQuestion3 = getResources().getStringArray(R.array.question_3);
        initView();
    }

    private void initView() {
        mTextViewQuestion1 = (TextView) findViewById(R.id.tv_question_1);
        mEditTextQuestion1 = (EditText) findViewById(R.id.edt_answer_1);
        mTextViewQuestion2 = (TextView) findViewById(R.id.tv_question_2);
        mEditTextQuestion2 = (EditText) findViewById(R.id.edt_answer_2);
        mTextViewQuestion3 = (TextView) findViewById(R.id.tv_question_3);
        mEditTextQuestion3 = (EditText) findViewById(R.id.edt_answer_3);
        mButtonDone = (Button) findViewById(R.id.btn_reset_password);
        mButtonDone.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mTextViewQuestion1.setText(arrQuestion1[shareUtils.getIndexQuestion1()]);
        mTextViewQuestion2.setText(arrQuestion2[shareUtils.getIndexQuestion2()]);
        mTextViewQuestion3.setText(arrQuestion3[shareUtils.getIndexQuestion3()]);
        // Starts disabled because all three fields are empty at launch; only the watchers below
        // can enable it.
        mButtonDone.setEnabled(false);

        mEditTextQuestion1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks all three fields, not just the one that changed, so clearing any field
                // disables Done again. For example, answers "a", "b", "" leave it disabled, and
                // typing "c" in the third field enables it.
                if (!Instances.isStringNull(mEditTextQuestion1.getText().toString()) && !Instances.isStringNull(mEditTextQuestion2.getText().toString())
                        && !Instances.isStringNull(mEditTextQuestion3.getText().toString())) {
                    mButtonDone.setEnabled(true);
                } else {
                    mButtonDone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextQuestion2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same all-fields check as the first watcher, so the result doesn't depend on
                // which field was edited last.
                if (!Instances.isStringNull(mEditTextQuestion1.getText().toString()) && !Instances.isStringNull(mEditTextQuestion2.getText().toString())
                        && !Instances.isStringNull(mEditTextQuestion3.getText().toString())) {
                    mButtonDone.setEnabled(true);
                } else {
                    mButtonDone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextQuestion3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Instances.isStringNull(mEditTextQuestion1.getText().toString()) && !Instances.isStringNull(mEditTextQuestion2.getText().toString())
                        && !Instances.isStringNull(mEditTextQuestion3.getText().toString())) {
                    mButtonDone.setEnabled(true);
                } else {
                    mButtonDone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonDone) {
            // Lowercasing both sides makes the match case-insensitive: a stored "Paris" and a
            // typed "PARIS" both become "paris". Surrounding spaces are kept, so "paris " does not
            // match.
            String answer1 = mEditTextQuestion1.getText().toString().toLowerCase();
            String answer2 = mEditTextQuestion2.getText().toString().toLowerCase();
            String answer3 = mEditTextQuestion3.getText().toString().toLowerCase();
            // All three answers must match. The && short-circuits, so stored answers after the
            // first mismatch are not read.
            if (shareUtils.getAnswer1().toLowerCase().equals(answer1) && shareUtils.getAnswer2().toLowerCase().equals(answer2)
                    && shareUtils.getAnswer3().toLowerCase().equals(answer3)) {
                Intent intent = new Intent(this, ChangePassLockActivity.class);
                startActivity(intent);
                finish();
            } else {
                // A wrong answer closes the screen instead of allowing a retry, so the user has to
                // open it again to try once more.
                AppsLockToast.longToast(this, getString(R.string.fail_answer));
                finish();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Clears the flag before super, so it is reset however the activity ends.
        shareUtils.setForceHideView(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Runs the home action first, then the default back handling, which finishes this
        // activity.
        KeyAction.doHomeAction(this);
        super.onBackPressed();
    }
}
