/*
 * Runs a timed reading test for one child and one book. The questions come either ready-made from
 * the launching intent or from ExamApi.getTestData. renderTest builds one row per question into
 * four section containers, for question-and-answer, true/false, single-choice and multiple-choice
 * questions. Each question owns the slot in answers at the same index as in the exam list, and
 * that row's listeners write the current answer into the slot as the user types or ticks.
 * multiAnswers collects the ticked options of multiple-choice questions. On submit the answers are
 * checked and sent as JSON, and the server's score picks either a pass dialog or a retry dialog
 * that reloads and re-renders the test.
 */
package com.tortelin.ui;

import okhttp3.Call;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.model.AnswerItem;
import com.tortelin.bean.DoTestInfoResponse;
import com.tortelin.bean.DoTestSubmitReponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.api.ExamApi;
import com.tortelin.manager.AcM;
import com.tortelin.R;
import com.tortelin.framework.http.GenCallback;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.CountDownView;
import com.tortelin.view.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 阅读任务对应阅读书籍的评测
 */
public class ReadTaskDoTestActivity extends BaseActivity implements View.OnClickListener, CountDownView.OnCountdownEndListener {

    /**
     * Started by renderTest with the test time in milliseconds and stopped by submitTest. When it
     * runs out it calls onCountdownEnd, because renderTest registers this activity as its
     * listener.
     */
    @Bind(R.id.cv_do_test_countdownViewTest)
    CountDownView countDownView;
    /**
     * Each question type has two containers: the plain one receives the question rows, and its
     * ...Show partner is made visible once a question of that type is rendered.
     */
    @Bind(R.id.ll_test_box_danxuan)
    LinearLayout mLlTestBoxDanxuan;
    @Bind(R.id.ll_test_box_danxuan_show)
    LinearLayout mLlTestBoxDanxuanShow;
    @Bind(R.id.ll_test_box_panduan)
    LinearLayout mLlTestBoxPanduan;
    @Bind(R.id.ll_test_box_panduan_show)
    LinearLayout mLlTestBoxPanduanShow;
    @Bind(R.id.ll_test_box_duoxuan)
    LinearLayout mLlTestBoxDuoxuan;
    @Bind(R.id.ll_test_box_duoxuan_show)
    LinearLayout mLlTestBoxDuoxuanShow;
    @Bind(R.id.ll_test_box_wenda)
    LinearLayout mLlTestBoxWenda;
    @Bind(R.id.ll_test_box_wenda_show)
    LinearLayout mLlTestBoxWendaShow;
    @Bind(R.id.bt_do_test_submit)
    Button bt_submit;
    @Bind(R.id.tv_do_test_name)
    TextView tv_name;

    @Bind(R.id.tv_do_test_book_name)
    TextView tv_bookname;

    @Bind(R.id.sv_to_do_test)
    ScrollView sv;


    private String taskId = "";  //开始评测时taskId可能为0，此时传空字符串
    private String childId = "";
    private String readId = "";
    /**
     * Filled by onClick from answers just before submitTest is called. submitTest sends this field
     * rather than taking a parameter.
     */
    private String answerJson = "";

    /**
     * Holds one AnswerItem per question, in exam-list order. An empty content means the question
     * is unanswered, which blocks submission.
     */
    private List<AnswerItem> answers = new ArrayList<>();
    /**
     * Maps a multiple-choice question's index in answers to the option numbers currently ticked,
     * kept as strings in ascending numeric order.
     */
    private Map<Integer, List<String>> multiAnswers = new HashMap<>();


    /**
     * Shows an error toast and launches nothing if the activity is null or any of the three ids is
     * empty. testResponse may be null; the started activity then requests the questions itself.
     */
    public static void start(@NonNull Activity activity, @NonNull String childId, @NonNull String taskId, @NonNull String readId, @Nullable DoTestInfoResponse testResponse) {

        if (activity == null || StringUtils.isEmpty(taskId) || StringUtils.isEmpty(childId) || StringUtils.isEmpty(readId)) {
            To.s("抱歉，参数错误");
            return;
        }
        Intent intent = new Intent(activity, ReadTaskDoTestActivity.class);
        intent.putExtra("EXTRA_CHILD_ID", childId);
        intent.putExtra("EXTRA_READ_ID", readId);
        intent.putExtra("EXTRA_TASK_ID", taskId);
        intent.putExtra("EXTRA_TEST_DATA", testResponse);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_task_do_test);
        taskId = getIntent().getStringExtra("EXTRA_TASK_ID");
        childId = getIntent().getStringExtra("EXTRA_CHILD_ID");
        readId = getIntent().getStringExtra("EXTRA_READ_ID");

