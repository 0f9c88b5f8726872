/*
 * Shows one student's result for a reading-task test. onCreate reads the task and child ids from
 * the launching Intent, init checks them and the network, and getTestResultInfo fetches the result
 * through RemoteModel. When a reply with code 100 and non-null data arrives, initView fills the
 * header (book name, coloured score, selected child's name) and hands each exam item to
 * initViewByData. initViewByData routes each item by typeName to one of four builders. Each
 * builder inflates a row, fills its title, options and answers, and appends it to its own
 * container, whose child count supplies the question number.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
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

import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.TestMessageInfoBean;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Every Bind id below must match a view that the ViewBinder can find, because all of them are
 * looked up as required views.
 */
@Layout(R.layout.activity_read_task_test_message)
public class TestResultDetailActivity extends BaseActivity {
    /**
     * Intent extra keys; startMe writes them and onCreate reads them, so both sides must use these
     * same constants.
     */
    private static final String EXTRA_READ_ID = "EXTRA_READ_ID"; //任务id
    private static final String EXTRA_STU_ID = "EXTRA_STU_ID"; //孩子id
    @Bind(R.id.tv_test_message_name)
    TextView mTvTestMessageName;
    @Bind(R.id.tv_test_message_book_name)
    TextView mTvTestMessageBookName;
    @Bind(R.id.tv_test_message_goal)
    TextView mTvTestMessageGoal;
    @Bind(R.id.ll_test_message_box_danxuan)
    LinearLayout mLlTestMessageBoxDanxuan;
    @Bind(R.id.ll_test_message_box_danxuan_show)
    LinearLayout mLlTestMessageBoxDanxuanShow;
    @Bind(R.id.ll_test_message_box_panduan)
    LinearLayout mLlTestMessageBoxPanduan;
    @Bind(R.id.ll_test_message_box_panduan_show)
    LinearLayout mLlTestMessageBoxPanduanShow;
    @Bind(R.id.ll_test_message_box_duoxuan)
    LinearLayout mLlTestMessageBoxDuoxuan;
    @Bind(R.id.ll_test_message_box_duoxuan_show)
    LinearLayout mLlTestMessageBoxDuoxuanShow;
    @Bind(R.id.ll_test_message_box_wenda)
    LinearLayout mLlTestMessageBoxWenda;
    @Bind(R.id.ll_test_message_box_wenda_show)
    LinearLayout mLlTestMessageBoxWendaShow;
    /**
     * Copied from the Intent in onCreate; init makes a request only when both ids are non-null.
     */
    private String _readid;//任务id
    private String _stuid;//孩子id

    /**
     * Response payload read by initView and all the builders; it is set in onNext only for a reply
     * with code 100, and initView runs only when it is non-null.
     */
    private TestMessageInfoBean.DataBean mdata;
    /**
     * Builds an Intent carrying both ids and starts this screen. A null activity is silently
     * ignored despite the annotation. Null ids are passed through and read back as null, so init
     * then does nothing.
     */
    public static void startMe(@NonNull Activity activity, @NonNull String readId,@NonNull  String stuId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TestResultDetailActivity.class);
        intent.putExtra(EXTRA_READ_ID, readId);
        intent.putExtra(EXTRA_STU_ID, stuId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids must be read before init, because init decides whether to request anything based
        // on them; a missing extra yields null.
        this._readid=getIntent().getStringExtra(EXTRA_READ_ID);
        this._stuid=getIntent().getStringExtra(EXTRA_STU_ID);
        init();
    }
    private void init(){
        // Without both ids no request is made and no message is shown, so the screen keeps its
        // unfilled layout.
        if(_readid !=null && _stuid!=null) {
            // When isNetBreak returns true the request is skipped and only the network_break
            // string resource is passed to To.s.
            if(!NetworkUtils.isNetBreak()) {
                getTestResultInfo();//获取测试结果详情
            }else {
                To.s(R.string.network_break);
            }
        }
    }

