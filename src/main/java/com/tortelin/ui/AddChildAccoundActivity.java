/*
 * Lets a parent bind a child to their account in one of two ways and then returns a result to the
 * caller. startMe launches the screen with a login flag and the parent's credentials, and onCreate
 * reads them and preselects the first relation. The user picks a relation from two radio groups
 * that onCheckedChanged keeps mutually exclusive, or types one; this sets the chooseType label and
 * the parent_type code. On the add button, onClick validates the fields of the current BindType
 * and calls BingChildTask, which posts through RemoteModel and finishes with a result. The chosen
 * school comes back in onActivityResult, which loads the class list that the class dialog offers.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.SchoolListResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.IntentBuilder;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.SchoolSearchFragment;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.SelectClzDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * <p>
 * Description:绑定用户的孩子
 */

@Layout(R.layout.activity_addchildaccount)
public class AddChildAccoundActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra keys, used both when launching and in the result intent sent back after a
     * logged-in bind.
     */
    public static final String EXTRA_PHONE = "EXTRA_PHONE";
    public static final String EXTRA_PWD = "EXTRA_PWD";
    public static final String EXTRA_ISLOGIN = "EXTRA_ISLOGIN";

    @Bind(R.id.childacount_radiogroup1)
    RadioGroup childacountRadiogroup1;
    @Bind(R.id.childacount_radiogroup2)
    RadioGroup childacountRadiogroup2;
    @Bind(R.id.edt_childaccount_other_type)
    EditText edtChildaccountOtherType;
    @Bind(R.id.tv_childaccount_add_account)
    TextView tvChildaccountAddAccount;
    @Bind(R.id.edt_childaccound_account)
    EditText edtChildaccoundAccount;
    @Bind(R.id.tv_childaccount_add_pwd)
    TextView tvChildaccountAddPwd;
    @Bind(R.id.edt_childaccount_pwd)
    EditText edtChildaccountPwd;
    @Bind(R.id.tv_childaccount_add_name)
    TextView tvChildaccountAddName;
    @Bind(R.id.edt_childaccound_name)
    EditText edtChildaccoundName;
    @Bind(R.id.tv_childaccount_add)
    TextView tvChildaccountAdd;
    @Bind(R.id.rabtn_childaccount_father)
    RadioButton father;
    @Bind(R.id.rabtn_childaccount_mother)
    RadioButton mother;
    @Bind(R.id.rabtn_childaccount_grandpa)
    RadioButton grandpa;
    @Bind(R.id.rabtn_childaccount_grandma)
    RadioButton grandma;
    @Bind(R.id.rabtn_childaccount_grandfather)
    RadioButton grandfather;
    @Bind(R.id.rabtn_childaccount_grandmother)
    RadioButton grandmother;
    @Bind(R.id.image_passwd_open_eye)
    ImageView open_eye;
    @Bind(R.id.tv_number_bind)
    TextView tv_number_bind;
    @Bind(R.id.tv_message_bind)
    TextView tv_message_bind;
    @Bind(R.id.ll_number_bind)
    LinearLayout ll_number_bind;
    @Bind(R.id.ll_message_bind)
    LinearLayout ll_message_bind;


    @Bind(R.id.tv_childaccound_address)
    TextView tv_address;
    @Bind(R.id.tv_childaccound_school)
    TextView tv_school;
    @Bind(R.id.tv_childaccound_class)
    TextView tv_class;
    @Bind(R.id.tv_childaccount_to_bindinfo)
    TextView tv_bindinfo;
    @Bind(R.id.edt_childaccound_childname)
    EditText et_childname;
    @Bind(R.id.edt_childaccound_numxt)
    EditText et_child_num;
    @Bind(R.id.tv_please_clz)
    TextView tv_please_clz;
    @Bind(R.id.tv_please_school)
    TextView tv_please_school;

    int id = 0;
    /**
     * Set while one group is being cleared because the other group was checked, so the callbacks
     * that clearCheck fires are ignored instead of clearing back.
     */
    private boolean changeGroup = false;
    /**
     * Relation label sent to the server: a radio button's text, or the trimmed free text once
     * submit runs.
     */
    private String chooseType = "";
    private boolean isShowPwd = false;
    /**
     * When true, a successful bind returns the parent's phone and password to the caller.
     */
    private boolean isLogin = false;
    String mobile_no = "";
    String parent_password = "";
    /**
     * Relation code sent with the request: 1 to 6 for father, mother, grandpa, grandma,
     * grandfather and grandmother, and 7 after the free-text field is tapped.
     */
    private String parent_type = "1";
    /**
     * Grades with their classes for the chosen school; null until loaded, or when the server
     * returned none, which blocks the class dialog.
     */
    private List<ClassListResponse.Grade> mClassListBeanData;
    /**
     * Set once a school is picked; needed to open the class dialog and, in BindType 2, to submit.
     */
    private boolean isChoiceSchool = false;
    private boolean isChoiceClass = false;
    private int schooldID = 0;
    private int gradeId = 0;
    private int clzId = 0;
    /**
     * 1 binds by the child's account and password, 2 by school, class and name; the two tabs in
     * onClick switch it.
     */
    private int BindType = 1;
    private String child_num = "0";
    private String childname;
    /**
     * Matched in onActivityResult to recognise the school picker's reply.
     */
    private static final int REQUEST_CODE_SELECT_SCHOOL = 3301;

    /**
     * A null activity makes this do nothing. With a non-null fragment the launch goes through the
     * fragment, so the result reaches that fragment's onActivityResult rather than the activity's.
     */
    public static void startMe(@NonNull Activity activity, @Nullable Fragment fragment, int requestCode,boolean isLogin,
                               @Nullable String mobile_no,@Nullable String parent_password){
        if (activity == null) {
            return;
        }
        Intent intent = new IntentBuilder(activity, AddChildAccoundActivity.class)
                .put(EXTRA_PHONE,mobile_no)
                .put(EXTRA_PWD,parent_password)
                .put(EXTRA_ISLOGIN,  isLogin)
                .build();
        if (fragment == null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Last picked grade and class, given to the dialog as its default selection and cleared when
     * the school changes.
     */
    ClassListResponse.Grade selectGrade;
    ClassListResponse.Class selectClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras overwrite the field defaults; a missing string extra yields null rather than the
        // empty default.
        if (getIntent() != null) {
            isLogin = getIntent().getBooleanExtra(EXTRA_ISLOGIN, false);
            mobile_no = getIntent().getStringExtra(EXTRA_PHONE);
            parent_password = getIntent().getStringExtra(EXTRA_PWD);
        }
        titleView.setTitle("账号绑定");
        tv_bindinfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //添加下划线
        tv_bindinfo.getPaint().setAntiAlias(true);//添加抗锯齿
        // findView checks the father button, which fires onCheckedChanged and so sets the initial
        // relation code to 1.
        findView();

        edtChildaccountPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The eye toggle shows only while the password has text; deleting the last
                // character hides it again.
                if (StringUtils.isEmpty(edtChildaccountPwd.getText().toString())) {
                    open_eye.setVisibility(View.INVISIBLE);
                } else {
                    open_eye.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Listeners are attached before father is checked, so onCheckedChanged sees that initial
     * check.
     */
    private void findView() {
        childacountRadiogroup1.setOnCheckedChangeListener(this);
        childacountRadiogroup2.setOnCheckedChangeListener(this);
        father.setChecked(true);
        chooseType = father.getText().toString();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This runs before the guards, so every callback, including the ones with id -1 from
        // clearCheck, empties the free-text field.
        edtChildaccountOtherType.setText("");
        // clearCheck reports -1 as the checked id; such calls stop here and leave the relation
        // unchanged.
        if (group == null || checkedId <= -1) {
            return;
        }
        if (changeGroup) {
            return;
        }
        if (group == childacountRadiogroup1) {
            // Example: with grandma checked in group 2, checking mother in group 1 clears group 2
            // under this flag, then sets the label to mother's text and the code to 2.
            changeGroup = true;
            childacountRadiogroup2.clearCheck();
            changeGroup = false;

            if (checkedId == R.id.rabtn_childaccount_father) {//父亲
                chooseType = father.getText().toString();
                parent_type = "1";
            } else if (checkedId == R.id.rabtn_childaccount_mother) {//母亲
                chooseType = mother.getText().toString();
                parent_type = "2";
            } else if (checkedId == R.id.rabtn_childaccount_grandpa) {//爷爷
                parent_type = "3";
                chooseType = grandpa.getText().toString();
            }

        } else if (group == childacountRadiogroup2) {
            changeGroup = true;
            childacountRadiogroup1.clearCheck();
            changeGroup = false;

            if (checkedId == R.id.rabtn_childaccount_grandma) {//奶奶
                parent_type = "4";
                chooseType = grandma.getText().toString();
            } else if (checkedId == R.id.rabtn_childaccount_grandfather) {//外公
                parent_type = "5";
                chooseType = grandfather.getText().toString();
            } else if (checkedId == R.id.rabtn_childaccount_grandmother) {//外婆
                parent_type = "6";
                chooseType = grandmother.getText().toString();
            }
        }
    }


    @OnClick({R.id.tv_childaccount_add, R.id.image_passwd_open_eye, R.id.tv_number_bind, R.id.tv_message_bind, R.id.edt_childaccount_other_type,R.id.ll_bind_child_choice_address,R.id.ll_bind_child_choice_school,R.id.ll_bind_child_choice_class,R.id.tv_childaccount_to_bindinfo})
    public void onClick(View view) {
        // Single handler for every clickable id bound in the view binder.
        switch (view.getId()) {
            case R.id.tv_childaccount_to_bindinfo:
                // Opens the bind guide page at the URL that WebUrlManager holds.
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(AddChildAccoundActivity.this).title("账号绑定指南").url(WebUrlManager.get().getData().h5_page_user_bindguid_url));
                break;

            case R.id.tv_childaccount_add:
                String account = edtChildaccoundAccount.getText().toString();
                String pwd = edtChildaccountPwd.getText().toString();
                String parent_name = edtChildaccoundName.getText().toString();
                String otherType = edtChildaccountOtherType.getText().toString();
                // childname and child_num go into fields because the name-based request in
                // BingChildTask reads them there.
                childname = et_childname.getText().toString();
                child_num = et_child_num.getText().toString().trim();

                // Exactly one of a checked relation and the free-text field may be given. Free
                // text, when given, replaces chooseType; code "7" marks that chooseType came from it.
                if (StringUtils.isEmpty(chooseType) && StringUtils.isEmpty(otherType.trim())) {
                    To.s("请选择或输入家长身份");
                    return;
                } else if (!"7".equals(parent_type) && !StringUtils.isEmpty(chooseType) && !StringUtils.isEmpty(otherType.trim())) {
                    To.s("请不要选择多个身份");
                    return;
                } else if (!StringUtils.isEmpty(otherType.trim())) {
                    chooseType = otherType.trim();
                }

                L.i(TAG, "chooseType=" + chooseType);

                // Only the inputs of the visible mode are checked; the other mode's fields are
                // ignored even if they hold text.
                if (BindType == 1) {
                    if (StringUtils.isEmpty(account)) {
                        To.s("请输入帐号");
                        return;
                    }
                    if (StringUtils.isEmpty(pwd)) {

                        To.s("请输入密码");
                        return;
                    }
                    // Rejects multibyte characters and spaces: with Android's UTF-8 default
                    // charset, "ab中123" has 6 chars but 8 bytes and fails, while "abc123" has 6 of
                    // each and passes.
                    if (pwd.length() != pwd.getBytes().length || pwd.contains(" ")) {
                        To.s("密码不能包含中文字符和空格");
                        return;
                    }
                    // Length is counted in characters, so 6 passes and 5 fails.
                    if (pwd.length() < 6) {

                        To.s("密码不能小于6位");
                        return;
                    }
                    if (StringUtils.isEmpty(parent_name)) {
                        To.s("请输入姓名");
                        return;
                    }
                    // A one-character name is rejected.
                    if (parent_name.length() < 2) {
                        To.s("请输入正确姓名");
                        return;
                    }
                    if (parent_name.contains(" ")) {
                        To.s("姓名不能包含空格");
                        return;
                    }
                } else if (BindType == 2) {
                    // isChoiceSchool becomes true when a school comes back from the picker;
                    // isChoiceClass only in the dialog callback.
                    if (!isChoiceSchool) {
                        To.s("请选择学校");
                        return;
                    }
                    if (!isChoiceClass) {
                        To.s("请选择班级");
                        return;
                    }
                    if (StringUtils.isEmpty(childname)) {
                        To.s("请输入姓名");
                        return;
                    }
                }

                // Checked after the inputs, so input errors are reported even when offline.
                if (NetworkUtils.isNetBreak()) {
                    To.s(R.string.network_break);
                    return;
                }

                // In BindType 2, parent_name, pwd and account are passed but that branch does not
                // send them.
                BingChildTask(isLogin, parent_name, pwd, account);

                break;
            case R.id.image_passwd_open_eye:
                //切换可见不可见
                if (!isShowPwd) {
                    // isShowPwd false means the text is currently masked, so this branch reveals
                    // it and shows the open-eye icon.
                    edtChildaccountPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    open_eye.setImageResource(R.drawable.btn_open_eye);
                } else {
                    edtChildaccountPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    open_eye.setImageResource(R.drawable.btn_close_eye);
                }
                isShowPwd = !isShowPwd;
                edtChildaccountPwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = edtChildaccountPwd.getText();
                if (charSequence != null) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.edt_childaccount_other_type:
                // Clearing both groups fires onCheckedChanged with -1 for each, and those
                // callbacks empty the free-text field; chooseType then takes the field's text as
                // it stands after them.
                childacountRadiogroup1.clearCheck();
                childacountRadiogroup2.clearCheck();
                parent_type = "7";
                chooseType = edtChildaccountOtherType.getText().toString();
                break;
            case R.id.ll_bind_child_choice_school:
                // The picked school returns through onActivityResult under
                // REQUEST_CODE_SELECT_SCHOOL.
                SchoolSearchFragment.startAct(this, REQUEST_CODE_SELECT_SCHOOL);
                break;
            case R.id.ll_bind_child_choice_class:
                // The dialog needs a chosen school and that school's loaded grades, so both are
                // checked first.
                if (!isChoiceSchool) {
                    To.s("请先选择学校");
                    return;
                }
                if (mClassListBeanData == null) {
                    To.s("该学校暂无年级和班级信息");
                    return;
                }
                // The dialog opens on the previous grade and class, if any.
                new SelectClzDialog(this, mClassListBeanData, new SelectClzDialog.OnClzSelectCallback() {
                    @Override
                    public void onClzSelect(ClassListResponse.Grade grade, ClassListResponse.Class clz) {
                        // A null grade or class keeps the previous selection.
                        if(grade == null || clz == null){
                            return;
                        }
                        tv_please_clz.setVisibility(View.INVISIBLE);
                        gradeId = grade.gradeDsid;
                        clzId = clz.clzId;
                        selectGrade = grade;
                        selectClass = clz;
                        isChoiceClass = true;
                        // The label joins the grade name directly to the class serial, with no
                        // separator.
                        tv_class.setText(grade.gradeName + clz.clzSn);
                    }
                }).setDefaultSelect(selectGrade,selectClass).show();
                break;
            case R.id.tv_number_bind:
                // Switching tabs swaps only the visible panel, the tab colours and BindType; text
                // already typed stays in both panels.
                ll_number_bind.setVisibility(View.VISIBLE);
                ll_message_bind.setVisibility(View.GONE);
                tv_number_bind.setTextColor(ResourceUtils.getColor(R.color.orange_emphasize));
                tv_message_bind.setTextColor(ResourceUtils.getColor(R.color.text_content));
                BindType = 1;
                break;
            case R.id.tv_message_bind:
                ll_number_bind.setVisibility(View.GONE);
                ll_message_bind.setVisibility(View.VISIBLE);
                tv_number_bind.setTextColor(ResourceUtils.getColor(R.color.text_content));
                tv_message_bind.setTextColor(ResourceUtils.getColor(R.color.orange_emphasize));
                BindType = 2;

                break;
        }
    }

    private void requestGetClass() {
        // Server code 100 with data stores the grade list; any other code clears it, so the class
        // row reports no classes. A null response or an error leaves the list as it was, which is
        // null right after a school change.
        RemoteModel.instance().getClassList(schooldID).subscribe(new Observer<ClassListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ClassListResponse classListBeanData) {
                if (classListBeanData != null) {
                    if (classListBeanData.code == 100 && classListBeanData.data != null) {
                        mClassListBeanData = classListBeanData.data;
                        isChoiceSchool = true;
                    } else {
                        mClassListBeanData = null;
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 绑定孩子
     */
    private void BingChildTask(final boolean isLogin, String parent_name, String pwd, final String account) {
        loadDialog.show();
        // The dialog shown above is dismissed in onNext and onError of each branch.
        if (BindType == 1) {
            // Account mode sends the child's account and password together with the parent's
            // phone, password, relation label and code.
            RemoteModel.instance().postBindChild(isLogin, mobile_no, parent_password, chooseType, parent_name, pwd, account, parent_type).subscribe(new Observer<ResponseBase>() {
                @Override
                public void onSubscribe(Disposable d) {
                    job(d);
                }

                @Override
                public void onNext(ResponseBase responseBase) {
                    loadDialog.dismiss();
                    if (responseBase == null) {
                        To.s("添加孩子失败,请重新尝试");
                        return;
                    }
                    // Code 100 means success; any other code shows the server's message and keeps
                    // the screen open for another try.
                    if (responseBase.code == 100) {
                        if (isLogin) {
                            To.s("绑定孩子成功");
                            // Logged-in callers get the phone and password back in a new intent;
                            // others get their launching intent back.
                            Intent intent = new IntentBuilder().put(EXTRA_PHONE, mobile_no).put(EXTRA_PWD, parent_password).build();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            To.s("添加孩子成功");
                            Intent intent = getIntent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                    } else {
                        To.s(responseBase.message);
                        return;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loadDialog.dismiss();
                    // Errors only close the dialog and log the message; the user sees no toast.
                    L.e(e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        } else if (BindType == 2) {
            // Name mode sends the school, grade and class ids picked earlier with the child's name
            // and number read from the fields.
            RemoteModel.instance().postBindChildWithName(isLogin, mobile_no, parent_password, schooldID, gradeId, clzId, childname, parent_type, chooseType, child_num).subscribe(new Observer<ResponseBase>() {
                @Override
                public void onSubscribe(Disposable d) {
                    job(d);
                }

                @Override
                public void onNext(ResponseBase responseBase) {
                    loadDialog.dismiss();
                    if (responseBase == null) {
                        To.s("添加孩子失败,请重新尝试");
                        return;
                    }
                    if (responseBase.code == 100) {
                        if (isLogin) {
                            To.s("绑定孩子成功");
                            Intent intent = new IntentBuilder().put(EXTRA_PHONE, mobile_no).put(EXTRA_PWD, parent_password).build();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            To.s("添加孩子成功");
                            Intent intent = getIntent();
                            // The result code on this path is 100, while the account branch uses
                            // RESULT_OK in the same case.
                            setResult(100, intent);
                            finish();
                        }
                    } else {
                        To.s(responseBase.message);
                        return;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loadDialog.dismiss();
                }

                @Override
                public void onComplete() {
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only school-picker results are handled; the picked school arrives as a Serializable
        // under EXTRA_DATA.
        if(requestCode == REQUEST_CODE_SELECT_SCHOOL){
            if(data == null){
                return;
            }
            SchoolListResponse.School school = (SchoolListResponse.School)data.getSerializableExtra("EXTRA_DATA");
            // A cancelled pick or a missing school keeps the current choice.
            if(resultCode != Activity.RESULT_OK || school == null){
                return;
            }
            // Picking the same school again keeps the loaded classes and the current class choice.
            if(schooldID == school.orgId){
                return;
            }
            tv_school.setText(school.orgName);
            schooldID = school.orgId;
            // A new school voids the class choice. Label, flags, dialog defaults and the old
            // school's class list are reset before the list is reloaded.
            tv_class.setText("");
            isChoiceSchool = true;
            isChoiceClass = false;
            selectGrade = null;
            selectClass = null;
            mClassListBeanData = null;
            tv_please_school.setVisibility(View.INVISIBLE);
            tv_please_clz.setVisibility(View.VISIBLE);
            // The reload runs after the reset, so its result fills the cleared list.
            requestGetClass();
        }
    }
}
