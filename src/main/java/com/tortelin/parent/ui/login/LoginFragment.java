/*
 * Signs a parent in with a phone number and password, or with face verification followed by
 * fetching the stored password. Text watchers copy what the user types into the account and
 * password fields. Every sign-in path passes an Observable of LoginResponse to login(), which
 * branches on the response code. Success saves the account for prefill, sets a push alias and
 * opens the main screen. Code 309 sends the user to child binding; that reply and the face-check
 * reply come back through onActivityResult, forwarded by the host activity.
 */
package com.tortelin.parent.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.FaceBindStatusResponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.UserPwdResponse;
import com.tortelin.manager.AcM;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.callbacks.SimpleTextWatch;
import com.tortelin.parent.ui.child_bind.ChildBindActivity;
import com.tortelin.ui.VerifieFaceActivity;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LoginFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * onActivityResult checks these request codes to tell a child-binding reply from a
     * face-verification reply.
     */
    static final int REQUEST_CODE_BIND_CHILD = 100;// 绑定孩子
    static final int REQUEST_CODE_VERIFIE_FACE = 101;

    private EditText mEdtAccount;
    private EditText mEdtPassword;
    private ImageView mIvPasswordShowType;

    /**
     * The watchers in onViewCreated keep these in sync with the edit texts, and every request
     * reads these fields rather than the views.
     */
    private String account = "";
    private String password = "";
    /**
     * Read once, when the fragment is constructed, from the value stored under the JPush id key,
     * and sent with every login request.
     */
    private String imei = SpUtils.getString("tortelin", "JPushid", "");
    private ImageView mIvAccount;
    private ImageView mIvPassword;
    /**
     * Set only when the host activity implements the controller. It stays null otherwise, and the
     * register link then does nothing.
     */
    private ILoginController mController;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof ILoginController) {
            mController = (ILoginController) getActivity();
        }
        getView().findViewById(R.id.tv_register_now).setOnClickListener(this);
        getView().findViewById(R.id.tv_login).setOnClickListener(this);
        mIvPasswordShowType = getView().findViewById(R.id.iv_password_show_type);
        mIvPasswordShowType.setOnClickListener(this);
        getView().findViewById(R.id.tv_forget_password).setOnClickListener(this);
        getView().findViewById(R.id.iv_login_by_face).setOnClickListener(this);

        mIvAccount = getView().findViewById(R.id.iv_account_title);
        mIvPassword = getView().findViewById(R.id.iv_password_title);

        mEdtAccount = getView().findViewById(R.id.edt_account);
        // Pre-fills the account saved after the last successful login and moves the cursor to its
        // end.
        account = SpUtils.getString("2.0_loginmobileData", "");
        mEdtAccount.setText(account);
        // The account title icon is enabled only while the account field is empty; the password
        // icon follows the same rule in its watcher.
        mIvAccount.setEnabled(TextUtils.isEmpty(account));
        mEdtAccount.setSelection(account.length());
        // setText above runs before this watcher is added, so the prefill does not fire it;
        // account already holds that value.
        mEdtAccount.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                account = s;
                mIvAccount.setEnabled(TextUtils.isEmpty(s));
            }
        });
        mEdtPassword = getView().findViewById(R.id.edt_password);
        mEdtPassword.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                password = s;
                mIvPassword.setEnabled(TextUtils.isEmpty(s));
            }
        });
        mEdtPassword.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_by_face:// 人脸登录
                // Face login first checks the number locally, then asks the server whether the
                // account has a bound face. Only a true answer opens face verification, whose
                // result returns under REQUEST_CODE_VERIFIE_FACE.
                if (isReadyBeforeFaceIn()) {
                    RemoteModel.instance().getUserBindFaceStatus(account)
                            .subscribe(new Observer<FaceBindStatusResponse>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    job(d);
                                }

                                @Override
                                public void onNext(FaceBindStatusResponse value) {
                                    loadDialog.dismiss();
                                    // A null response, null data and false all lead to the same
                                    // message: no such account, or no bound face.
                                    if (value == null || value.data == null || !value.data) {
                                        To.s("账号不存在或未绑定人脸");
                                        return;
                                    }
                                    VerifieFaceActivity.startMe(getActivity(), 1,
                                            account, REQUEST_CODE_VERIFIE_FACE);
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
                break;
            case R.id.tv_register_now:// 立即注册
                if (mController != null) {
                    // Trimmed so that surrounding spaces do not reach the register page.
                    mController.showRegisterFragment(account.trim());
                }
                break;
            case R.id.tv_login:// 登录
                if (isFinishInfo()) {
                    login(RemoteModel.instance().postLogin(account, password, imei));
                }
                break;
            case R.id.iv_password_show_type:
                // Only the exact hidden-password type switches to visible; any other type switches
                // to hidden. Changing the input type moves the cursor, so it is put back at the
                // end using the tracked password length.
                if (mEdtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEdtPassword.setSelection(password.length());
                    mIvPasswordShowType.setImageResource(R.drawable.login_visual_icon_sel);
                } else {
                    mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEdtPassword.setSelection(password.length());
                    mIvPasswordShowType.setImageResource(R.drawable.login_visual_icon_nor);
                }
                break;
            case R.id.tv_forget_password:
                RetrievePasswordActivity.launcher(getActivity(), account);
                break;
        }
    }

    /**
     * Checks the account for face login against the full number pattern, where isFinishInfo checks
     * only the length.
     */
    private boolean isReadyBeforeFaceIn() {
        if (TextUtils.isEmpty(account)) {
            To.s("请输入手机号码");
            mEdtAccount.requestFocus();
            return false;
        }else if(!isChinaPhoneLegal(account)){
            To.s("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * The checks run in order and stop at the first failure with a toast. Passwords of 6 and 20
     * characters pass, while 5 or 21 fail. Any 11-character account passes here, for example
     * 12345678901.
     */
    private boolean isFinishInfo() {
        if (TextUtils.isEmpty(account)) {
            To.s("请输入手机号码");
            mEdtAccount.requestFocus();
            return false;
        }
        if (account.length() != 11) {
            To.s("请输入正确的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            To.s("请输入密码");
            mEdtPassword.requestFocus();
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            To.s("密码必须在6-20位之间");
            mEdtPassword.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Matches a whole string made of one of the listed three-digit prefixes followed by exactly
     * eight digits, so 11 characters in all. For example, 13812345678 matches through 13[0-9],
     * while 12812345678 and 1381234567 do not. The pattern is compiled again on every call.
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        String regExp = "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(166)|(17[3,5,6,7,8])|(18[0-9])|(19[8,9]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * The host calls this after registration, possibly before this page's views exist, hence the
     * null checks. Setting the text fires the watchers, which update the fields that login() later
     * saves. The request itself always uses the passed values.
     */
    public void onRegisterSuccess(String account, String password) {
        if(mEdtAccount != null)
        mEdtAccount.setText(account);
        if(mEdtPassword != null)
        mEdtPassword.setText(password);
        login(RemoteModel.instance().postLogin(account, password, imei));
    }

    /**
     * Shared handler for password, face and post-registration logins. It subscribes to the given
     * request and hands the subscription to job.
     */
    private void login(Observable<LoginResponse> observable) {
        observable.subscribe(new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(LoginResponse value) {
                if (value == null) {
                    To.s("登录失败,请稍后再试或联系客服人员");
                    return;
                }
                // Code 1 is success, 309 means no child is bound yet, and any other code shows the
                // server message.
                switch (value.code) {
                    case 1:
                        AcM.get().onLoginSuccess(value);
                        // The account saved here is what onViewCreated pre-fills on the next
                        // visit.
                        SpUtils.putString("2.0_loginmobileData", account);
                        LoginResponse.Data data = value.data;
                        // The push alias is the user id. Any exception while setting it is
                        // swallowed so that navigation still happens.
                        if (data != null && data.appUserVo != null)
                            try {
                                JPushInterface.setAlias(Objects.requireNonNull(getContext()), String.valueOf(data.appUserVo.userId), null);
                            } catch (Exception e) {
                            }
                        To.s(StringUtils.isEmpty(value.message) ? "登录成功" : value.message);

                        //成功 关闭界面
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        // Finishing the host removes the login screen from the back stack once the
                        // main screen is open.
                        getActivity().finish();
                        break;
                    case 309:// 未绑定孩子
                        To.s("您还未绑定孩子，请先绑定孩子");
                        // Passes the account and password on. The reply comes back under
                        // REQUEST_CODE_BIND_CHILD, and its extras supply the credentials for the
                        // retry.
                        ChildBindActivity.launcher(getActivity(), REQUEST_CODE_BIND_CHILD, account, password);
                        break;
                    default:
                        To.s(value.message);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                To.s(R.string.request_data_error);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's Done action submits, and only after the same checks as the login
        // button. Returning false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_DONE && isFinishInfo()) {
            login(RemoteModel.instance().postLogin(account, password, imei));
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful face check, the password is fetched from the server and chained with
        // flatMap into a normal login, so login() sees a single LoginResponse stream.
        if (requestCode == REQUEST_CODE_VERIFIE_FACE && resultCode == Activity.RESULT_OK) {
            login(RemoteModel.instance().getUserPassword(account)
                    .flatMap(new Function<UserPwdResponse, ObservableSource<LoginResponse>>() {
                        @Override
                        public ObservableSource<LoginResponse> apply(UserPwdResponse res) throws Exception {
                            return RemoteModel.instance().postLogin(account, res.data, imei);
                        }
                    }));

        } else if (requestCode == REQUEST_CODE_BIND_CHILD && resultCode == Activity.RESULT_OK && data != null) {
            // Both fields are replaced by the extras even when those turn out empty. Only a reply
            // carrying both values fills the views and triggers a login.
            account = data.getStringExtra("key_parent_account");
            password = data.getStringExtra("key_parent_password");
            if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
                if (mEdtAccount != null) {
                    mEdtAccount.setText(account);
                    mEdtAccount.setSelection(account.length());
                }
                if (mEdtPassword != null) {
                    mEdtPassword.setText(password);
                    mEdtPassword.setSelection(password.length());
                }
                login(RemoteModel.instance().postLogin(account, password, imei));
            }
        }
    }
}