    /**
     * 获取测试结果详情
     */
    private void getTestResultInfo() {
        // Shown before subscribing and dismissed in onNext or onError.
        loadDialog.show();
        RemoteModel.instance().getReadTaskTestMessage(_readid, _stuid).subscribe(new Observer<TestMessageInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Passes the subscription to job before any item arrives.
                job(d);
            }

            @Override
            public void onNext(TestMessageInfoBean bean) {
                loadDialog.dismiss();
                // Only code 100 counts as success. Any other code, or a null bean, just closes the
                // dialog and leaves the views unfilled.
                if (bean != null && bean.code == 100) {
                    mdata= bean.data;
                    if(mdata!=null){
                        initView();//初始化界面
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the request_data_error string resource goes to To.s; the views are
                // left as they were.
                loadDialog.dismiss();
                To.s(R.string.request_data_error);
            }
            @Override
            public void onComplete() { }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        String bookName=mdata.bookName;//读物名字
        mTvTestMessageBookName.setText(bookName);
        // A score of 60 or more is green and a lower one is red: 59 shows a red '59分', while 60
        // shows a green '60分'.
        int score=mdata.taskScore;//分数
        mTvTestMessageGoal.setTextColor(ResourceUtils.getColor(score>=60?R.color.text_green:R.color.red));
        mTvTestMessageGoal.setText(score+"分");
        // The name comes from ChildManager's selected child, not from the response. The text is
        // left unchanged when no child is selected or its fullName is empty.
        ChildListResponse.Child selectedChild = ChildManager.get().getSelectedChild();//孩子信息
        if (selectedChild != null) {
            if (!StringUtils.isEmpty(selectedChild.fullName)) {
                mTvTestMessageName.setText(selectedChild.fullName);
            }
        }
        // Items are handled in list order, so questions are numbered within each container in the
        // order they appear here; a null list adds no rows.
        List<TestMessageInfoBean.ExamListBean> examList=mdata.examList;
        if(examList!=null){
            for(int i=0;i<examList.size();i++){
                String type=examList.get(i).typeName;
                initViewByData(examList.get(i),type);
            }
        }
    }

    /**
     * 根据具体的类型初始化不同的布局
     * @param bean 具体数据
     * @param type 题目类型
     */
    private void initViewByData(TestMessageInfoBean.ExamListBean bean, String type) {
        // typeName '1' goes to initWenDa, '2' to initPanDuan, '3' to initDanXuan and '4' to
        // initDuoXuan; any other value adds no row and no number.
        switch (type){
            case "1":
                initWenDa(bean);
                break;
            case "2":
                initPanDuan(bean);
                break;
            case "3":
                initDanXuan(bean);
                break;
            case "4":
                initDuoXuan(bean);
                break;
        }
    }

    /**
     * 初始化多选题
     */
    private void initDuoXuan(TestMessageInfoBean.ExamListBean bean) {
        // The wrapper is made visible on every call, so it appears once any item is routed here.
        mLlTestMessageBoxDuoxuanShow.setVisibility(View.VISIBLE);
        //1.获取父布局
        View mview= LayoutInflater.from(this).inflate(R.layout.item_do_test_message_duox,null);
        TextView mTvItemTestMessageTitle= (TextView) mview.findViewById(R.id.tv_item_do_test_message_duox_title);//题目
        LinearLayout mllItemTestMessgaeDuoxBox=(LinearLayout) mview.findViewById(R.id.ll_item_do_test_message_duox_box);//选项父布局
        TextView mTvDoTestMessageChoice=(TextView) mview.findViewById(R.id.tv_do_test_message_duox_choice);//我的选择
        TextView mTvDoTestMessageAnswer=(TextView) mview.findViewById(R.id.tv_do_test_message_duox_result);//正确选择
        ImageView iv_do_test_message_boolean=(ImageView) mview.findViewById(R.id.iv_do_test_message_duox_boolean);//答案对错标记
        String title=bean.content;
        // Numbering uses the container's current child count, which is why the row is added only
        // at the very end. With two rows already present, this title starts with '3.'.
        title=mLlTestMessageBoxDuoxuan.getChildCount()+1+"."+title;
        String mstring=getType(bean.testTypeName);//不同的题型显示不同的文本
        SpannableStringBuilder builder = new SpannableStringBuilder(title+mstring);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorPrimary));
        // Colours only the appended type label, from the end of the numbered title to the end of
        // the text; when getType returns an empty string the span covers nothing.
        builder.setSpan(blueSpan, title.length(), (title+mstring).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvItemTestMessageTitle.setText(builder);
        String correctAnswer=bean.correctAnswer;//正确答案
        // One LayoutParams with a 20 px top margin is shared by every option view added to this
        // row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,20,0,0);
        List<String> mlistAreaString=getAnsStrings(bean);//获取全部选项
        // correctAnswer holds 1-based option positions separated by commas, e.g. '1,3'. It is
        // split once and reused both for colouring options and for the letter list below.
        String[] mstrArry=correctAnswer.split(",");
        for(int u=0;u<mlistAreaString.size();u++){
            String areaString=mlistAreaString.get(u);//每一个答案的选项
            TextView mTvtextview=new TextView(this);
            // An option turns green as soon as its 1-based position equals any entry; otherwise
            // the last check leaves it as text_content. For '1,3', A and C are green while B and D
            // are plain.
            for(int q=0;q<mstrArry.length;q++){//获取正确答案
                String answerString=mstrArry[q];
                if(String.valueOf(u+1).equals(answerString+"")){
                    mTvtextview.setTextColor(ResourceUtils.getColor( R.color.text_green));
                    break;
                }else {
                    mTvtextview.setTextColor(ResourceUtils.getColor(R.color.text_content));
                }
            }
            // The letter comes from the position in the filtered list: u 0 gives code 65 'A' and u
            // 2 gives 'C'. An empty option is skipped, so the options after it shift up a letter.
            mTvtextview.setText(((char)(u+65))+". "+areaString);
            mTvtextview.setTextSize(15);
            mllItemTestMessgaeDuoxBox.addView(mTvtextview,params);
        }
        //设置正确答案和我的选择
        //我的选择
        String mychoice=bean.studentAnswer;
        String mansternaswser="";
        // Letters are built only when an answer exists and is not the literal 'undefined';
        // otherwise the answer text is set to the empty string.
        boolean hasAnswer=!StringUtils.isEmpty(correctAnswer) && !"undefined".equals(correctAnswer);
        for(int i=0;hasAnswer && i<mstrArry.length;i++){
            // Each position maps to a letter by adding 64: '1,3' becomes 'A,C,' and the trailing
            // comma is cut on the next line, giving 'A,C'.
            mansternaswser+=(char)(Integer.parseInt(mstrArry[i])+64)+",";
        }
        mansternaswser=mansternaswser.length()>0?mansternaswser.substring(0,mansternaswser.length()-1):mansternaswser;
        mTvDoTestMessageAnswer.setText(mansternaswser);
        if(!StringUtils.isEmpty(mychoice) && !"undefined".equals(mychoice)) {
            // A choice longer than one character is treated as a comma list, so '2,4' becomes
            // 'B,D'; a single character such as '2' becomes 'B'.
            if (mychoice.length() > 1) {
                String[] myChoiceArrys = mychoice.split(",");
                String mystring = "";
                for (int i = 0; i < myChoiceArrys.length; i++) {
                    mystring += (char) (Integer.parseInt(myChoiceArrys[i]) + 64) + ",";
                }
                mystring = mystring.length() > 0 ? mystring.substring(0, mystring.length() - 1) : mystring;
                mTvDoTestMessageChoice.setText(mystring);
            } else {
                mTvDoTestMessageChoice.setText(""+(char)(Integer.parseInt(mychoice)+64));
            }
            // Correctness is an exact string comparison with correctAnswer, so the same positions
            // in another order or with other spacing show the false mark.
            if(mychoice.equals(correctAnswer)) {
                mTvDoTestMessageChoice.setTextColor(ResourceUtils.getColor( R.color.text_green));
                iv_do_test_message_boolean.setImageResource(R.drawable.do_test_result_true);
            }else {
                iv_do_test_message_boolean.setImageResource(R.drawable.do_test_result_false);
                mTvDoTestMessageChoice.setTextColor(ResourceUtils.getColor( R.color.red));
            }
        }else {
            // With no recorded choice, the choice text stays as inflated and the false mark is
            // shown.
            iv_do_test_message_boolean.setImageResource(R.drawable.do_test_result_false);
        }
        //4.添加到目的地
        mLlTestMessageBoxDuoxuan.addView(mview);
    }

    /**
     * 初始化单选题
     */
    private void initDanXuan(TestMessageInfoBean.ExamListBean bean) {
        mLlTestMessageBoxDanxuanShow.setVisibility(View.VISIBLE);
        //1.获取父布局
        View mview= LayoutInflater.from(this).inflate(R.layout.item_do_test_message_dx,null);
        TextView mTvItemTestMessageTitle= (TextView) mview.findViewById(R.id.tv_item_do_test_message_dx_title);//题目
        LinearLayout mllItemTestMessgaeDxBox=(LinearLayout) mview.findViewById(R.id.ll_item_do_test_message_dx_box);//选项
        TextView mTvDoTestMessageChoice=(TextView) mview.findViewById(R.id.tv_do_test_message_dx_choice);//我的选择
        TextView mTvDoTestMessageAnswer=(TextView) mview.findViewById(R.id.tv_do_test_message_dx_result);//正确选择
        ImageView iv_do_test_message_boolean=(ImageView) mview.findViewById(R.id.iv_do_test_message_dx_boolean);//答案对错标记
        String title=bean.content;
        // Numbered against this container's own child count, independent of the other three kinds.
        title=mLlTestMessageBoxDanxuan.getChildCount()+1+"."+title;
        String mstring=getType(bean.testTypeName);//不同的题型显示不同的文本
        SpannableStringBuilder builder = new SpannableStringBuilder(title+mstring);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorPrimary));//前景色
        builder.setSpan(blueSpan, title.length(), (title+mstring).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvItemTestMessageTitle.setText(builder);
        String correctAnswer=bean.correctAnswer;//正确答案
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,20,0,0);
        List<String> mlistAreaString=getAnsStrings(bean);//获取全部选项
        for(int u=0;u<mlistAreaString.size();u++){
            String areaString=mlistAreaString.get(u);//每一个答案的选项
            TextView mTvtextview=new TextView(this);
            // At most one option is green: the one whose 1-based position string equals
            // correctAnswer, e.g. '2' colours option B.
            if(String.valueOf(u+1).equals(correctAnswer)){
                mTvtextview.setTextColor(ResourceUtils.getColor( R.color.text_green));
            }else {
                mTvtextview.setTextColor(ResourceUtils.getColor(R.color.text_content));
            }
            mTvtextview.setText(((char)(u+65))+". "+areaString);
            mTvtextview.setTextSize(15);
            mllItemTestMessgaeDxBox.addView(mTvtextview,params);
        }
        //正确答案和我的选择
        String mychoice=bean.studentAnswer;
        if(!StringUtils.isEmpty(correctAnswer) && !"undefined".equals(correctAnswer)) {
            // The correct letter is shown only for a one-character answer: '3' shows 'C', while a
            // longer value leaves the text as inflated.
            if(correctAnswer.length()<2) {
                mTvDoTestMessageAnswer.setText("" + (char)(Integer.parseInt(correctAnswer)+64));
            }
        }
        if(!StringUtils.isEmpty(mychoice) && !"undefined".equals(mychoice)) {
            // A choice of '1' shows as 'A'. It is then judged by an exact string match against
            // correctAnswer, which sets both its colour and the mark.
            mTvDoTestMessageChoice.setText("" + (char)(Integer.parseInt(mychoice)+64));
        if(mychoice.equals(correctAnswer)) {
            mTvDoTestMessageChoice.setTextColor(ResourceUtils.getColor( R.color.text_green));
            iv_do_test_message_boolean.setImageResource(R.drawable.do_test_result_true);
        }else {
            iv_do_test_message_boolean.setImageResource(R.drawable.do_test_result_false);
            mTvDoTestMessageChoice.setTextColor(ResourceUtils.getColor( R.color.red));
        }
        }else {
            // With no recorded choice, only the false mark is set.
            iv_do_test_message_boolean.setImageResource(R.drawable.do_test_result_false);
        }
        //4.添加到目的地
        mLlTestMessageBoxDanxuan.addView(mview);
    }

    /**
     * 初始化判断题
     */
    private void initPanDuan(TestMessageInfoBean.ExamListBean bean) {
        mLlTestMessageBoxPanduanShow.setVisibility(View.VISIBLE);
        //1.获取父布局
        View mview= LayoutInflater.from(this).inflate(R.layout.item_do_test_message_pd,null);
        TextView mTvItemTestMessageTitle= (TextView) mview.findViewById(R.id.tv_item_do_test_message_pd_title);//题目
        LinearLayout mllItemTestMessgaePdBox=(LinearLayout) mview.findViewById(R.id.ll_item_do_test_message_pd_box);//选项
        TextView mTvDoTestMessageChoice=(TextView) mview.findViewById(R.id.tv_do_test_message_pd_choice);//我的选择
        TextView mTvDoTestMessageAnswer=(TextView) mview.findViewById(R.id.tv_do_test_message_pd_result);//正确选择
        ImageView iv_do_test_message_boolean=(ImageView) mview.findViewById(R.id.iv_do_test_message_pd_boolean);//答案对错标记
        String title=bean.content;
        // Numbered against this container's own child count, like the other builders.
        title=mLlTestMessageBoxPanduan.getChildCount()+1+"."+title;
        String mstring=getType(bean.testTypeName);//不同的题型显示不同的文本
        SpannableStringBuilder builder = new SpannableStringBuilder(title+mstring);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan( ResourceUtils.getColor(R.color.colorPrimary));//前景色
        builder.setSpan(blueSpan, title.length(), (title+mstring).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvItemTestMessageTitle.setText(builder);
        // Only optionA and optionB are used, and the two rows are always labelled A and B whatever
        // the other option fields hold.
        String AString=bean.optionA;
        String BString=bean.optionB;
        String correctAnswer=bean.correctAnswer;//正确答案
        String mychoice=bean.studentAnswer;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,20,0,0);
        TextView mTVA=new TextView(this);
        // correctAnswer '1' colours A green and '2' colours B green; any other value leaves both
        // rows plain.
        if("1".equals(correctAnswer)){
            mTVA.setTextColor(ResourceUtils.getColor( R.color.text_green));
        }else {
            mTVA.setTextColor(ResourceUtils.getColor(R.color.text_content));
        }
        mTVA.setText("A. "+AString);
        mTVA.setTextSize(15);
        mllItemTestMessgaePdBox.addView(mTVA,params);
        TextView mTVB=new TextView(this);
        if("2".equals(correctAnswer)){
            mTVB.setTextColor(ResourceUtils.getColor( R.color.text_green));
        }else {
            mTVB.setTextColor(ResourceUtils.getColor( R.color.text_content));
        }
        mTVB.setTextSize(15);
        mTVB.setText("B. "+BString);
        mllItemTestMessgaePdBox.addView(mTVB,params);
        //正确答案和我的选择
        if(!StringUtils.isEmpty(correctAnswer) && !"undefined".equals(correctAnswer)) {
            // The digit is parsed and offset by 64, so '2' becomes 66 and is shown as 'B'.
            mTvDoTestMessageAnswer.setText("" + (char)(Integer.parseInt(correctAnswer)+64));
        }
        // Same rule as the other choice builders: the choice turns green with the true mark only
        // on an exact string match, and red with the false mark otherwise.
        if(!StringUtils.isEmpty(mychoice) && !"undefined".equals(mychoice)) {
            mTvDoTestMessageChoice.setText("" + (char)(Integer.parseInt(mychoice)+64));
        if(mychoice.equals(correctAnswer)) {
            mTvDoTestMessageChoice.setTextColor(ResourceUtils.getColor( R.color.text_green));
            iv_do_test_message_boolean.setImageResource(R.drawable.do_test_result_true);
        }else {
            iv_do_test_message_boolean.setImageResource(R.drawable.do_test_result_false);
            mTvDoTestMessageChoice.setTextColor(ResourceUtils.getColor( R.color.red));
        }
        }else {
            iv_do_test_message_boolean.setImageResource(R.drawable.do_test_result_false);
        }
        //4.添加到目的地
        mLlTestMessageBoxPanduan.addView(mview);
    }

    /**
     * 初始化问答题，答案由各选项拼接而成
     */
    private void initWenDa(TestMessageInfoBean.ExamListBean bean) {
        mLlTestMessageBoxWendaShow.setVisibility(View.VISIBLE);
        //1.获取父布局
        View mview= LayoutInflater.from(this).inflate(R.layout.item_do_test_message_wd,null);
        TextView mTvItemTestMessageTitle= (TextView) mview.findViewById(R.id.tv_item_do_test_message_wd_title);//题目
        TextView mTvDoTestMessageChoice=(TextView) mview.findViewById(R.id.tv_item_do_test_message_wd_choice);//我的选择
        TextView mTvDoTestMessageAnswer=(TextView) mview.findViewById(R.id.tv_item_do_test_message_wd_result);//正确选择
        String title=bean.content;

        // Numbered against this container's own child count, independent of the choice containers.
        title=mLlTestMessageBoxWenda.getChildCount()+1+"."+title;
        String mstring=getType(bean.testTypeName);//不同的题型显示不同的文本
        SpannableStringBuilder builder = new SpannableStringBuilder(title+mstring);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.colorPrimary));//前景色
        builder.setSpan(blueSpan, title.length(), (title+mstring).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvItemTestMessageTitle.setText(builder);
        // The student's answer is shown as raw text after the prefix, with no letter mapping.
        String mystring="我的回答："+bean.studentAnswer;//我的回答
        mTvDoTestMessageChoice.setText(mystring);
        // getWenDaString joins the non-empty options, each followed by a comma; when none exist
        // the answer line is left as inflated.
        String answerString=getWenDaString(bean);
        if(answerString.length()!=0){
            // Cuts the trailing comma: options 'sun' and 'moon' give 'sun,moon,', which is shown
            // as 'sun,moon'.
            String mystringAnswer= answerString.substring(0, answerString.length()-1);
            SpannableStringBuilder answerbuilder = new SpannableStringBuilder("答案："+mystringAnswer);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_green));
            // The span starts at 3, the length of the '答案：' prefix, so only the answer text after
            // it turns green.
            answerbuilder.setSpan(foregroundColorSpan,3, mystringAnswer.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDoTestMessageAnswer.setText(answerbuilder);
        }
        //4.添加到目的地
        mLlTestMessageBoxWenda.addView(mview);
    }

    /**
     * 获取全部选项内容
     * @param bean 后台bean类
     * @return List<String> 选项集合
     */
    private List<String> getAnsStrings(@NonNull TestMessageInfoBean.ExamListBean bean) {
        // Keeps options A to G in order and skips each empty one, so list positions, not field
        // names, decide the letters shown. With only A, B and D filled, the list has three entries
        // and D is displayed as 'C'.
        List<String> list=new ArrayList<>();
        if(!StringUtils.isEmpty(bean.optionA)) {
            list.add(bean.optionA);
        }
        if(!StringUtils.isEmpty(bean.optionB)) {
            list.add(bean.optionB);
        }
        if(!StringUtils.isEmpty(bean.optionC)) {
            list.add(bean.optionC);
        }
        if(!StringUtils.isEmpty(bean.optionD)) {
            list.add(bean.optionD);
        }
        if(!StringUtils.isEmpty(bean.optionE)) {
            list.add(bean.optionE);
        }
        if(!StringUtils.isEmpty(bean.optionF)) {
            list.add(bean.optionF);
        }
        if(!StringUtils.isEmpty(bean.optionG)) {
            list.add(bean.optionG);
        }
        return list;
    }
    /**
     * Builds the answer text for initWenDa from options A to G in field order.
     */
    private String getWenDaString(@NonNull TestMessageInfoBean.ExamListBean bean) {
        // Every non-empty option is followed by a comma, so a non-empty result always ends in one;
        // initWenDa relies on this when it cuts off the last character.
        String answerString="";
        if(!StringUtils.isEmpty(bean.optionA)) {
            answerString+=bean.optionA+",";
        }
        if(!StringUtils.isEmpty(bean.optionB)) {
            answerString+=bean.optionB+",";
        }
        if(!StringUtils.isEmpty(bean.optionC)) {
            answerString+=bean.optionC+",";
        }
        if(!StringUtils.isEmpty(bean.optionD)) {
            answerString+=bean.optionD+",";
        }
        if(!StringUtils.isEmpty(bean.optionE)) {
            answerString+=bean.optionE+",";
        }
        if(!StringUtils.isEmpty(bean.optionF)) {
            answerString+=bean.optionF+",";
        }
        if(!StringUtils.isEmpty(bean.optionG)) {
            answerString+=bean.optionG+",";
        }
        return answerString;
    }
    /**
     * 返回题型文本 1:认知，2:理解，3:分析，4:应用，5:评鉴与创造
     */
    private String getType(String typestring) {
        // Any value outside '1' to '5' returns the empty string, so the title gets no label and
        // its colour span covers nothing; e.g. '3' gives '(分析)'.
        String typeString="";
        switch (typestring){
            case "1":
                typeString="(认知)";
                break;
            case "2":
                typeString="(理解)";
                break;
            case "3":
                typeString="(分析)";
                break;
            case "4":
                typeString="(应用)";
                break;
            case "5":
                typeString="(评鉴与创造)";
                break;
        }
        return typeString;
    }
}
