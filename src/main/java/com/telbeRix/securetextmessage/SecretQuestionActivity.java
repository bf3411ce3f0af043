/*
 * Runs a three-step setup on one screen: at each step the user picks a question from that step's
 * string array and types an answer. currentQuestion moves from 1 to 3 as Next is clicked; each
 * click copies the spinner position and the trimmed answer into fields and loads the next array.
 * Only the third click writes all three indexes and answers through ShareUtils and returns
 * RESULT_CODE_SECRET_QUESTION, so leaving earlier saves nothing. A text watcher enables Next only
 * while the answer field holds text.
 */
package com.telbeRix.securetextmessage;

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

public class SecretQuestionActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private Toolbar toolbar;
    private LinearLayout mLayoutLeftToolbar;
    private LinearLayout mLayoutRightToolbar;
    private LinearLayout mLayoutCenterToolbar;
    private Spinner mSpinnerQuestion;
    private EditText mEditTextAnswer;
    private TextView mTextViewTitleLeft;
    private TextView mTextViewTitleRight;
    private TextView mTextViewTitleCenter;
    private Button mButtonNext;
    private ShareUtils shareUtils;
    private AdapterQuestion adapter;
    /**
     * The current step, 1, 2 or 3; only onClick advances it, and it never goes past 3.
     */
    private int currentQuestion;

    private String[] arrQuestion_1;
    private String[] arrQuestion_2;
    private String[] arrQuestion_3;

    /**
     * Each index is a position within its own step's array, not across the three arrays.
     */
    private int indexQuestion_1;
    private int indexQuestion_2;
    private int indexQuestion_3;

    /**
     * The answers are trimmed and stay in memory only, until step 3 writes them all.
     */
    private String answer_1, answer_2, answer_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_question);
        shareUtils = new ShareUtils(this);
        arrQuestion_1 = this.getResources().getStringArray(R.array.question_1);
        arrQuestion_2 = this.getResources().getStringArray(R.array.question_2);
        arrQuestion_3 = this.getResources().getStringArray(R.array.question_3);
        currentQuestion = 1;
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        // The left toolbar area acts as Back; INVISIBLE hides the right area but keeps its space,
        // so the centred title does not move.
        mLayoutLeftToolbar.setVisibility(View.VISIBLE);
        mLayoutRightToolbar.setVisibility(View.INVISIBLE);
        mLayoutCenterToolbar.setVisibility(View.VISIBLE);
        mTextViewTitleCenter.setText(getString(R.string.set_secret_question));
        mTextViewTitleLeft.setText(getString(R.string.back));

        // The same activity handles all three steps. Setting the text to empty here runs before the
        // watcher below is attached, so Next keeps the disabled state that the layout gives it
        // until an answer is typed.
        adapter = new AdapterQuestion(this, arrQuestion_1);
        mButtonNext.setText(getString(R.string.next));
        mEditTextAnswer.setText("");
        mSpinnerQuestion.setAdapter(adapter);
        mSpinnerQuestion.setOnItemSelectedListener(this);

        // The check runs on the trimmed text, so leading and trailing spaces never count as an
        // answer; every later setText("") also passes through here.
        mEditTextAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Instances.isStringNull(mEditTextAnswer.getText().toString().trim())) {
                    mButtonNext.setEnabled(false);
                } else {
                    mButtonNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mButtonNext) {
            // Trace: the step 1 click stores index 1 and answer 1, shows array 2, and moves to
            // step 2; the step 2 click does the same with array 3, relabels the button as done,
            // and moves to step 3.
            if (currentQuestion == 1) {
                indexQuestion_1 = mSpinnerQuestion.getSelectedItemPosition();
                answer_1 = mEditTextAnswer.getText().toString().trim();


                // A new adapter makes the spinner list the next step's questions; the earlier
                // position was already stored.
                adapter = new AdapterQuestion(this, arrQuestion_2);
                mSpinnerQuestion.setAdapter(adapter);
                // Since the watcher is attached by now, clearing the field runs it again, so Next
                // follows the empty field for the new step.
                mEditTextAnswer.setText("");
                mButtonNext.setText(getString(R.string.next));
                currentQuestion++;
            } else if (currentQuestion == 2) {
                indexQuestion_2 = mSpinnerQuestion.getSelectedItemPosition();
                answer_2 = mEditTextAnswer.getText().toString().trim();

                adapter = new AdapterQuestion(this, arrQuestion_3);
                mSpinnerQuestion.setAdapter(adapter);
                mEditTextAnswer.setText("");
                // Only the last step's button reads done, because the next click saves and closes.
                mButtonNext.setText(getString(R.string.done));
                currentQuestion++;
            } else if (currentQuestion == 3) {
                indexQuestion_3 = mSpinnerQuestion.getSelectedItemPosition();
                answer_3 = mEditTextAnswer.getText().toString().trim();

                // All six values are written together in this branch only, so the stored questions
                // and answers always come from one finished run.
                shareUtils.setIndexQuestion1(indexQuestion_1);
                shareUtils.setIndexQuestion2(indexQuestion_2);
                shareUtils.setIndexQuestion3(indexQuestion_3);
                shareUtils.setAnswer1(answer_1);
                shareUtils.setAnswer2(answer_2);
                shareUtils.setAnswer3(answer_3);

                // RESULT_CODE_SECRET_QUESTION is what the caller receives when the questions are
                // saved. Leaving through Back sets no result.
                setResult(SetLockPassActivity.RESULT_CODE_SECRET_QUESTION);
                finish();
            }
        } else if (view == mLayoutLeftToolbar) {
            // Closing from the toolbar discards any answers gathered so far.
            finish();
        }
    }

    /**
     * The selection is read only when Next is clicked, so nothing is kept here.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Next stays disabled until the watcher sees typed text again.
        mButtonNext.setEnabled(false);
    }
}
