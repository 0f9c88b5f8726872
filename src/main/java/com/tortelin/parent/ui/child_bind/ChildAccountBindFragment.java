/*
 * Collects a child's account, password and name plus the guardian role the parent picks, checks
 * that all four are present, and posts a bind request. Text watchers copy each field into a string
 * field as the user types. The role picker stores a one-based index, which the request turns back
 * into a label and a numeric code. In login mode the host activity passes in the mode and the
 * parent credentials before submission. On a success code the host activity finishes with
 * RESULT_OK.
 */
package com.tortelin.parent.ui.child_bind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.callbacks.SimpleTextWatch;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ChildAccountBindFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdtAccount;
    private EditText mEdtPassword;
    private EditText mEdtName;
    private TextView mTvIdentity;
    /**
     * Copies of the edit texts kept current by the watchers below; they stay null until the user
     * types, which TextUtils.isEmpty treats as missing.
     */
    private String childAccount;
    private String childPassword;
    private String childName;
    private String parentAccount;
    private String parentPassword;
    /**
     * Selects between binding under the given parent credentials and plainly adding a child, both
     * in the request and in the result returned on success.
     */
    private boolean isLogin = false;
    /**
     * One-based index into identities, -1 until a role is picked; picking the first entry stores
     * 1, so bindChild reads identities[0] and sends the code "1".
     */
    private int selectedIdentity = -1;
    /**
     * The position of each label fixes its code: entry i is sent as code i + 1, so reordering this
     * list changes what the server receives.
     */
    private String[] identities = new String[]{"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他监护人"};

    public void setParentAccount(String parentAccount) {
        this.parentAccount = parentAccount;
    }

    public void setParentPassword(String parentPassword) {
        this.parentPassword = parentPassword;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_child_acctount_bind, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdtAccount = (EditText) getView().findViewById(R.id.edt_child_account);
        mEdtPassword = (EditText) getView().findViewById(R.id.edt_child_password);
        mEdtName = (EditText) getView().findViewById(R.id.edt_child_name);
        mTvIdentity = (TextView) getView().findViewById(R.id.tv_child_identity);
        mTvIdentity.setOnClickListener(this);
        getView().findViewById(R.id.tv_notify).setOnClickListener(this);
        getView().findViewById(R.id.iv_select_identity).setOnClickListener(this);
        getView().findViewById(R.id.tv_sure).setOnClickListener(this);
        mEdtAccount.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String message) {
                childAccount = message;
            }
        });
        mEdtPassword.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String message) {
                childPassword = message;
            }
        });
        mEdtName.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String message) {
                childName = message;
            }
        });
        // Pressing done on the name field, the last text input, moves straight on to choosing the
        // role.
        mEdtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    showIdentitySelector();
                // Returning false leaves the action unconsumed, so the keyboard's default done
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * 显示身份选择对话框
     */
    private void showIdentitySelector() {
        OptionPicker picker = new OptionPicker(getActivity(), identities);
        // The picker can only be closed with its own buttons, and cycling is off so the list stops
        // at its first and last entries.
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0f);
        picker.setShadowColor(Color.WHITE, 40);
        picker.setDividerColor(Color.parseColor("#d2d2d2"));
        picker.setTopLineColor(Color.TRANSPARENT);
        picker.setCancelTextColor(Color.parseColor("#666666"));
        picker.setSubmitTextColor(getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#666666"));
        picker.setCycleDisable(true);
        picker.setTextSize(18);
        picker.setTitleText("选择身份");
        picker.setTitleTextColor(getResources().getColor(R.color.text_title));
        picker.setTitleTextSize(18);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                mTvIdentity.setText(item);
                // Adding one keeps every picked value at 1 or more, so the unset check (< 0) in
                // isAccountFinish stays separate from real choices.
                selectedIdentity = index + 1;
            }
        });
        picker.show();
    }

    /**
     * Checks the fields in screen order and stops at the first missing one, focusing it or
     * reopening the picker. It returns true only when all four are set. Text of only spaces
     * passes, since isEmpty tests just for null or zero length.
     */
    private boolean isAccountFinish() {
        if (TextUtils.isEmpty(childAccount)) {
            To.s("请输入孩子账号");
            mEdtAccount.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(childPassword)) {
            To.s("请输入孩子密码");
            mEdtPassword.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(childName)) {
            To.s("请输入孩子姓名");
            mEdtName.requestFocus();
            return false;
        }
        if (selectedIdentity < 0) {
            To.s("请选择家长身份");
            showIdentitySelector();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (isAccountFinish())
                    bindChild();
                break;
            case R.id.tv_notify:
                // The guide page address is read from WebUrlManager's loaded data at click time.
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .title("账号绑定指南").url(WebUrlManager.get().getData().h5_page_user_bindguid_url));
                break;
            case R.id.iv_select_identity:
            case R.id.tv_child_identity:
                showIdentitySelector();
                break;
        }
    }

    /**
     * 发起绑定儿童信息请求
     */
    private void bindChild() {
        // Sends both the role label and its numeric code. Here selectedIdentity is at least 1,
        // because this runs only after isAccountFinish passed, so the array index cannot be -1.
        RemoteModel.instance().postBindChild(isLogin,parentAccount, parentPassword, identities[selectedIdentity - 1], childName, childPassword, childAccount, String.valueOf(selectedIdentity))
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (null != responseBase) {
                            // Code 100 is treated as success; any other code shows the server's
                            // own message.
                            if (responseBase.code == 100) {
                                if (isLogin){
                                    To.s("绑定孩子成功");
                                    Intent intent=new Intent();
                                    // In login mode the caller gets the parent credentials back as
                                    // result extras, under the host activity's keys.
                                    intent.putExtra(ChildBindActivity.KEY_PARENT_ACCOUNT,parentAccount);
                                    intent.putExtra(ChildBindActivity.KEY_PARENT_PASSWORD,parentPassword);
                                    getActivity().setResult(Activity.RESULT_OK,intent);
                                    getActivity().finish();
                                } else {
                                    To.s("添加孩子成功");
                                    // Outside login mode the activity's own launching intent is
                                    // returned unchanged as the result data.
                                    Intent intent=getActivity().getIntent();
                                    getActivity().setResult(Activity.RESULT_OK,intent);
                                    getActivity().finish();
                                }
                            } else {
                                To.s(responseBase.message);
                            }
                        } else
                            To.s("添加孩子失败,请重新尝试");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures show the same toast as a null response.
                        To.s( "添加孩子失败,请重新尝试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
