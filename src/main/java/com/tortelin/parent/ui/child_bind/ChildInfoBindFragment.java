/*
 * Collects what is needed to bind a child to a parent: a school picked on a separate search
 * screen, a grade and class from a dialog filled by that school's class list, the child's name, an
 * account field and the parent's relation. The school comes back through onActivityResult into
 * setSchool, which clears any earlier grade and class and loads the new class list that the class
 * dialog needs. The confirm button runs isInfoFinish, which sends the user to the first unfilled
 * item, before bindChildByInfo posts everything. On success the host activity is finished with a
 * result that depends on the login flag.
 */
package com.tortelin.parent.ui.child_bind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.SchoolListResponse;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.callbacks.SimpleTextWatch;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.ui.fragment.SchoolSearchFragment;
import com.tortelin.util.To;
import com.tortelin.view.dialog.SelectClzDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ChildInfoBindFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvChildSchool;
    private TextView mTvChildClass;
    private TextView mTvIdentity;
    private EditText mEdtChildName;

    /**
     * Set true only after the school's class list loads with code 100 and non-null data, and false
     * when that load fails; selectClass refuses to open until it is true.
     */
    private boolean schoolSelected = false;
    private SchoolListResponse.School selectedSchool;
    private ClassListResponse.Grade selectedGrade;
    private ClassListResponse.Class selectedClass;
    /**
     * Grades of the current school, each holding its classes; null until a class list load
     * succeeds, and isInfoFinish treats null or empty as no usable school.
     */
    private List<ClassListResponse.Grade> selectedSchoolGrade;

    private String childName = "";
    private String childAccount = "";
    /**
     * Relation to the child as a 1-based position in identities, or -1 while nothing is picked;
     * for example picking the second entry stores 2.
     */
    private int selectedIdentity = -1;
    /**
     * Request code for the school search screen; onActivityResult only reacts to results carrying
     * this code.
     */
    private static final int REQUEST_CODE_SELECT_SCHOOL = 3301;
    private String[] identities = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他监护人"};
    private EditText mEdtChildAccount;
    /**
     * These three values come from the host through the setters and should be set before the user
     * submits, since bindChildByInfo sends them and the login flow puts the phone and password
     * into the result intent.
     */
    private boolean isLogin = false;
    private String parentPhone = "";
    private String parentPassword = "";

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public void setParentPassword(String parentPassword) {
        this.parentPassword = parentPassword;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, leaving the fragment machinery to add the view to container.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_child_info_bind, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Every lookup below goes through getView, so nothing is wired if the view is gone.
        if (getView() == null) return;

        mTvChildSchool = getView().findViewById(R.id.tv_child_school);
        mTvChildSchool.setOnClickListener(this);

        mTvChildClass = getView().findViewById(R.id.tv_child_class);
        mTvChildClass.setOnClickListener(this);

        mTvIdentity = getView().findViewById(R.id.tv_child_identity);
        mTvIdentity.setOnClickListener(this);

        mEdtChildName = getView().findViewById(R.id.edt_child_name);
        getView().findViewById(R.id.tv_sure).setOnClickListener(this);

        getView().findViewById(R.id.tv_notify).setOnClickListener(this);
        getView().findViewById(R.id.iv_select_identity).setOnClickListener(this);
        getView().findViewById(R.id.iv_select_class).setOnClickListener(this);
        getView().findViewById(R.id.iv_select_school).setOnClickListener(this);

        // The watchers copy the text into fields, so validation and the request read these strings
        // instead of querying the views.
        mEdtChildName.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                childName = s;
            }
        });

        mEdtChildAccount = getView().findViewById(R.id.edt_child_account);
        mEdtChildAccount.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                childAccount = s;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The school, class and identity rows each have a text id and an icon id that lead to the
        // same action.
        switch (v.getId()) {
            case R.id.tv_child_school:
            case R.id.iv_select_school:

                selectSchool();
                break;

            case R.id.tv_child_class:
            case R.id.iv_select_class:
                selectClass();
                break;

            case R.id.tv_child_identity:
            case R.id.iv_select_identity:
                showIdentitySelector();
                break;

            case R.id.tv_sure:
                if (isInfoFinish()) {
                    bindChildByInfo();
                }
                break;

            case R.id.tv_notify: //查看绑定指南
                // Returning here leaves onClick entirely, so no guide page opens without an
                // activity.
                if (getActivity() == null) return;
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("账号绑定指南")
                        .url(WebUrlManager.get().getData().h5_page_user_bindguid_url));
                break;
        }
    }

    /**
     * 通过填写的孩子信息绑定孩子
     */
    private void bindChildByInfo() {
        // Identity goes out twice: as its 1-based number in text and as its label; with
        // selectedIdentity 2 that is "2" and identities[1]. Grade, class and school come from the
        // objects isInfoFinish checked.
        RemoteModel.instance().postBindChildWithName(isLogin, parentPhone, parentPassword,
                selectedSchool.orgId, selectedGrade.gradeDsid, selectedClass.clzId,
                childName, String.valueOf(selectedIdentity), identities[selectedIdentity - 1],
                childAccount).subscribe(new Observer<ResponseBase>() {

            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase response) {
                if (response != null) {
                    // Code 100 is treated as success; any other code shows the server's message as
                    // a toast.
                    if (response.code == 100) {
                        // In the login flow the activity returns RESULT_OK with the parent's phone
                        // and password; otherwise it returns result code 100 with its own starting
                        // intent.
                        if (isLogin) {
                            To.s("绑定孩子成功");
                            Intent intent = new Intent();
                            intent.putExtra("key_parent_account", parentPhone);
                            intent.putExtra("key_parent_password", parentPassword);
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        } else {
                            To.s("添加孩子成功");
                            if (getActivity() != null) {
                                Intent intent = getActivity().getIntent();
                                getActivity().setResult(100, intent);
                                getActivity().finish();
                            }
                        }
                    } else To.s(response.message);
                } else To.s("添加孩子失败,请重新尝试");
            }

            @Override
            public void onError(Throwable e) {
                // Network or parsing failures show the same toast as a null response.
                To.s("添加孩子失败,请重新尝试");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 选择班级
     */
    private void selectClass() {
        // Both checks must pass before the dialog opens: the class list must have loaded and its
        // grade list must be present.
        if (!schoolSelected) {
            To.s("请先选择学校");
            return;
        }
        if (selectedSchoolGrade == null) {
            To.s("该学校暂无年级和班级信息");
            return;
        }
        if (getContext() != null) {
            new SelectClzDialog(getContext(), selectedSchoolGrade, new SelectClzDialog.OnClzSelectCallback() {
                @Override
                public void onClzSelect(ClassListResponse.Grade selectedGrade, ClassListResponse.Class selectedClass) {
                    // An incomplete choice is ignored, keeping any earlier grade and class;
                    // otherwise the label is the grade name followed by the class sn.
                    if (selectedGrade == null || selectedClass == null) return;

                    mTvChildClass.setText(selectedGrade.gradeName
                            .concat(selectedClass.clzSn));

                    ChildInfoBindFragment.this.selectedGrade = selectedGrade;
                    ChildInfoBindFragment.this.selectedClass = selectedClass;
                }
            }).show();
        }
    }

    /**
     * 选择学校
     */
    private void selectSchool() {
        if (getActivity() != null) {
            SchoolSearchFragment.startAct(getActivity(), REQUEST_CODE_SELECT_SCHOOL);
        }
    }

    /**
     * 是否信息填写完毕
     */
    private boolean isInfoFinish() {
        // Checks run in order school, class, name, identity; the first missing item shows a toast
        // and opens its picker or focuses its field, so each tap prompts for one thing only.
        if (selectedSchoolGrade == null) {
            To.s("请选择学校");
            selectSchool();
            return false;
        } else if (selectedSchoolGrade.size() == 0) {
            To.s("当前学校没有班级数据,请重新选择");
            selectSchool();
            return false;
        }

        if (selectedClass == null) {
            To.s("请选择班级");
            selectClass();
            return false;
        }

        if (TextUtils.isEmpty(childName)) {
            To.s("请输入孩子姓名");
            mEdtChildName.requestFocus();
            return false;
        }

        if (selectedIdentity < 0) {
            To.s("请选择身份");
            showIdentitySelector();
            return false;
        }

        return true;
    }

    private void showIdentitySelector() {
        if (getActivity() == null) return;
        OptionPicker picker = new OptionPicker(getActivity(), identities);
        picker.setCanceledOnTouchOutside(false);
        // Styling only: no divider width ratio, a white shadow and no top line.
        picker.setDividerRatio(0);
        picker.setShadowColor(0xffffffff, 40);
        picker.setDividerColor(Color.parseColor("#d2d2d2"));
        picker.setTopLineColor(0);
        picker.setCancelTextColor(Color.parseColor("#666666"));
        picker.setSubmitTextColor(getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#666666"));
        // The option wheel stops at both ends instead of wrapping around.
        picker.setCycleDisable(true);
        picker.setTextSize(18);
        picker.setTitleText("选择身份");
        picker.setTitleTextColor(getResources().getColor(R.color.text_title));
        picker.setTitleTextSize(18);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                mTvIdentity.setText(item);
                // The picker index is 0-based, so adding 1 stores the 1-based value; choosing the
                // fifth entry gives index 4 and selectedIdentity 5.
                selectedIdentity = index + 1;
            }
        });
        picker.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_SCHOOL) {
            // A null intent, as when the search screen returns with no extras, is dropped before
            // any cast.
            if (data == null) return;
            SchoolListResponse.School school = (SchoolListResponse.School) data.getSerializableExtra("EXTRA_DATA");
            // The school is read from the "EXTRA_DATA" extra and applied only together with
            // RESULT_OK.
            if (resultCode == Activity.RESULT_OK && school != null) {
                setSchool(school);
            }
        }
    }

    private void setSchool(SchoolListResponse.School school) {
        // Without a view nothing changes, including selectedSchool.
        if (getView() == null) return;
        selectedSchool = school;
        // Grade and class chosen for an earlier school are cleared here.
        selectedGrade = null;
        selectedClass = null;
        if (mTvChildClass != null) mTvChildClass.setText("");
        // Looks the label up again in case initViews has not assigned it yet.
        if (mTvChildSchool == null)
            mTvChildSchool = getView().findViewById(R.id.tv_child_school);
        mTvChildSchool.setText(selectedSchool.orgName);

        // The class list loads asynchronously; selectedSchoolGrade and schoolSelected change only
        // when the response arrives.
        RemoteModel.instance().getClassList(selectedSchool.orgId)
                .subscribe(new Observer<ClassListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ClassListResponse response) {
                        // A null response leaves both selectedSchoolGrade and schoolSelected as
                        // they were, with no toast.
                        if (response != null) {
                            if (response.code == 100 && response.data != null) {
                                selectedSchoolGrade = response.data;
                                schoolSelected = true;
                            } else {
                                To.s("获取班级数据失败");
                                schoolSelected = false;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s("获取班级数据失败");
                        // Only the flag is reset here; selectedSchoolGrade keeps whatever list it
                        // last held.
                        schoolSelected = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
