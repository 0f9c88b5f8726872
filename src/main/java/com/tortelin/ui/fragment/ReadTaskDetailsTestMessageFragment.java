/*
 * Shows one student's test result for a reading task. onActivityCreated reads a read id and a
 * student id from the arguments, and init requests the result only when both are present and the
 * network is up. The callback checks the reply code, parses the body into testData and switches
 * between the result section (rl_book) and the empty-state box (ll_test_is_null). showTestDetails
 * fills the header, then inflates one row per exam item into one of four boxes chosen by the
 * item's type string. Answers arrive as 1-based index strings and are turned into letters by
 * adding 64.
 */
package com.tortelin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelin.model.TestDetailResponse;
import com.tortelin.api.ExamApi;
import com.tortelin.R;
import http.HttpCall;
import com.tortelin.framework.callback.ResponseCallback;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读任务详情中的测评详情页面
 */

public class ReadTaskDetailsTestMessageFragment extends BaseFragment {
    @Bind(R.id.tv_test_message_name)
    TextView mTvTestMessageName;//学生姓名
    @Bind(R.id.tv_test_message_book_name)
    TextView mTvTestMessageBookName;//书籍名字
    @Bind(R.id.tv_test_message_goal)
    TextView mTvTestMessageGoal;//学生得分
    @Bind(R.id.ll_test_message_box_danxuan)
    LinearLayout mLlTestMessageBoxDanxuan;//单选题
    /**
     * Each *Show layout is made visible in showTestDetails only when an item of the matching type
     * arrives, while the box without the suffix receives the rows. A section with no items keeps
     * the visibility it has in the layout.
     */
    @Bind(R.id.ll_test_message_box_danxuan_show)
    LinearLayout mLlTestMessageBoxDanxuanShow;
    @Bind(R.id.ll_test_message_box_panduan)
    LinearLayout mLlTestMessageBoxPanduan;//判断题
    @Bind(R.id.ll_test_message_box_panduan_show)
    LinearLayout mLlTestMessageBoxPanduanShow;
    @Bind(R.id.ll_test_message_box_duoxuan)
    LinearLayout mLlTestMessageBoxDuoxuan;//多选题
    @Bind(R.id.ll_test_message_box_duoxuan_show)
    LinearLayout mLlTestMessageBoxDuoxuanShow;
    @Bind(R.id.ll_test_message_box_wenda)
    LinearLayout mLlTestMessageBoxWenda;//问答题
    @Bind(R.id.ll_test_message_box_wenda_show)
    LinearLayout mLlTestMessageBoxWendaShow;
    @Bind(R.id.rl_test_message_book)
    RelativeLayout rl_book;

    /**
     * Both ids come from the fragment arguments and are passed unchanged to
     * ExamApi.requestTestDetails. If either one is null, no request is made.
     */
    private String readId;
    private String stuId;

    /**
     * Assigned only when a parsed reply has code 100. showTestDetails dereferences it, so it is
     * called only after the null check in the callback.
     */
    private TestDetailResponse.TestDetail testData;
    @Bind(R.id.ll_test_message_is_null)
    LinearLayout ll_test_is_null;//测评为空