        // When questions came with the intent, init renders them directly and makes no network
        // request.
        DoTestInfoResponse response = (DoTestInfoResponse) getIntent().getSerializableExtra("EXTRA_TEST_DATA");
        if (response != null) {
            testData = response.data;
        }

        // This runs after the extras are read and before init, so a loadTest started from init
        // already sends the empty id.
        if (!StringUtils.isEmpty(taskId) && taskId.equals("0")) {
            taskId = "";
        }
        init();
    }



    /**
     * Submission passes three checks in order: every question is answered, the answer list exists,
     * and the JSON passes the UTF-8 check. Any failure shows a toast and returns without sending
     * anything.
     */
    @Override
    @OnClick({R.id.bt_do_test_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_do_test_submit:
                if (!allQuestionsAnswered()) {
                    To.s("您还有题目没有作答哦");// 有题没有答
                    return;
                }

                if (answers == null) {
                    To.s("抱歉，数据错误");//数据错误
                    return;
                }

                answerJson = GsonUtil.toJson(answers);
                if (!StringUtils.checkUtf8Encode(answerJson)) {
                    To.s("请不要在答案中包含特殊字符哦");// 非法字符
                    return;
                }

                submitTest();
                break;
        }

    }

    /**
     * Sets the title, then renders the questions already present or requests them.
     */
    private void init() {
        titleView.setTitle("评测任务");
        if (testData != null) {
            renderTest(testData);
        } else {
            loadTest();
        }
    }

    /**
     * Set either from the intent or by a successful loadTest. submitTest takes the task id from
     * it.
     */
    private DoTestInfoResponse.Data testData;

    /**
     * 获取评测试题
     */
    public void loadTest() {
        // A failed request or a null response only shows a toast. Code 100 stores and renders the
        // questions. Code 101 blocks the test. Any other code shows the server message, or a
        // default text when that message is empty.
        ExamApi.getTestData(this, taskId, childId, readId, new GenCallback<DoTestInfoResponse>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                To.s(R.string.request_data_error);
            }

            @Override
            public void onResponse(DoTestInfoResponse response, int id) throws Exception {
                if (response == null) {
                    To.s(R.string.request_data_error);
                } else if (response.code == 101) {
                    // The dialog cannot be cancelled, and its only button finishes the activity,
                    // so the user cannot reach the questions. An empty server message is replaced
                    // by a fixed text.
                    new AlertDialog(ReadTaskDoTestActivity.this).setCancelable(false).setMsg(StringUtils.isEmpty(response.message) ? "积分不足，不能评测，快去赚积分吧" : response.message).setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }).show();
                } else if (response.code == 100) {
                    testData = response.data;
                    renderTest(testData);

                } else {
                    To.s(StringUtils.isEmpty(response.message) ? ResourceUtils.getString(R.string.request_data_error) : response.message);
                }
            }
        });
    }

    /**
     * 提交评测题目
     */
    public void submitTest() {
        // The loading dialog is dismissed in both callbacks. A null response dismisses it and
        // returns without any message.
        loadDialog.show();

        if (testData != null) {
            // The task id in the loaded test data replaces the one from the intent, so a test
            // started with "0" (sent as empty) is submitted under the id the server returned.
            taskId = String.valueOf(testData.taskId);
        }
        // Stopping the timer first keeps the time-up dialog from appearing while the submission is
        // in progress or after the result is shown.
        countDownView.stop();
        ExamApi.submitAnswers(this, taskId, childId, answerJson, new GenCallback<DoTestSubmitReponse>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                To.s("提交答案失败");
            }

            @Override
            public void onResponse(final DoTestSubmitReponse response, int id) throws JSONException {
                loadDialog.dismiss();
                if (response == null) {
                    return;
                }
                if (response.code == 100) {
                    int score = response.data.resultScore;
                    // A score below 60 counts as a fail. With an empty server message a default
                    // text containing the score is used. Otherwise the message, the score as text
                    // and the red colour go to CharSequenceUtils.getColorText; for example, a
                    // score of 45 passes the text "45".
                    if (score < 60) {
                        CharSequence message = StringUtils.isEmpty(response.message) ? "本次评测得分：" + score + "分!未能达到及格分数60分，请重新评测！" : CharSequenceUtils.getColorText(response.message, score + "", R.color.red);
                        new AlertDialog(ReadTaskDoTestActivity.this).setMsg(message).setPositiveButton("查询详情", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ReadTaskDoTestActivity.this, ReadTaskTestMessageActivity.class);
                                intent.putExtra("read_task_to_do_test_message_read_id", readId);
                                intent.putExtra("read_task_to_do_test_message_stu_id", childId);
                                startActivity(intent);
                                finish();
                            }

                        }).setNegativeButton("重新评测", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For a retry, the view scrolls back to the top and loadTest runs
                                // again. On success it re-renders, which clears the old answers
                                // and restarts the countdown.
                                sv.scrollTo(0, 0);//回滚到顶部
                                loadTest();//重新加载试题
                            }
                        }).setCancelable(false).show();
                    } else {
                        // The local ACTION_TASK_FINISHED broadcast carries the task id and is sent
                        // before the dialog appears, so listeners hear of the pass whichever
                        // button is pressed.
                        Intent intent = new Intent("ACTION_TASK_FINISHED");
                        intent.putExtra("EXTRA_TASK_ID", taskId);
                        LocalBroadcastUtils.sendLocalBroadcase(intent);
                        CharSequence message = StringUtils.isEmpty(response.message) ? "本次评测得分：" + score + "分!恭喜你通过评测！" : CharSequenceUtils.getColorText(response.message, score + "", R.color.text_green);
                        new AlertDialog(ReadTaskDoTestActivity.this).setMsg(message).setPositiveButton("查询详情", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ReadTaskDoTestActivity.this, ReadTaskTestMessageActivity.class);
                                intent.putExtra("read_task_to_do_test_message_read_id", readId);
                                intent.putExtra("read_task_to_do_test_message_stu_id", childId);
                                startActivity(intent);
                                finish();
                            }

                        }).setNegativeButton("返回阅读", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).setCancelable(false).show();
                    }

                } else {
                    To.s(response.message);
                }
            }
        });
    }

    /**
     * Returns false at the first question whose content is empty, and also when answers is null.
     * An empty list, where no questions were rendered, returns true.
     */
    private boolean allQuestionsAnswered() {
        if (answers != null) {
            for (int i = 0; i < answers.size(); i++) {
                String ans = answers.get(i).content;
                if (StringUtils.isEmpty(ans)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only a reminder: nothing is submitted here. The dialog's button has no action, and the user
     * must still press submit.
     */
    @Override
    public void onCountdownEnd() {
        new AlertDialog(ReadTaskDoTestActivity.this)
                .setTitle("").setMsg("您的评测时间已到，请及时提交!").setPositiveButton("好的", null).setCancelable(false).show();
    }

    /**
     * Old rows are removed first so that a re-render after a retry does not duplicate questions.
     * Missing or empty exam data returns at this point and leaves the containers empty. Note that
     * answers is only rebuilt further down, so in that case it keeps its old contents.
     */
    private void renderTest(final DoTestInfoResponse.Data testData) {
        mLlTestBoxDanxuan.removeAllViews();
        mLlTestBoxPanduan.removeAllViews();
        mLlTestBoxDuoxuan.removeAllViews();
        mLlTestBoxWenda.removeAllViews();
        if (testData == null
                || testData.examListInfo == null
                || testData.examListInfo.examList == null
                || testData.examListInfo.examList.size() <= 0) {
            return;
        }

        tv_bookname.setText(testData.examListInfo.bookName);
        // The child's name is shown only while a user is logged in; otherwise the text view keeps
        // whatever it had.
        LoginResponse.AppUserVo userDetail = AcM.get().isLogin() ? AcM.get().getUser().appUserVo : null;
        if (userDetail != null) {
            tv_name.setText(userDetail.fullName);
        }

        // On the third attempt a dialog that cannot be cancelled explains the cost, and the
        // countdown only starts once the user presses its button. testTime is in minutes: 10 gives
        // 10 * 60 * 1000 = 600000 ms.
        if (testData.taskAnswerCount == 2) {//该任务已经被测评过2次了
            new AlertDialog(ReadTaskDoTestActivity.this).setMsg("已经测评过两次啦，后续每次提交测评需要消耗10积分")
                    .setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            countDownView.start(testData.examListInfo.testTime * 60 * 1000);
                        }
                    }).setCancelable(false).show();
        } else {
            countDownView.start(testData.examListInfo.testTime * 60 * 1000);
        }
        countDownView.setOnCountdownEndListener(this);

        // Both collections are rebuilt from scratch so that each index again matches the position
        // of a question in the new exam list.
        answers.clear();
        multiAnswers.clear();
        List<DoTestInfoResponse.ExamListBean> list = testData.examListInfo.examList;

        for (int i = 0; i < list.size(); i++) {
            DoTestInfoResponse.ExamListBean itemInfo_ = list.get(i);
            final int examTypeDsid = itemInfo_.typeDsid;
            final int examItemId = itemInfo_.id;
            // The slot is added before the switch, so every question holds index i in answers. A
            // typeDsid other than 1 to 4 gets a slot but no row, so nothing can fill it.
            answers.add(new AnswerItem(examItemId, examTypeDsid));

            switch (examTypeDsid) {
                case 1://问答

                    mLlTestBoxWendaShow.setVisibility(View.VISIBLE);

                    View wdView = LayoutInflater.from(this).inflate(R.layout.item_do_test_wd, null);
                    TextView tv_title = (TextView) wdView.findViewById(R.id.tv_item_do_test_wd_title);
                    final int index = i;
                    // The number counts the rows already in this section, so each section starts
                    // again at 1. For example, the third true/false question reads "3." even when
                    // it is the sixth question overall.
                    tv_title.setText(mLlTestBoxWenda.getChildCount() + 1 + "." + itemInfo_.examTitle);
                    ((EditText) wdView.findViewById(R.id.ed_item_do_test_wd_text)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Text that is empty after trimming is stored as empty, so clearing the
                            // field marks the question as unanswered again.
                            String ans = s.toString().trim();
                            if (!StringUtils.isEmpty(ans)) {
                                AnswerItem item = answers.get(index);
                                item.content = ans;
                                answers.set(index, item);
                            } else {
                                AnswerItem item = answers.get(index);
                                item.content = ans;
                                answers.set(index, item);
                            }
                        }
                    });
                    mLlTestBoxWenda.addView(wdView);
                    break;
                case 2://判断

                    mLlTestBoxPanduanShow.setVisibility(View.VISIBLE);

                    View pdView = LayoutInflater.from(this).inflate(R.layout.item_do_test_pd, null);
                    ((TextView) pdView.findViewById(R.id.tv_item_do_test_pd_title)).setText(mLlTestBoxPanduan.getChildCount() + 1 + "." + itemInfo_.examTitle);

                    // The first button stores "1" and the second stores "2", matching the options
                    // with seqNum 1 and 2 whose texts they show. Only the button that becomes
                    // checked writes; the uncheck event of the other button is ignored.
                    RadioButton rb_a = (RadioButton) pdView.findViewById(R.id.rb_item_do_text_pd_true);
                    RadioButton rb_b = (RadioButton) pdView.findViewById(R.id.rb_item_do_text_pd_false);

                    List<DoTestInfoResponse.ExamOptionsBean> examOptions = itemInfo_.examOptions;
                    if (examOptions != null) {
                        for (DoTestInfoResponse.ExamOptionsBean option : examOptions) {
                            if (option.seqNum == 1) {
                                rb_a.setText("A. " + option.content);
                            } else if (option.seqNum == 2) {
                                rb_b.setText("B. " + option.content);
                            }
                        }
                    }

                    final int index_ = i;
                    rb_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                AnswerItem item = answers.get(index_);
                                item.content = "1";
                                answers.set(index_, item);
                            }
                        }
                    });
                    rb_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                AnswerItem item = answers.get(index_);
                                item.content = "2";
                                answers.set(index_, item);
                            }
                        }
                    });
                    mLlTestBoxPanduan.addView(pdView);
                    break;
                case 3://单选

                    mLlTestBoxDanxuanShow.setVisibility(View.VISIBLE);

                    View dxView = LayoutInflater.from(this).inflate(R.layout.item_do_test_dx, null);
                    ((TextView) dxView.findViewById(R.id.tv_item_do_test_dx_title)).setText(mLlTestBoxDanxuan.getChildCount() + 1 + "." + itemInfo_.examTitle);
                    RadioGroup rg = (RadioGroup) dxView.findViewById(R.id.rg_item_do_test_dx_box);
                    List<DoTestInfoResponse.ExamOptionsBean> examOptions_ = itemInfo_.examOptions;
                    if (examOptions_ != null) {
                        for (DoTestInfoResponse.ExamOptionsBean option : examOptions_) {
                            // The margin and padding values are raw pixels, and every option gets
                            // its own layout parameters.
                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 20, 0, 0);

                            RadioButton rb = new RadioButton(this);
                            rb.setButtonDrawable(R.drawable.item_dx_selector);
                            rb.setTextColor(ResourceUtils.getColor(R.color.text_content));
                            rb.setTextSize(15);
                            rb.setPadding(15, 0, 0, 0);
                            // seqNum + 64 turns the option number into a capital letter, for
                            // example 1 → 'A' (65). The group listener reads this first letter
                            // back, so the text must keep starting with it.
                            rb.setText((char) (option.seqNum + 64) + ". " + option.content);//2-->B

                            rg.addView(rb, params);
                        }
                        final int index__ = i;
                        // The listener is attached only when the question has options; a
                        // single-choice question without options can never be answered.
                        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // The checked button is found by id through the activity's view
                                // tree, then the first character of its text is turned back into a
                                // number: "C. …" gives 'C' - 64 = 3.
                                RadioButton rb = (RadioButton) findViewById(checkedId);
                                AnswerItem item = answers.get(index__);
                                item.content = String.valueOf(rb.getText().toString().substring(0, 1).charAt(0) - 64);//B-->2
                                answers.set(index__, item);
                            }
                        });
                    }

                    mLlTestBoxDanxuan.addView(dxView);

                    break;
                case 4://多选

                    mLlTestBoxDuoxuanShow.setVisibility(View.VISIBLE);
                    // A fresh empty list is registered under this question's index before any of
                    // its check boxes can fire.
                    multiAnswers.put(i, new ArrayList<String>());

                    View duoxView = LayoutInflater.from(this).inflate(R.layout.item_do_test_duox, null);
                    ((TextView) duoxView.findViewById(R.id.tv_item_do_test_duox_title)).setText(mLlTestBoxDuoxuan.getChildCount() + 1 + "." + itemInfo_.examTitle);

                    LinearLayout duox_box = (LinearLayout) duoxView.findViewById(R.id.ll_item_do_test_duox_box);

                    List<DoTestInfoResponse.ExamOptionsBean> _examOptions = itemInfo_.examOptions;
                    if (_examOptions != null) {
                        for (DoTestInfoResponse.ExamOptionsBean option : _examOptions) {
                            View duox_item = LayoutInflater.from(this).inflate(R.layout.item_duox_item, null);

                            CheckBox cb = (CheckBox) duox_item.findViewById(R.id.cb_item_do_test_duox_text_a);
                            // Kept final because the check-box listener reads the letter prefix
                            // from this label, not from the check box.
                            final TextView tv = (TextView) duox_item.findViewById(R.id.tv_item_do_test_duox_text_a);
                            String text = option.content;
                            tv.setText((char) (option.seqNum + 64) + ". " + text);

                            final int index___ = i;

                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    List<String> cds = multiAnswers.get(index___);

                                    if (isChecked) {
                                        // Ticking adds the option's number, re-sorts the list and
                                        // joins it with commas. For example, ticking C and then A
                                        // gives ["3","1"], which becomes ["1","3"] and is stored
                                        // as "1,3".
                                        cds.add(String.valueOf(tv.getText().toString().charAt(0) - 64));//B-->2   答案D-->4
                                        cds = sortArray(cds);
                                        multiAnswers.put(index___, cds);
                                        String _ans = "";
                                        for (int i = 0; i < cds.size(); i++) {
                                            _ans += cds.get(i) + ",";
                                        }
                                        // Removes the trailing comma left by the join loop.
                                        if (_ans.length() != 0) {
                                            _ans = _ans.substring(0, _ans.length() - 1);
                                        }

                                        if (!_ans.isEmpty()) {
                                            AnswerItem item = answers.get(index___);
                                            item.content = _ans;
                                            answers.set(index___, item);
                                        }
                                    } else {
                                        // The number is removed by its string value, for example
                                        // unticking A turns ["1","3"] into ["3"] and stores "3".
                                        // Unticking the last box stores "", so the question counts
                                        // as unanswered again.
                                        cds.remove(String.valueOf(tv.getText().toString().substring(0, 1).charAt(0) - 64));
                                        cds = sortArray(cds);
                                        multiAnswers.put(index___, cds);

                                        String _ans = "";
                                        for (int i = 0; i < cds.size(); i++) {
                                            _ans += cds.get(i) + ",";
                                        }
                                        if (_ans.length() != 0) {
                                            _ans = _ans.substring(0, _ans.length() - 1);
                                        }
                                        AnswerItem item = answers.get(index___);
                                        item.content = _ans;
                                        answers.set(index___, item);
                                    }
                                }
                            });

                            duox_box.addView(duox_item);
                        }
                    }

                    mLlTestBoxDuoxuan.addView(duoxView);
                    break;
            }
        }

    }

    /**
     * Returns a new list sorted by numeric value rather than as text, so "10" comes after "2".
     * Integer.parseInt throws NumberFormatException for any entry that is not a whole number.
     */
    private List<String> sortArray(List<String> cds) {
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < cds.size(); i++) {
            data.add(Integer.parseInt(cds.get(i)));
        }
        Collections.sort(data);

        List<String> sorted = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            sorted.add(String.valueOf(data.get(i)));
        }
        return sorted;
    }
}
