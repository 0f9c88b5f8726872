/*
 * Shows a student's result for one reading-task test: the book name, the colored score, the
 * student's name and each question grouped by kind. onCreate reads the task and student ids from
 * the intent, init checks them and the network, and requestTestMessage fetches the detail
 * asynchronously; only a response with code 100 and non-null data reaches showTestMessage. That
 * method walks the exam list, and dispatchQuestion routes each item to one of four builders, which
 * inflate an item view, number it within its kind, color options and answers, and append it to the
 * matching box. collectOptions, joinOptions and typeLabel supply the option list, the joined
 * answer text and the bracketed level label.
 */
package com.tortelin.ui;

import http.HttpCall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.tortelin.model.TestDetailResponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.manager.AcM;
import com.tortelin.api.ExamApi;
import com.tortelin.R;
import com.tortelin.framework.callback.ResponseCallback;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.To;
import com.tortelin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReadTaskTestMessageActivity extends BaseActivity {

    @Bind(R.id.tv_test_message_name) TextView mTvTestMessageName;
    @Bind(R.id.tv_test_message_book_name) TextView mTvTestMessageBookName;
    @Bind(R.id.tv_test_message_goal) TextView mTvTestMessageGoal;
    /**
     * Each question kind uses a pair: the plain box collects inflated items and its child count
     * gives the next number, while the show layout is made visible when an item of that kind is
     * added.
     */
    @Bind(R.id.ll_test_message_box_danxuan) LinearLayout mLlTestMessageBoxDanxuan;
    @Bind(R.id.ll_test_message_box_danxuan_show) LinearLayout mLlTestMessageBoxDanxuanShow;
    @Bind(R.id.ll_test_message_box_panduan) LinearLayout mLlTestMessageBoxPanduan;
    @Bind(R.id.ll_test_message_box_panduan_show) LinearLayout mLlTestMessageBoxPanduanShow;
    @Bind(R.id.ll_test_message_box_duoxuan) LinearLayout mLlTestMessageBoxDuoxuan;
    @Bind(R.id.ll_test_message_box_duoxuan_show) LinearLayout mLlTestMessageBoxDuoxuanShow;
    @Bind(R.id.ll_test_message_box_wenda) LinearLayout mLlTestMessageBoxWenda;
    @Bind(R.id.ll_test_message_box_wenda_show) LinearLayout mLlTestMessageBoxWendaShow;

    /**
     * Set only from a successful response with data; showTestMessage reads it without a null
     * check, so it must run after this is assigned.
     */
    private TestDetailResponse.TestDetail testData;
    /**
     * Both come from intent extras in onCreate and are passed unchanged to the detail request.
     */
    private String readTaskId,studentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_task_test_message);
        // The extras are read before init because init returns without a request or a message when
        // either is missing.
        readTaskId = getIntent().getStringExtra("read_task_to_do_test_message_read_id");
        studentId = getIntent().getStringExtra("read_task_to_do_test_message_stu_id");
        init();
    }

    private void init() {
        // Both ids are required; with either absent the screen stays empty and no toast is shown.
        // When the network is reported broken, a toast replaces the request.
        if (readTaskId!=null&&studentId!=null){
            if (!NetworkUtils.isNetBreak()){
                requestTestMessage();
            }else {
                To.s(R.string.network_break);
            }
        }

    }

    private void requestTestMessage() {
        // The dialog shown here is dismissed on both callback paths, error and response, so every
        // finished request hides it.
        loadDialog.show();
        ExamApi.getTestDetail(this, readTaskId, studentId, new ResponseCallback() {
            @Override
            public void onResponse(Object response, int id) throws Exception {
                // The response object is cast, so the API call must deliver a TestDetailResponse
                // for this request.
                handleResponse((TestDetailResponse) response,id);
            }

            @Override
            public void onError(HttpCall call, Exception e, int id) {
                loadDialog.dismiss();
                To.s(R.string.request_data_error);
            }

            public void handleResponse(TestDetailResponse response, int id) throws JSONException {
                loadDialog.dismiss();
                // Code 100 is the only accepted result; any other code, a null response or null
                // data dismisses the dialog and leaves the screen unfilled with no message.
                if (response!=null&&response.getCode() == 100){
                    testData = response.getData();
                    if (testData!=null){
                        showTestMessage();
                    }
                }
            }
        });
    }

    private void showTestMessage() {
        String bookName = testData.getBookName();
        mTvTestMessageBookName.setText(bookName);

        int taskScore = testData.getTaskScore();
        // The score splits at 60: for example 60 shows green and 59 red; the text then gets the
        // unit 分 appended, as in 85分.
        if (taskScore >= 60){
            mTvTestMessageGoal.setTextColor(ResourceUtils.getColor(R.color.text_green));
        }else {
            mTvTestMessageGoal.setTextColor(ResourceUtils.getColor(R.color.red));
        }
        mTvTestMessageGoal.setText(taskScore+"分");

        // The name comes from the logged-in account, not from the response; when no one is logged
        // in or the name is empty, the view keeps whatever the layout set.
        LoginResponse.AppUserVo userInfo = AcM.get().isLogin() ? AcM.get().getUser().appUserVo : null;
        if (userInfo!=null){
            String userName = userInfo.fullName;
            if (!StringUtils.isEmpty(userName)){
                mTvTestMessageName.setText(userName);
            }
        }

        List<TestDetailResponse.TestDetail.ExamItem> examList = testData.getExamList();
        if (examList!=null){
            // Items are dispatched in list order, so within each kind the numbering follows the
            // order the server sent.
            for (int i = 0; i < examList.size(); i++) {
                String testType = examList.get(i).getTypeName();
                dispatchQuestion(examList.get(i),testType);
            }
        }
    }

    private void dispatchQuestion(TestDetailResponse.TestDetail.ExamItem examItem,String testType) {
        // Switching on a String compares with equals, and a null type throws NullPointerException;
        // values other than 1 to 4 add nothing to the screen.
        switch (testType){
            case "1":   //问答题
                addQuestionAnswer(examItem);
                break;
            case "2":   //判断题
                addTrueFalse(examItem);
                break;
            case "3":   //单选
                addSingleChoice(examItem);
                break;
            case "4":   //多选
                addMultiChoice(examItem);
                break;
            default:
                break;
        }
    }

    /**
     * 多选
     */
    private void addMultiChoice(TestDetailResponse.TestDetail.ExamItem examItem) {
        mLlTestMessageBoxDuoxuanShow.setVisibility(View.VISIBLE);
        // With a null parent, layout parameters on the item's root element are dropped and addView
        // later supplies default ones.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_do_test_message_duox,null);
        TextView tvTitle = ((TextView) itemView.findViewById(R.id.tv_item_do_test_message_duox_title));
        LinearLayout llBox = ((LinearLayout) itemView.findViewById(R.id.ll_item_do_test_message_duox_box));
        TextView tvChoice = ((TextView) itemView.findViewById(R.id.tv_do_test_message_duox_choice));
        TextView tvResult = ((TextView) itemView.findViewById(R.id.tv_do_test_message_duox_result));
        ImageView ivResult = ((ImageView) itemView.findViewById(R.id.iv_do_test_message_duox_boolean));
        String questionTitle = examItem.getContent();
        // Numbering counts the items already in this box, so the first multiple-choice question
        // gets 1. and the third gets 3., independent of the other kinds.
        String number = (mLlTestMessageBoxDuoxuan.getChildCount() + 1) + ".";
        String title = number+questionTitle;
        String testTypeName = typeLabel(examItem.getTestTypeName());
        // The level label is appended after the numbered title and only that tail is colored
        // orange; for title 1.Q and label (理解) the span runs from 3 to 7.
        SpannableStringBuilder builder = new SpannableStringBuilder(title + testTypeName);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange_primary));
        builder.setSpan(foregroundColorSpan,title.length(),title.length()+testTypeName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(builder);
        //正确答案
        String correctAnswer = examItem.getCorrectAnswer();
        //选项
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each option gets a 20 px gap above it.
        params.setMargins(0,20,0,0);
        // Options come in order A to G with null ones skipped; list index i stands for answer
        // number i+1.
        List<String> item = collectOptions(examItem);
        // correctAnswer holds 1-based option numbers separated by commas, for example "1,3". A
        // missing or "undefined" value gives no correct options.
        String[] corSplit = (correctAnswer!=null&&!"undefined".equals(correctAnswer)) ? correctAnswer.split(",") : new String[0];
        for (int i = 0; i < item.size(); i++) {
            String item_content = item.get(i);
            TextView tv = new TextView(this);
            tv.setTextColor(ResourceUtils.getColor(R.color.text_content));
            // An option turns green when its 1-based number appears among the split parts; with
            // 1,3 options A and C are green, while B and D keep the content color.
            for (int j = 0; j < corSplit.length; j++) {
                String item1 = corSplit[j];
                if (String.valueOf(i+1).equals(item1)){
                    tv.setTextColor(ResourceUtils.getColor(R.color.text_green));
                    break;
                }else {
                    tv.setTextColor(ResourceUtils.getColor(R.color.text_content));
                }
            }
            // Adding 65 turns index 0 into A, 1 into B and so on, following the ASCII letter
            // codes.
            int y_i = i + 65;
            char letter = (char) y_i;
            tv.setText(letter+". "+item_content);
            tv.setTextSize(15);
            llBox.addView(tv,params);
        }

        //学生答案
        String studentAnswer = examItem.getStudentAnswer();
        String strAnswer = "";
        // Each correct number maps back to a letter by adding 64, so 1 becomes A and 3 becomes C;
        // a non-numeric part throws NumberFormatException. The trailing comma is then cut, giving
        // A,C.
        for (int i = 0; i < corSplit.length; i++) {
            String ans = corSplit[i];
            char corAns = (char) (Integer.parseInt(ans) + 64);
            strAnswer += corAns+",";
        }
        if (strAnswer.length()>0){
            strAnswer = strAnswer.substring(0,strAnswer.length()-1);
        }
        tvResult.setText(strAnswer);
        // A student answer longer than one character is split on commas like the correct answer,
        // so 2,4 shows B,D; a one-character answer is converted directly.
        if (studentAnswer!=null&&!"undefined".equals(studentAnswer)){
            if (studentAnswer.length()>1){
                String[] split = studentAnswer.split(",");
                String str = "";
                for (int i = 0; i < split.length; i++) {
                    String answer = split[i];
                    char corAns = (char) (Integer.parseInt(answer) + 64);
                    str += corAns+",";
                }
                if (str.length()>0){
                    str = str.substring(0,str.length()-1);
                }
                tvChoice.setText(str);
            }else {
                char corAns = (char) (Integer.parseInt(studentAnswer) + 64);
                tvChoice.setText(corAns+"");
            }
            // Correctness compares the raw strings, so the student answer must match the correct
            // answer character for character, order included: 3,1 against 1,3 counts as wrong.
            if (studentAnswer.equals(correctAnswer)){
                tvChoice.setTextColor(ResourceUtils.getColor(R.color.text_green));
                ivResult.setImageResource(R.drawable.do_test_result_true);
            }else {
                ivResult.setImageResource(R.drawable.do_test_result_false);
                tvChoice.setTextColor(ResourceUtils.getColor(R.color.red));
            }
        }else {
            // An answer that is missing or undefined is marked wrong, and tvChoice keeps its
            // layout text.
            ivResult.setImageResource(R.drawable.do_test_result_false);
        }
        mLlTestMessageBoxDuoxuan.addView(itemView);
    }

    /**
     * 单选
     */
    private void addSingleChoice(TestDetailResponse.TestDetail.ExamItem examItem) {
        mLlTestMessageBoxDanxuanShow.setVisibility(View.VISIBLE);
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_do_test_message_dx,null);
        TextView tvTitle = ((TextView) itemView.findViewById(R.id.tv_item_do_test_message_dx_title));
        LinearLayout llBox = ((LinearLayout) itemView.findViewById(R.id.ll_item_do_test_message_dx_box));
        TextView tvChoice = ((TextView) itemView.findViewById(R.id.tv_do_test_message_dx_choice));
        TextView tvResult = ((TextView) itemView.findViewById(R.id.tv_do_test_message_dx_result));
        ImageView ivResult = ((ImageView) itemView.findViewById(R.id.iv_do_test_message_dx_boolean));
        String questionTitle = examItem.getContent();
        // Single-choice items are numbered within their own box, the same way as multiple choice.
        String number = (mLlTestMessageBoxDanxuan.getChildCount() + 1) + ".";
        String title = number+questionTitle;
        String testTypeName = typeLabel(examItem.getTestTypeName());
        SpannableStringBuilder builder = new SpannableStringBuilder(title + testTypeName);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange_primary));
        builder.setSpan(foregroundColorSpan,title.length(),title.length()+testTypeName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(builder);
        //正确答案
        String correctAnswer = examItem.getCorrectAnswer();
        //选项
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,20,0,0);
        List<String> item = collectOptions(examItem);
        for (int i = 0; i < item.size(); i++) {
            String item_content = item.get(i);
            TextView tv = new TextView(this);
            // Only the option whose 1-based number equals the whole correct-answer string is
            // green; with correctAnswer 2, that is option B.
            if (String.valueOf(i+1).equals(correctAnswer)){
                tv.setTextColor(ResourceUtils.getColor(R.color.text_green));
            }else {
                tv.setTextColor(ResourceUtils.getColor(R.color.text_content));
            }
            int y_i = i + 65;
            char letter = (char) y_i;
            tv.setText(letter+". "+item_content);
            tv.setTextSize(15);
            llBox.addView(tv,params);
        }

        //学生答案
        String studentAnswer = examItem.getStudentAnswer();
        // The correct letter is shown only for a one-character answer, so 1 to 9 become A to I;
        // longer values leave tvResult empty.
        if (correctAnswer!=null&&!"undefined".equals(correctAnswer)){
            if (correctAnswer.length()<2){
                char corAns = (char) (Integer.parseInt(correctAnswer) + 64);
                tvResult.setText(corAns+"");
            }
        }

        // Once it passes the null and undefined checks, the student answer must be numeric, since
        // it is parsed directly; 4 shows D.
        if (studentAnswer!=null&&!"undefined".equals(studentAnswer)){
            char corAns = (char) (Integer.parseInt(studentAnswer) + 64);
            tvChoice.setText(corAns+"");
            if (studentAnswer.equals(correctAnswer)){
                tvChoice.setTextColor(ResourceUtils.getColor(R.color.text_green));
                ivResult.setImageResource(R.drawable.do_test_result_true);
            }else {
                ivResult.setImageResource(R.drawable.do_test_result_false);
                tvChoice.setTextColor(ResourceUtils.getColor(R.color.red));
            }
        }else {
            ivResult.setImageResource(R.drawable.do_test_result_false);
        }
        mLlTestMessageBoxDanxuan.addView(itemView);
    }

    /**
     * 判断
     */
    private void addTrueFalse(TestDetailResponse.TestDetail.ExamItem examItem) {
        mLlTestMessageBoxPanduanShow.setVisibility(View.VISIBLE);
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_do_test_message_pd, null);
        TextView tvTitle = ((TextView) itemView.findViewById(R.id.tv_item_do_test_message_pd_title));
        LinearLayout llBox = ((LinearLayout) itemView.findViewById(R.id.ll_item_do_test_message_pd_box));
        TextView tvChoice = ((TextView) itemView.findViewById(R.id.tv_do_test_message_pd_choice));
        TextView tvResult = ((TextView) itemView.findViewById(R.id.tv_do_test_message_pd_result));
        ImageView ivResult = ((ImageView) itemView.findViewById(R.id.iv_do_test_message_pd_boolean));
        String questionTitle = examItem.getContent();
        String number = (mLlTestMessageBoxPanduan.getChildCount() + 1) + ".";
        String title = number + questionTitle;
        String testTypeName = typeLabel(examItem.getTestTypeName());
        SpannableStringBuilder builder = new SpannableStringBuilder(title + testTypeName);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange_primary));
        builder.setSpan(foregroundColorSpan, title.length(), title.length() + testTypeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(builder);
        //选项
        String optionA = examItem.getOptionA();
        String optionB = examItem.getOptionB();
        //正确答案
        String correctAnswer = examItem.getCorrectAnswer();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,20,0,0);

        // True/false has exactly two options, A and B: correct answer 1 marks A green and 2 marks
        // B.
        TextView tvA = new TextView(this);
        if ("1".equals(correctAnswer)){
            tvA.setTextColor(ResourceUtils.getColor(R.color.text_green));
        }else {
            tvA.setTextColor(ResourceUtils.getColor(R.color.text_content));
        }
        tvA.setText("A. "+optionA);
        tvA.setTextSize(15);

        TextView tvB = new TextView(this);
        if ("2".equals(correctAnswer)){
            tvB.setTextColor(ResourceUtils.getColor(R.color.text_green));
        }else {
            tvB.setTextColor(ResourceUtils.getColor(R.color.text_content));
        }
        tvB.setTextSize(15);
        tvB.setText("B. "+optionB);

        llBox.addView(tvA,params);
        llBox.addView(tvB,params);
        //学生答案
        String studentAnswer = examItem.getStudentAnswer();

        // Adding 64 to the parsed answer gives the letter, so 1 shows A and 2 shows B.
        if (correctAnswer!=null&&!"undefined".equals(correctAnswer)){
            char corAns = (char) (Integer.parseInt(correctAnswer) + 64);
            tvResult.setText(corAns+"");
        }

        // Unlike the choice builders, this check also treats an empty string as no answer, which
        // is then marked wrong.
        if (!StringUtils.isEmpty(studentAnswer)&&!"undefined".equals(studentAnswer)){
            char corAns = (char) (Integer.parseInt(studentAnswer) + 64);
            tvChoice.setText(corAns+"");
            if (studentAnswer.equals(correctAnswer)){
                tvChoice.setTextColor(ResourceUtils.getColor(R.color.text_green));
                ivResult.setImageResource(R.drawable.do_test_result_true);
            }else {
                ivResult.setImageResource(R.drawable.do_test_result_false);
                tvChoice.setTextColor(ResourceUtils.getColor(R.color.red));
            }
        }else {
            ivResult.setImageResource(R.drawable.do_test_result_false);
        }
        mLlTestMessageBoxPanduan.addView(itemView);
    }

    /**
     * 问答
     */
    private void addQuestionAnswer(TestDetailResponse.TestDetail.ExamItem examItem) {
        mLlTestMessageBoxWendaShow.setVisibility(View.VISIBLE);
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_do_test_message_wd,null);
        TextView tvTitle = ((TextView) itemView.findViewById(R.id.tv_item_do_test_message_wd_title));
        TextView tvChoice = ((TextView) itemView.findViewById(R.id.tv_item_do_test_message_wd_choice));
        TextView tvResult = ((TextView) itemView.findViewById(R.id.tv_item_do_test_message_wd_result));
        String questionTitle = examItem.getContent();
        String number = (mLlTestMessageBoxWenda.getChildCount() + 1) + ".";
        String title = number+questionTitle;
        String testTypeName = typeLabel(examItem.getTestTypeName());
        SpannableStringBuilder builder = new SpannableStringBuilder(title + testTypeName);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange_primary));
        builder.setSpan(foregroundColorSpan,title.length(),title.length()+testTypeName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(builder);
        // The free-text answer is shown as given, after the prefix 我的回答：.
        String examAnswer = examItem.getStudentAnswer();
        String answer = "我的回答："+examAnswer;
        tvChoice.setText(answer);
        //正确答案
        String joinOption = joinOptions(examItem);
        // With no options the joined text is empty and tvResult keeps its layout text.
        if (joinOption.length()!=0){
            // Cutting the last character removes the trailing comma: with options x and y, x,y,
            // becomes x,y. The text 答案：x,y is then green from index 3, right after the
            // three-character prefix, to 6.
            String str = joinOption.substring(0, joinOption.length() - 1);
            String corrAns = "答案："+str;
            SpannableStringBuilder buAns = new SpannableStringBuilder(corrAns);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_green));
            buAns.setSpan(colorSpan,3,str.length()+3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvResult.setText(buAns);
        }
        mLlTestMessageBoxWenda.addView(itemView);
    }

    /**
     * Gathers options A to G in that order, skipping nulls but keeping empty strings, so with A
     * and C set and B null the list holds A's and C's text.
     */
    private List<String> collectOptions(@NonNull TestDetailResponse.TestDetail.ExamItem examItem){
        List<String> list = new ArrayList<>();
        String optionA = examItem.getOptionA();
        if (optionA!=null){
            list.add(optionA);
        }
        String optionB = examItem.getOptionB();
        if (optionB!=null){
            list.add(optionB);
        }
        String optionC = examItem.getOptionC();
        if (optionC!=null){
            list.add(optionC);
        }
        String optionD = examItem.getOptionD();
        if (optionD!=null){
            list.add(optionD);
        }
        String optionE = examItem.getOptionE();
        if (optionE!=null){
            list.add(optionE);
        }
        String optionF = examItem.getOptionF();
        if (optionF!=null){
            list.add(optionF);
        }
        String optionG = examItem.getOptionG();
        if (optionG!=null){
            list.add(optionG);
        }
        return list;
    }

    /**
     * Builds the same sequence as collectOptions into one string, with a comma after each present
     * option: A and B give A,B, and none give an empty string. The caller strips the final comma.
     */
    private String joinOptions(@NonNull TestDetailResponse.TestDetail.ExamItem examItem){
        String answer = "";
        String optionA = examItem.getOptionA();
        if (optionA!=null){
            answer+=optionA+",";
        }
        String optionB = examItem.getOptionB();
        if (optionB!=null){
            answer+=optionB+",";
        }
        String optionC = examItem.getOptionC();
        if (optionC!=null){
            answer+=optionC+",";
        }
        String optionD = examItem.getOptionD();
        if (optionD!=null){
            answer+=optionD+",";
        }
        String optionE = examItem.getOptionE();
        if (optionE!=null){
            answer+=optionE+",";
        }
        String optionF = examItem.getOptionF();
        if (optionF!=null){
            answer+=optionF+",";
        }
        String optionG = examItem.getOptionG();
        if (optionG!=null){
            answer+=optionG+",";
        }
        return answer;
    }

    /**
     * Maps testTypeName 1 to 5 to a bracketed level label. Any other value, null included, gives
     * an empty string, and the orange span in the title then has zero length.
     */
    private String typeLabel(String testType){
        String type = "";
        if ("1".equals(testType)){
            type = "(认知)";
        }else if ("2".equals(testType)){
            type = "(理解)";
        }else if ("3".equals(testType)){
            type = "(分析)";
        }else if ("4".equals(testType)){
            type = "(应用)";
        }else if ("5".equals(testType)){
            type = "(评鉴与创造)";
        }
        return type;
    }
}