    /**
     * Runs after onCreateView, so the ButterKnife fields are already bound when init starts the
     * request. getArguments must return a Bundle here, or the getString calls fail.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        readId = bundle.getString("read_task_to_details_note_message_read_id");
        stuId = bundle.getString("read_task_to_details_note_message_stu_id");//学生Id
        init();
        // init only starts an asynchronous request, so hiding the title bar after it returns still
        // happens before the reply is handled on its callback.
        rootView.findViewById(R.id.title_view).setVisibility(View.GONE);

    }


    /**
     * When either id is null, nothing is requested and the layout stays as inflated. When
     * NetworkUtils.isNetBreak reports a broken connection, only a toast is shown; nothing here
     * retries later.
     */
    private void init() {
        if (readId != null && stuId != null) {
            //请求测评数据
            if (!NetworkUtils.isNetBreak()) {
                loadTestDetails();
            } else {
                To.s(R.string.network_break);
            }

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_task_test_message;
    }

    /**
     * The callback below is the only consumer of the reply. It updates the bound views directly,
     * so it relies on them still being bound when the reply arrives.
     */
    private void loadTestDetails() {
        ExamApi.requestTestDetails(this, readId, stuId, new ResponseCallback() {


            @Override
            public void onResponse(Object response, int id) throws Exception {
                // The response object is cast to String and treated as the raw JSON body; any
                // other type would fail this cast.
                handleResponse((String) response, id);
            }


            // An error only shows a toast. Neither rl_book nor ll_test_is_null is toggled, so the
            // layout stays as it was.
            @Override
            public void onError(HttpCall request, Exception e, int id) {
                To.s("获取测评详情数据失败，请重新尝试");
            }

            // Reads the body twice: once with JSONObject just to branch on code, then with Gson
            // into TestDetailResponse for the data. The declared JSONException never escapes,
            // because the only JSON parse is caught inside.
            public void handleResponse(String response, int id) throws JSONException {
                try {
                    //当没有测评时，自定义返回码(404)
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Code 100 does nothing inside the try, so control falls through to the Gson
                    // parse below. Code 404 hides the book section, shows the empty box and stops.
                    // Any other code shows a generic error toast and stops without changing
                    // visibility.
                    if (code == 100) {


                    } else if (404 == code) {
                        if (rl_book != null) {
                            rl_book.setVisibility(View.GONE);
                        }
                        ll_test_is_null.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        To.s(R.string.request_data_error);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null result from GsonUtil skips every view update, leaving the layout as it
                // was.
                TestDetailResponse result = GsonUtil.fromJson(response, TestDetailResponse.class);
                if (result != null) {
                    // The code is checked again on the parsed object. When data is present, the
                    // book section is shown before the rows are built. When data is null, or the
                    // code is not 100, the empty-state box is shown instead.
                    if (result.getCode() == 100) {
                        //正常完成返回码
                        testData = result.getData();
                        if (testData != null) {
                            ll_test_is_null.setVisibility(View.GONE);
                            rl_book.setVisibility(View.VISIBLE);
                            showTestDetails();
                        } else {
                            rl_book.setVisibility(View.GONE);
                            ll_test_is_null.setVisibility(View.VISIBLE);
                        }
                    } else {

                        rl_book.setVisibility(View.GONE);
                        ll_test_is_null.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * 显示测评详情
     */
    private void showTestDetails() {
        // The header uses the book name and score from testData. The student name comes from
        // preferences rather than from the reply.
        String name = testData.getBookName();
        mTvTestMessageBookName.setText(name);
        int score = testData.getTaskScore();
        // The colour threshold is 60 inclusive: a score of 60 is green, while 59 is red.
        if (score >= 60) {
            mTvTestMessageGoal.setTextColor(ResourceUtils.getColor(R.color.text_green));
        } else {
            mTvTestMessageGoal.setTextColor(ResourceUtils.getColor(R.color.red));
        }

        // For example, a score of 85 is shown as "85分".
        mTvTestMessageGoal.setText(score + "分");

        // Reads the "tortelin" preferences with "" as the default. An empty stored name leaves the
        // name view with its layout text.
        String readstuname = SpUtils.getString("tortelin", "read_task_stu_name_to_note_test_details", "");
        if (!StringUtils.isEmpty(readstuname)) {
            mTvTestMessageName.setText(readstuname);
        }

        // A null exam list adds no rows and makes no section visible. Each item is routed by
        // getTypeName; a type other than "1" to "4" adds nothing.
        List<TestDetailResponse.TestDetail.ExamItem> examList = testData.getExamList();
        if (examList != null) {
            for (int i = 0; i < examList.size(); i++) {
                String type = examList.get(i).getTypeName();
                if ("1".equals(type)) {
                    //问答题
                    mLlTestMessageBoxWendaShow.setVisibility(View.VISIBLE);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_do_test_message_wd, null);
                    TextView title = (TextView) view.findViewById(R.id.tv_item_do_test_message_wd_title);
                    TextView choice = (TextView) view.findViewById(R.id.tv_item_do_test_message_wd_choice);
                    TextView result1 = (TextView) view.findViewById(R.id.tv_item_do_test_message_wd_result);

                    String titleItem = examList.get(i).getContent();//测评标题：内容
                    // Each box numbers its own rows: the number is the box's current child count
                    // plus one. So the first row added to this box is 1 and the next is 2,
                    // whatever the item's position in examList.
                    int subCount = mLlTestMessageBoxWenda.getChildCount() + 1;
                    String finalTitle = subCount + "." + titleItem;
                    String typeName = examList.get(i).getTestTypeName();
                    // For an unrecognised typeName the label is "", and the orange span below then
                    // covers zero characters.
                    String result2 = getTestTypeLabel(typeName);
                    SpannableStringBuilder builder = new SpannableStringBuilder(finalTitle + result2);
                    ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange_primary));
                    // The span covers only the appended label. For a finalTitle of length n
                    // followed by "(理解)", characters n to n+4 turn orange.
                    builder.setSpan(span, finalTitle.length(), finalTitle.length() + result2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(builder);
                    // The stored answer is shown as is, with no index-to-letter conversion for
                    // this type. A null answer prints as "null", because string concatenation
                    // turns null into that text.
                    choice.setText("我的回答：" + examList.get(i).getStudentAnswer());

                    // Joins the non-null options in order A to G with a comma after each. For
                    // example, A="x", B=null and C="z" give "x,z,", and the trailing comma is
                    // trimmed below.
                    String A = examList.get(i).getOptionA();
                    String A1 = "";
                    if (A != null) {
                        A1 = A + ",";
                    }
                    String B = examList.get(i).getOptionB();
                    if (B != null) {
                        A1 = A1 + B + ",";
                    }
                    String C = examList.get(i).getOptionC();
                    if (C != null) {
                        A1 = A1 + C + ",";
                    }
                    String D = examList.get(i).getOptionD();
                    if (D != null) {
                        A1 = A1 + D + ",";
                    }
                    String E = examList.get(i).getOptionE();
                    if (E != null) {
                        A1 = A1 + E + ",";
                    }
                    String F = examList.get(i).getOptionF();
                    if (F != null) {
                        A1 = A1 + F + ",";
                    }
                    String G = examList.get(i).getOptionG();
                    if (G != null) {
                        A1 = A1 + G + ",";
                    }
                    // Runs only when at least one option was non-null; otherwise result1 keeps its
                    // layout text. The three-character prefix "答案：" is why the green span starts
                    // at index 3 and covers exactly the joined options.
                    if (A1.length() != 0) {
                        A1 = A1.substring(0, A1.length() - 1);
                        String choiceContent = "答案：" + A1;
                        SpannableStringBuilder builder1 = new SpannableStringBuilder(choiceContent);
                        ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_green));
                        builder1.setSpan(span1, 3, 3 + A1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        result1.setText(builder1);
                    }


                    // Adding the row also raises the child count that numbers the next row in this
                    // box.
                    mLlTestMessageBoxWenda.addView(view);


                } else if ("2".equals(type)) {
                    //判断题
                    mLlTestMessageBoxPanduanShow.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_do_test_message_pd, null);
                    TextView title = (TextView) view.findViewById(R.id.tv_item_do_test_message_pd_title);
                    LinearLayout box = (LinearLayout) view.findViewById(R.id.ll_item_do_test_message_pd_box);
                    TextView myChoice = (TextView) view.findViewById(R.id.tv_do_test_message_pd_choice);
                    TextView rightChoice = (TextView) view.findViewById(R.id.tv_do_test_message_pd_result);
                    ImageView iv_boolean = (ImageView) view.findViewById(R.id.iv_do_test_message_pd_boolean);
                    String titleItem = examList.get(i).getContent();//测评标题：内容
                    int subCount = mLlTestMessageBoxPanduan.getChildCount() + 1;
                    String finalTitle = subCount + "." + titleItem;
                    String typeName = examList.get(i).getTestTypeName();
                    String result = getTestTypeLabel(typeName);
                    SpannableStringBuilder builder = new SpannableStringBuilder(finalTitle + result);
                    ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange_primary));
                    builder.setSpan(span, finalTitle.length(), finalTitle.length() + result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(builder);

                    String calanA = examList.get(i).getOptionA();
                    String calanB = examList.get(i).getOptionB();
                    // The correct answer is a 1-based index string, so "1" selects option A and
                    // "2" selects option B. Only options A and B are rendered for this type.
                    String calanAB = examList.get(i).getCorrectAnswer();//1,2
                    //初始化
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 20, 0, 0);
                    //正确
                    TextView tvCalanAChild = new TextView(getActivity());
                    // The correct option turns green and the other keeps the content colour. If
                    // calanAB is neither "1" nor "2", both options stay in the content colour.
                    if ("1".equals(calanAB)) {
                        tvCalanAChild.setTextColor(ResourceUtils.getColor(R.color.text_green));
                    } else {
                        tvCalanAChild.setTextColor(ResourceUtils.getColor(R.color.text_content));
                    }
                    tvCalanAChild.setText("A. " + calanA);
                    tvCalanAChild.setTextSize(15);
                    //错误
                    TextView tvCalanBChild = new TextView(getActivity());
                    if ("2".equals(calanAB)) {
                        tvCalanBChild.setTextColor(ResourceUtils.getColor(R.color.text_green));

                    } else {
                        tvCalanBChild.setTextColor(ResourceUtils.getColor(R.color.text_content));
                    }
                    tvCalanBChild.setTextSize(15);
                    tvCalanBChild.setText("B. " + calanB);
                    box.addView(tvCalanAChild, lp);
                    box.addView(tvCalanBChild, lp);

                    String mCalan = examList.get(i).getStudentAnswer();
                    //正确的答案转换字母A、B
                    if (calanAB != null && !"undefined".equals(calanAB)) {
                        rightChoice.setText((char) (Integer.parseInt(calanAB) + 64) + "");
                    }
                    if (mCalan != null && !"undefined".equals(mCalan)) {
                        //转换为字母A、B
                        myChoice.setText((char) (Integer.parseInt(mCalan) + 64) + "");
                        // Correctness is an exact string match between the student's index and the
                        // correct one. An absent or "undefined" answer leaves myChoice unset and
                        // shows the false icon.
                        if (mCalan.equals(calanAB)) {
                            //与正确答案一致
                            myChoice.setTextColor(ResourceUtils.getColor(R.color.text_green));
                            iv_boolean.setImageResource(R.drawable.do_test_result_true);

                        } else {
                            iv_boolean.setImageResource(R.drawable.do_test_result_false);

                            myChoice.setTextColor(ResourceUtils.getColor(R.color.red));
                        }
                    } else {
                        iv_boolean.setImageResource(R.drawable.do_test_result_false);

                    }
                    mLlTestMessageBoxPanduan.addView(view);
                } else if ("3".equals(type)) {
                    //单选题
                    mLlTestMessageBoxDanxuanShow.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_do_test_message_dx, null);
                    TextView title = (TextView) view.findViewById(R.id.tv_item_do_test_message_dx_title);
                    LinearLayout box = (LinearLayout) view.findViewById(R.id.ll_item_do_test_message_dx_box);
                    TextView myChoice = (TextView) view.findViewById(R.id.tv_do_test_message_dx_choice);
                    TextView rightChoice = (TextView) view.findViewById(R.id.tv_do_test_message_dx_result);
                    ImageView iv_boolean = (ImageView) view.findViewById(R.id.iv_do_test_message_dx_boolean);

                    String titleItem = examList.get(i).getContent();//测评标题：内容
                    // Single-choice rows are numbered the same way as the other boxes, by this
                    // box's current child count plus one.
                    int subCount = mLlTestMessageBoxDanxuan.getChildCount() + 1;
                    String finalTitle = subCount + "." + titleItem;
                    String typeName = examList.get(i).getTestTypeName();
                    String result = getTestTypeLabel(typeName);
                    SpannableStringBuilder builder = new SpannableStringBuilder(finalTitle + result);
                    ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange_primary));
                    builder.setSpan(span, finalTitle.length(), finalTitle.length() + result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(builder);

                    // A single 1-based index string, matched below against each option's position
                    // to pick the green option.
                    String calan = examList.get(i).getCorrectAnswer();//1,2,3,4
                    //初始化
                    LinearLayout.LayoutParams ldx = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ldx.setMargins(0, 20, 0, 0);
                    // Non-null options are collected in order A to G, and letters are then
                    // assigned by position in this list. For example, if B is null, option C is
                    // listed as "B.", and the index in calan counts positions in this list too.
                    List<String> answer = new ArrayList<>();
                    String A = examList.get(i).getOptionA();
                    if (A != null) {
                        answer.add(A);
                    }
                    String B = examList.get(i).getOptionB();
                    if (B != null) {
                        answer.add(B);
                    }
                    String C = examList.get(i).getOptionC();
                    if (C != null) {
                        answer.add(C);
                    }
                    String D = examList.get(i).getOptionD();
                    if (D != null) {
                        answer.add(D);
                    }
                    String E = examList.get(i).getOptionE();
                    if (E != null) {
                        answer.add(E);
                    }
                    String F = examList.get(i).getOptionF();
                    if (F != null) {
                        answer.add(F);
                    }
                    String G = examList.get(i).getOptionG();
                    if (G != null) {
                        answer.add(G);
                    }
                    for (int j = 0; j < answer.size(); j++) {
                        String size = answer.get(j);
                        TextView tvdx = new TextView(getActivity());
                        // The option at 0-based position j is correct when j + 1 equals calan. For
                        // example, calan "3" turns the third listed option green.
                        if (String.valueOf(j + 1).equals(calan)) {
                            //正确
                            tvdx.setTextColor(ResourceUtils.getColor(R.color.text_green));
                        } else {
                            //错误
                            tvdx.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        }
                        // j + 65 maps 0 to 'A', 1 to 'B', and so on, while the answer conversions
                        // below add 64 to a 1-based index to reach the same letters.
                        char lj = (char) (j + 65);
                        tvdx.setText(lj + ". " + size);
                        tvdx.setTextSize(15);
                        box.addView(tvdx, ldx);
                    }

                    String mCalan = examList.get(i).getStudentAnswer();

                    // Same conversion as for judgment items: "4" becomes 68, which is 'D'. Null
                    // and "undefined" leave rightChoice unset.
                    if (calan != null && !"undefined".equals(calan)) {
                        rightChoice.setText((char) (Integer.parseInt(calan) + 64) + "");
                    }

                    if (mCalan != null && !"undefined".equals(mCalan)) {
                        myChoice.setText((char) (Integer.parseInt(mCalan) + 64) + "");
                        // An exact string match decides green text and the true icon. Any other
                        // answer, including an absent one, gets the false icon.
                        if (mCalan.equals(calan)) {
                            //与正确答案一致
                            myChoice.setTextColor(ResourceUtils.getColor(R.color.text_green));
                            iv_boolean.setImageResource(R.drawable.do_test_result_true);

                        } else {
                            iv_boolean.setImageResource(R.drawable.do_test_result_false);

                            myChoice.setTextColor(ResourceUtils.getColor(R.color.red));
                        }
                    } else {
                        iv_boolean.setImageResource(R.drawable.do_test_result_false);

                    }


                    mLlTestMessageBoxDanxuan.addView(view);


                } else if ("4".equals(type)) {
                    //多选题
                    mLlTestMessageBoxDuoxuanShow.setVisibility(View.VISIBLE);

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_do_test_message_duox, null);
                    TextView title2 = (TextView) view.findViewById(R.id.tv_item_do_test_message_duox_title);
                    LinearLayout box = (LinearLayout) view.findViewById(R.id.ll_item_do_test_message_duox_box);
                    TextView myChoice = (TextView) view.findViewById(R.id.tv_do_test_message_duox_choice);
                    TextView rightChoice = (TextView) view.findViewById(R.id.tv_do_test_message_duox_result);
                    ImageView iv_boolean = (ImageView) view.findViewById(R.id.iv_do_test_message_duox_boolean);

                    String titleItem = examList.get(i).getContent();//测评标题：内容

                    // Multiple-choice rows are numbered by this box's own child count, independent
                    // of the other three boxes.
                    int subCount = mLlTestMessageBoxDuoxuan.getChildCount() + 1;
                    String finalTitle = subCount + "." + titleItem;
                    String typeName = examList.get(i).getTestTypeName();
                    String result = getTestTypeLabel(typeName);
                    SpannableStringBuilder builder = new SpannableStringBuilder(finalTitle + result);
                    ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange_primary));
                    builder.setSpan(span, finalTitle.length(), finalTitle.length() + result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title2.setText(builder);


                    String calanDx = examList.get(i).getCorrectAnswer();//1,2,3,4
                    //初始化
                    LinearLayout.LayoutParams ldx = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ldx.setMargins(0, 20, 0, 0);
                    List<String> answer = new ArrayList<>();
                    String A = examList.get(i).getOptionA();
                    if (A != null) {
                        answer.add(A);
                    }
                    String B = examList.get(i).getOptionB();
                    if (B != null) {
                        answer.add(B);
                    }
                    String C = examList.get(i).getOptionC();
                    if (C != null) {
                        answer.add(C);
                    }
                    String D = examList.get(i).getOptionD();
                    if (D != null) {
                        answer.add(D);
                    }
                    String E = examList.get(i).getOptionE();
                    if (E != null) {
                        answer.add(E);
                    }
                    String F = examList.get(i).getOptionF();
                    if (F != null) {
                        answer.add(F);
                    }
                    String G = examList.get(i).getOptionG();
                    if (G != null) {
                        answer.add(G);
                    }
                    // Correct answers are comma-separated indexes such as "1,3". A null or
                    // "undefined" calanDx gives no indexes.
                    String[] calanSum = calanDx != null && !"undefined".equals(calanDx) ? calanDx.split(",") : new String[0];
                    L.i("test", calanSum.length + "");
                    for (int j = 0; j < answer.size(); j++) {
                        String size = answer.get(j);
                        TextView tvdx = new TextView(getActivity());

                        // Each option is compared with every correct index. A match turns it green
                        // and ends the search; each miss before that sets the content colour. With
                        // no correct indexes the inner loop never runs, so the option keeps the
                        // TextView's default colour.
                        for (int k = 0; k < calanSum.length; k++) {
                            String calan = calanSum[k];
                            if (String.valueOf(j + 1).equals(calan)) {
                                //正确
                                L.i("test", "***" + j + "****" + calan);
                                tvdx.setTextColor(ResourceUtils.getColor(R.color.text_green));
                                break;
                            } else {
                                //错误
                                tvdx.setTextColor(ResourceUtils.getColor(R.color.text_content));
                            }

                        }
                        char lj = (char) (j + 65);
                        tvdx.setText(lj + ". " + size);
                        tvdx.setTextSize(15);
                        box.addView(tvdx, ldx);
                    }

                    String mCalan = examList.get(i).getStudentAnswer();
                    String rightData = "";
                    // Builds the correct letters: "1,3" gives "A,C," and then "A,C" after
                    // trimming. With no indexes, rightChoice is set to the empty string.
                    for (int k = 0; k < calanSum.length; k++) {
                        rightData += ((char) (Integer.parseInt(calanSum[k]) + 64)) + ",";
                    }
                    if (rightData.length() > 0) {
                        rightData = rightData.substring(0, rightData.length() - 1);
                    }
                    rightChoice.setText(rightData);

                    if (mCalan != null && !"undefined".equals(mCalan)) {
                        // An answer longer than one character is treated as a comma list: "2,4"
                        // becomes "B,D". A single character is converted directly, so "2" becomes
                        // "B".
                        if (mCalan.length() > 1) {
                            String[] split = mCalan.split(",");
                            String choiceData = "";

                            for (int j = 0; j < split.length; j++) {
                                choiceData += ((char) (Integer.parseInt(split[j]) + 64)) + ",";
                            }
                            if (choiceData.length() > 0) {
                                choiceData = choiceData.substring(0, choiceData.length() - 1);
                            }
                            myChoice.setText(choiceData);

                        } else {
                            myChoice.setText((char) (Integer.parseInt(mCalan) + 64) + "");
                        }


                        // Compares whole strings against the raw correct answer. "1,3" matches
                        // only "1,3", not "3,1" or "1, 3", so the order and spacing sent by the
                        // server decide the result.
                        if (mCalan.equals(calanDx)) {
                            //与正确答案一致
                            myChoice.setTextColor(ResourceUtils.getColor(R.color.text_green));
                            iv_boolean.setImageResource(R.drawable.do_test_result_true);

                        } else {
                            iv_boolean.setImageResource(R.drawable.do_test_result_false);

                            myChoice.setTextColor(ResourceUtils.getColor(R.color.red));
                        }
                    } else {
                        iv_boolean.setImageResource(R.drawable.do_test_result_false);

                    }
                    // Adding the row also raises the child count that numbers the next row in this
                    // box.
                    mLlTestMessageBoxDuoxuan.addView(view);
                }
            }
        }
    }

    /**
     * 获取测评题目的类型(1 认知,2 理解,3 分析,4 应用,5 评鉴与创造)）
     */
    private String getTestTypeLabel(String typeName) {
        // Returns a bracketed label for "1" to "5" and "" for null or any other value. Callers can
        // therefore append it and size the span from its length without a null check.
        String typeStr = "";
        if ("1".equals(typeName)) {
            typeStr = "(认知)";
        } else if ("2".equals(typeName)) {
            typeStr = "(理解)";
        } else if ("3".equals(typeName)) {
            typeStr = "(分析)";
        } else if ("4".equals(typeName)) {
            typeStr = "(应用)";
        } else if ("5".equals(typeName)) {
            typeStr = "(评鉴与创造)";
        }
        return typeStr;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
