/*
 * Runs one test attempt. onCreate takes the questions from the intent or fetches them, and
 * renderTest builds one view and one Answer per question in the shared answers list. Each view's
 * listener writes its own Answer's content while the user works, and submitTest sends the list
 * once no content is empty. The submitting flag blocks a second submit while one is in flight and
 * keeps the time-up notice from appearing during it. A pass broadcasts that the task is finished,
 * and a fail can loop back through loadTest and renderTest for a retake.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.DoTestInfoResponse;
import com.tortelin.bean.DoTestSubmitReponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;
import com.tortelin.view.dialog.TestingFailDialog;
import com.tortelin.view.dialog.TestingPassDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 阅读任务的评测：按题型（单选、多选、判断、问答）作答，限时提交，显示通过或未通过。
 * <p>
 * The questions come in from ReadTaskDialog (p/task/to_task_doing_exams_new.json). The answers go
 * to p/task/test_task_submit_2.json as a JSON array, one entry per question in exam order:
 * {"id": question id, "typeDsid": question type, "content": answer}. The answer is the option's
 * seqNum for single choice and true/false ("1" or "2"), the checked seqNums in ascending order
 * joined by commas for multiple choice ("1,3"), and the text for a free answer.
 */
@Layout(R.layout.activity_do_testing)
public class DoTestingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys that startMe writes and onCreate reads back.
     */
    private static final String EXTRA_CHILD_ID = "EXTRA_CHILD_ID";
    private static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    private static final String EXTRA_READ_ID = "EXTRA_READ_ID";
    private static final String EXTRA_TEST_DATA = "EXTRA_TEST_DATA";

    /**
     * Question types, the typeDsid of each question.
     */
    private static final int TYPE_WENDA = 1, TYPE_PANDUAN = 2, TYPE_DANXUAN = 3, TYPE_DUOXUAN = 4;
    /**
     * showResult compares with >=, so a score of 60 passes and 59 fails.
     */
    private static final int PASS_SCORE = 60;

    private ScrollView sv_do_testing;
    private TextView tv_do_testing_name;
    private TextView tv_do_testing_book_name;
    private TextView tv_do_testing_countdown;
    private LinearLayout ll_box_danxuan, ll_box_duoxuan, ll_box_panduan, ll_box_wenda;
    /**
     * Wrappers around each type's container; renderTest hides them all, and a wrapper becomes
     * visible only when a question of its type is added.
     */
    private View ll_box_danxuan_show, ll_box_duoxuan_show, ll_box_panduan_show, ll_box_wenda_show;

    private String childId;
    /**
     * As ReadTaskDialog passed it; a test can be opened with task id "0".
     */
    private String taskId;
    private String readId;
    /**
     * Null until questions are received; submitTest refuses to send while it is null.
     */
    private DoTestInfoResponse.Data testData;
    /**
     * One per question in exam order.
     */
    private final List<Answer> answers = new ArrayList<>();
    private CountDownTimer countDownTimer;
    /**
     * Set when a submit request starts and cleared in both onNext and onError.
     */
    private boolean submitting = false;

    /**
     * One answer as the submit endpoint takes it; Gson writes the fields by name.
     */
    private static class Answer {
        int id;
        int typeDsid;
        /**
         * Each question's listener writes this field in place; submitTest reads it and Gson
         * serialises it.
         */
        String content = "";

        Answer(int id, int typeDsid) {
            this.id = id;
            this.typeDsid = typeDsid;
        }
    }

    /**
     * Opens the test with the questions already fetched.
     */
    public static void startMe(Activity activity, String childId, String taskId, String readId, DoTestInfoResponse response) {
        if (activity == null) return;
        // The task id is not checked here, because "0" and other values are resolved at submit
        // time.
        if (StringUtils.isEmpty(childId) || StringUtils.isEmpty(readId)) {
            To.s("抱歉，参数错误");
            return;
        }
        Intent intent = new Intent(activity, DoTestingActivity.class);
        intent.putExtra(EXTRA_CHILD_ID, childId);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_READ_ID, readId);
        // Put as a Serializable extra and read back with getSerializableExtra in onCreate, so the
        // whole question set travels in the intent; a null response makes onCreate fetch the
        // questions instead.
        intent.putExtra(EXTRA_TEST_DATA, response);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sv_do_testing = (ScrollView) findViewById(R.id.sv_do_testing);
        tv_do_testing_name = (TextView) findViewById(R.id.tv_do_testing_name);
        tv_do_testing_book_name = (TextView) findViewById(R.id.tv_do_testing_book_name);
        tv_do_testing_countdown = (TextView) findViewById(R.id.tv_do_testing_countdown);
        ll_box_danxuan = (LinearLayout) findViewById(R.id.ll_do_testing_box_danxuan);
        ll_box_duoxuan = (LinearLayout) findViewById(R.id.ll_do_testing_box_duoxuan);
        ll_box_panduan = (LinearLayout) findViewById(R.id.ll_do_testing_box_panduan);
        ll_box_wenda = (LinearLayout) findViewById(R.id.ll_do_testing_box_wenda);
        ll_box_danxuan_show = findViewById(R.id.ll_do_testing_box_danxuan_show);
        ll_box_duoxuan_show = findViewById(R.id.ll_do_testing_box_duoxuan_show);
        ll_box_panduan_show = findViewById(R.id.ll_do_testing_box_panduan_show);
        ll_box_wenda_show = findViewById(R.id.ll_do_testing_box_wenda_show);
        findViewById(R.id.btn_do_testing_submit).setOnClickListener(this);

        Intent intent = getIntent();
        childId = intent.getStringExtra(EXTRA_CHILD_ID);
        taskId = intent.getStringExtra(EXTRA_TASK_ID);
        readId = intent.getStringExtra(EXTRA_READ_ID);
        DoTestInfoResponse response = (DoTestInfoResponse) intent.getSerializableExtra(EXTRA_TEST_DATA);

        // The name shown comes from the currently selected child, not from childId; it stays blank
        // when no child is selected.
        ChildListResponse.Child child = ChildManager.get().getSelectedChild();
        if (child != null) {
            tv_do_testing_name.setText(child.fullName);
        }
        // Questions passed in are rendered directly; otherwise they are fetched with the ids from
        // the intent.
        if (response != null && response.data != null) {
            testData = response.data;
            renderTest();
        } else {
            loadTest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here keeps onFinish from opening a dialog on a destroyed screen.
        stopCountDown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_do_testing_submit) {
            submitTest();
        }
    }

    /**
     * Fetches the questions again, for a retake. Code 101 means the child's points do not cover
     * another test; acknowledging that closes the screen.
     */
    private void loadTest() {
        loadDialog.show();
        RemoteModel.instance().getTestInfo(taskId, childId, readId)
                .subscribe(new Observer<DoTestInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(DoTestInfoResponse response) {
                        loadDialog.dismiss();
                        if (response == null) {
                            To.s(R.string.request_data_error);
                        } else if (response.code == 101) {
                            new AlertDialog(DoTestingActivity.this)
                                    .setCancelable(false)
                                    .setMsg(StringUtils.isEmpty(response.message) ? "积分不足，不能评测，快去赚积分吧" : response.message)
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                        } else if (response.code == 100 && response.data != null) {
                            testData = response.data;
                            renderTest();
                        } else {
                            To.s(StringUtils.isEmpty(response.message) ? ResourceUtils.getString(R.string.request_data_error) : response.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the questions of testData afresh, each in its type's section, numbered within the
     * section, and starts the time limit.
     */
    private void renderTest() {
        // Everything is reset first because a retake calls this again on the same screen. Without
        // the reset, the old questions and Answers would remain and would be submitted along with
        // the new ones.
        stopCountDown();
        answers.clear();
        ll_box_danxuan.removeAllViews();
        ll_box_duoxuan.removeAllViews();
        ll_box_panduan.removeAllViews();
        ll_box_wenda.removeAllViews();
        ll_box_danxuan_show.setVisibility(View.GONE);
        ll_box_duoxuan_show.setVisibility(View.GONE);
        ll_box_panduan_show.setVisibility(View.GONE);
        ll_box_wenda_show.setVisibility(View.GONE);

        DoTestInfoResponse.ExamListInfoBean info = testData.examListInfo;
        // With no questions the sections stay hidden, no timer starts and answers stays empty, so
        // a submit shows the data error.
        if (info == null || info.examList == null || info.examList.isEmpty()) {
            To.s("暂无评测试题");
            return;
        }
        tv_do_testing_book_name.setText(info.bookName);

        for (DoTestInfoResponse.ExamListBean exam : info.examList) {
            // A typeDsid outside the four types gets no view and no Answer, so that question is
            // neither shown nor submitted.
            switch (exam.typeDsid) {
                case TYPE_DANXUAN:
                    addChoice(exam, ll_box_danxuan, ll_box_danxuan_show, false);
                    break;
                case TYPE_DUOXUAN:
                    addMultiChoice(exam);
                    break;
                case TYPE_PANDUAN:
                    addChoice(exam, ll_box_panduan, ll_box_panduan_show, true);
                    break;
                case TYPE_WENDA:
                    addWenda(exam);
                    break;
            }
        }

        // Copied to a final local so the dialog's click listener can use it.
        final int testTime = info.testTime;
        if (testData.taskAnswerCount == 2) {
            // From the third attempt on, each submit costs points; the clock waits for the notice.
            new AlertDialog(this)
                    .setCancelable(false)
                    .setMsg("已经测评过两次啦，后续每次提交测评需要消耗10积分")
                    .setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCountDown(testTime);
                        }
                    }).show();
        } else {
            startCountDown(testTime);
        }
    }

    private View inflateQuestion(DoTestInfoResponse.ExamListBean exam, LinearLayout box, View show) {
        show.setVisibility(View.VISIBLE);
        // Inflated against the box so it gets the box's layout parameters, but not attached; it is
        // added by hand below, after the child count has been read for the number.
        View view = LayoutInflater.from(this).inflate(R.layout.item_do_testing_question, box, false);
        ((TextView) view.findViewById(R.id.tv_do_testing_question_title))
                .setText((box.getChildCount() + 1) + "." + exam.examTitle);
        box.addView(view);
        return view;
    }

    /**
     * Single choice and true/false: one radio button per option, lettered by seqNum (1 is A). A
     * true/false question without options gets 正确 and 错误 as 1 and 2.
     */
    private void addChoice(DoTestInfoResponse.ExamListBean exam, LinearLayout box, View show, boolean trueFalse) {
        // The Answer is appended before any view is built, so the order of answers follows the
        // exam order.
        final Answer answer = new Answer(exam.id, exam.typeDsid);
        answers.add(answer);
        View view = inflateQuestion(exam, box, show);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.rg_do_testing_question_options);
        // A single item layout holds every kind of answer widget; each question type reveals only
        // its own.
        group.setVisibility(View.VISIBLE);

        List<DoTestInfoResponse.ExamOptionsBean> options = exam.examOptions;
        if (trueFalse && (options == null || options.isEmpty())) {
            options = new ArrayList<>();
            options.add(option(1, "正确"));
            options.add(option(2, "错误"));
        }
        // A single-choice question without options gets no buttons, and its Answer stays empty, so
        // a submit is blocked with the unanswered message.
        if (options == null) return;
        for (final DoTestInfoResponse.ExamOptionsBean option : options) {
            RadioButton rb = new RadioButton(this);
            rb.setText(optionText(option));
            rb.setTextColor(ResourceUtils.getColor(R.color.text_content));
            rb.setTextSize(15);
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a new button makes the group uncheck the previous one, and that
                    // unchecked event is ignored. Example: picking B, then C, leaves the content
                    // "3".
                    if (isChecked) {
                        answer.content = String.valueOf(option.seqNum);
                    }
                }
            });
            group.addView(rb);
        }
    }

    /**
     * Multiple choice: one check box per option; the answer is rebuilt from the checked seqNums
     * on every change, so unchecking all leaves it empty again.
     */
    private void addMultiChoice(DoTestInfoResponse.ExamListBean exam) {
        final Answer answer = new Answer(exam.id, exam.typeDsid);
        answers.add(answer);
        View view = inflateQuestion(exam, ll_box_duoxuan, ll_box_duoxuan_show);
        LinearLayout checks = (LinearLayout) view.findViewById(R.id.ll_do_testing_question_checks);
        checks.setVisibility(View.VISIBLE);
        if (exam.examOptions == null) return;
        // One sorted set per question keeps the seqNums unique and in ascending order, whatever
        // the order of the clicks.
        final TreeSet<Integer> checked = new TreeSet<>();
        for (final DoTestInfoResponse.ExamOptionsBean option : exam.examOptions) {
            CheckBox cb = new CheckBox(this);
            cb.setText(optionText(option));
            cb.setTextColor(ResourceUtils.getColor(R.color.text_content));
            cb.setTextSize(15);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checked.add(option.seqNum);
                    } else {
                        checked.remove(option.seqNum);
                    }
                    // Example: checking 3 and then 1 makes the set {1, 3}, which is joined as
                    // "1,3".
                    StringBuilder builder = new StringBuilder();
                    for (Integer seqNum : checked) {
                        if (builder.length() > 0) builder.append(',');
                        builder.append(seqNum);
                    }
                    answer.content = builder.toString();
                }
            });
            checks.addView(cb);
        }
    }

    private void addWenda(DoTestInfoResponse.ExamListBean exam) {
        final Answer answer = new Answer(exam.id, exam.typeDsid);
        answers.add(answer);
        View view = inflateQuestion(exam, ll_box_wenda, ll_box_wenda_show);
        EditText editText = (EditText) view.findViewById(R.id.et_do_testing_question_answer);
        editText.setVisibility(View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so an answer made only of spaces is stored as an empty string.
                answer.content = s.toString().trim();
            }
        });
    }

    /**
     * Builds the default true/false pair by hand when a question comes without options.
     */
    private static DoTestInfoResponse.ExamOptionsBean option(int seqNum, String content) {
        DoTestInfoResponse.ExamOptionsBean option = new DoTestInfoResponse.ExamOptionsBean();
        option.seqNum = seqNum;
        option.content = content;
        return option;
    }

    /**
     * "A. text" for seqNum 1, "B. text" for 2, and so on.
     */
    private static String optionText(DoTestInfoResponse.ExamOptionsBean option) {
        // Character arithmetic: 1 + 64 = 65, the code of 'A'. A seqNum of 0 or above 26 would
        // produce a character that is not a letter.
        return (char) (option.seqNum + 64) + ". " + option.content;
    }

    /**
     * The limit is in minutes; none is shown for 0. Running out only warns: the answers stay
     * editable and are not sent by themselves.
     */
    private void startCountDown(int minutes) {
        // Stopping first ensures that a restart never leaves two timers running.
        stopCountDown();
        if (minutes <= 0) {
            tv_do_testing_countdown.setVisibility(View.GONE);
            return;
        }
        tv_do_testing_countdown.setVisibility(View.VISIBLE);
        // Example: 30 minutes is 30 * 60 * 1000 = 1,800,000 ms; the long literal makes the product
        // a long, and the timer ticks once a second.
        tv_do_testing_countdown.setText(TimeUtils.getDownCount(minutes * 60 * 1000L));
        countDownTimer = new CountDownTimer(minutes * 60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_do_testing_countdown.setText(TimeUtils.getDownCount(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Cleared so that a later stopCountDown does not cancel a timer that has already
                // finished.
                countDownTimer = null;
                tv_do_testing_countdown.setText(TimeUtils.getDownCount(0));
                // The notice is skipped while a submit is in flight or the screen is closing.
                if (!submitting && !isFinishing()) {
                    new AlertDialog(DoTestingActivity.this)
                            .setCancelable(false)
                            .setMsg("您的评测时间已到，请及时提交!")
                            .setPositiveButton("好的", null).show();
                }
            }
        };
        countDownTimer.start();
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void submitTest() {
        // Ignores taps while a request is pending.
        if (submitting) return;
        if (testData == null || answers.isEmpty()) {
            To.s("抱歉，数据错误");
            return;
        }
        // Every question needs content; the first empty one stops the submit with a message.
        for (Answer answer : answers) {
            if (StringUtils.isEmpty(answer.content)) {
                To.s("您还有题目没有作答哦");
                return;
            }
        }
        // The test's own task id wins; a task id of "0" from the caller is sent as "".
        String submitTaskId = testData.taskId != 0 ? String.valueOf(testData.taskId)
                : ("0".equals(taskId) || taskId == null ? "" : taskId);

        // Set before the request is made, so a second tap is refused until a response or an error
        // arrives.
        submitting = true;
        loadDialog.show();
        // Gson writes the answers list as a JSON array in the same order as answers.
        RemoteModel.instance().postTestResult(submitTaskId, childId, GsonUtil.toJson(answers))
                .subscribe(new Observer<DoTestSubmitReponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(DoTestSubmitReponse response) {
                        submitting = false;
                        loadDialog.dismiss();
                        if (response != null && response.code == 100 && response.data != null) {
                            // The clock is stopped only on success; after a failed submit it keeps
                            // running for another try.
                            stopCountDown();
                            showResult(response.data);
                        } else {
                            To.s(response == null || StringUtils.isEmpty(response.message)
                                    ? ResourceUtils.getString(R.string.post_data_error) : response.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        submitting = false;
                        loadDialog.dismiss();
                        To.s(R.string.post_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 60 or more passes: the task lists hear that the task is finished and the pass dialog shows.
     * Below that the fail dialog offers a retake.
     */
    private void showResult(DoTestSubmitReponse.Data data) {
        if (data.resultScore >= PASS_SCORE) {
            try {
                Intent intent = new Intent("ACTION_TASK_FINISHED");
                // The broadcast carries the read id, parsed as an int, under the task-id key.
                intent.putExtra("EXTRA_TASK_ID", Integer.parseInt(readId));
                LocalBroadcastUtils.sendLocalBroadcase(intent);
            } catch (NumberFormatException e) {
                // A read id that is not a number matches no task in the lists anyway.
            }
            new TestingPassDialog(this, new TestingPassDialog.OnClickListener() {
                @Override
                public void onCheckDetailClick() {
                    openResultDetail();
                }

                @Override
                public void onBackClick() {
                    finish();
                }
            }, data).show();
        } else {
            new TestingFailDialog(this, new TestingFailDialog.OnClickListener() {
                @Override
                public void onCheckDetailClick() {
                    openResultDetail();
                }

                @Override
                public void onRetry() {
                    // Scrolling to the top first means the retake starts at the first question.
                    sv_do_testing.scrollTo(0, 0);
                    // The refetch can end in the code 101 dialog, which closes the screen instead
                    // of rebuilding the test.
                    loadTest();
                }
            }, data.resultScore).show();
        }
    }

    private void openResultDetail() {
        TestResultDetailActivity.startMe(this, readId, childId);
        // Closing this screen means that leaving the detail screen does not lead back to the
        // answered test.
        finish();
    }
}
