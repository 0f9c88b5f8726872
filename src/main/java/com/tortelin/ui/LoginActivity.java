/*
 * Runs one screen that holds both a login pane and a registration pane, switched through two tab
 * rows. A watcher on each input recolours its icon and divider as the field goes empty or
 * non-empty, and a single onClick dispatches on view id to validate input and start remote calls
 * made through RemoteModel observables. A successful login is stored in a field and signalled as
 * message 100 on h; onHandleMsg then sets the push alias, opens MainActivity and finishes this
 * activity. Face verification and child binding return through onActivityResult and re-enter the
 * login path. A layout-change listener, added half a second after the first layout, shifts the
 * panel and container margins whenever the panel sits above its first measured position.
 */
package com.tortelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.FaceBindStatusResponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.UserPwdResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.AcM;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.RequestCode;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.CountDownButton;
import com.tortelin.view.dialog.EditTextDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * desc:登录主界面
 */
@Layout(value = R.layout.activity_login, isSwipeBack = false)
public class LoginActivity extends BaseActivity {

    /**
     * Built from the runtime class name, so a subclass would log under its own name; it is used
     * only in the registration error log.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Package-private so the view binder in the same package can assign it; all bound fields are
     * null until binding runs and again after unbind.
     */
    @Bind(R.id.edt_login_mobile)
    EditText edt_mobile;

    @Bind(R.id.edt_login_passwd)
    EditText edt_passwd;

    @Bind(R.id.login_rl_main)
    LinearLayout ll_login_register;

    @Bind(R.id.tv_login_login)
    TextView tv_login;

    @Bind(R.id.view_login_login)
    View view_login;

    @Bind(R.id.tv_login_register)
    TextView tv_register;

    @Bind(R.id.view_login_register)
    View view_register;

    @Bind(R.id.image_login_login_account)
    ImageView image_loginAccount;

    @Bind(R.id.image_login_login_passwd)
    ImageView image_loginPasswd;

    @Bind(R.id.tv_login_login_complete)
    TextView tv_loginComplete;

    @Bind(R.id.frame_login_login)
    LinearLayout ll_login;

    @Bind(R.id.image_login_register_account)
    ImageView image_registerAccount;

    @Bind(R.id.image_login_register_passwd)
    ImageView image_registerPasswd;

    @Bind(R.id.edt_login_register_mobile)
    EditText edt_registerMobile;

    @Bind(R.id.edt_login_register_code)
    EditText edt_registerCode;

    @Bind(R.id.btn_register_verification_code)
    CountDownButton btn_verificationCode;

    @Bind(R.id.edt_login_register_passwd)
    EditText edt_registerPasswd;

    @Bind(R.id.btn_register_pwd_mask)
    ImageView btn_register_pwd_mask;

    @Bind(R.id.btn_login_pwd_mask)
    ImageView btn_login_pwd_mask;

    @Bind(R.id.tv_register_rule)
    TextView tv_registerRule;

    @Bind(R.id.tv_login_register_complete)
    TextView tv_registerComplete;

    @Bind(R.id.frame_login_register)
    LinearLayout ll_register;

    @Bind(R.id.ll_container)
    ViewGroup ll_container;

    @Bind(R.id.frame_login_register_ghost)
    View register_ghost;
    @Bind(R.id.btn_change_ip)
    View btn_change_ip;

    @Bind(R.id.rl_other_login_way)
    RelativeLayout rl_other_login_way;

    @Bind(R.id.divider_login_phone)
    View divider_login_phone;
    @Bind(R.id.divider_login_pwd)
    View divider_login_pwd;

    @Bind(R.id.divider_register_phone)
    View divider_register_phone;
    @Bind(R.id.divider_register_validate)
    View divider_register_validate;
    @Bind(R.id.divider_register_pwd)
    View divider_register_pwd;

    /**
     * Current eye-toggle state for each pane, where false means the text is masked; only
     * switchPwdMask flips these.
     */
    private boolean isShowRegisterPwd = false;
    private boolean isShowLoginPwd = false;

    /**
     * Carries the successful login response from requestLogin's onNext to onHandleMsg, which reads
     * it when message 100 arrives.
     */
    private LoginResponse loginResponse;

    /**
     * Tap-burst state shared by every fastMultiClick caller, the logo and the debug path of the
     * login button. Taps on one therefore count toward the other: two quick logo taps followed by
     * a login tap within 500 ms reach a count of 3.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;
    /**
     * originalY is the panel's screen Y at first layout, and heightDiff is the registration
     * ghost's height minus the login pane, the other-login row and 10dp. Both stay 0 until the
     * posted runnable in initViewParams has run.
     */
    private int originalY = 0;
    private int heightDiff = 0;
    /**
     * Static, so each value is converted from dp to pixels once, when the class is initialised,
     * and never updated afterwards.
     */
    private static int dp5 = DensityUtils.dp2px(5);
    private static int dp20 = DensityUtils.dp2px(20);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound fields are used right after super.onCreate, so they must already be bound when
        // it returns.
        super.onCreate(savedInstanceState);
        tv_login.getPaint().setFakeBoldText(true);
        initClick();
        // loginHistory runs after initClick so that the mobile watcher is already attached when
        // the stored number is filled in; that setText also turns the divider to the primary
        // colour.
        loginHistory();
        initViewParams();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loginHistory() {
        String hisSt = SpMethod.getLastLoginMobile();
        if (!StringUtils.isEmpty(hisSt)) {
            edt_mobile.setText(hisSt);
            image_loginAccount.setImageResource(R.drawable.account_pre);
        }
    }

    private void initViewParams() {
        // The address-switch button is shown only while L.isPrintLog() is true.
        btn_change_ip.setVisibility(L.isPrintLog() ? View.VISIBLE : View.GONE);
        // Posting defers the measurements until after the first layout pass, when the screen
        // location and heights are real rather than 0.
        ll_login_register.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                ll_login_register.getLocationOnScreen(location);
                originalY = location[1];
                // With a 400px ghost, a 250px login pane, a 60px other-login row and 10dp at 30px,
                // heightDiff comes to 400-250-60-30 = 60.
                heightDiff = register_ghost.getHeight() - ll_login.getHeight() - rl_other_login_way.getHeight() - DensityUtils.dp2px(10);
                // The listener is added only 500 ms later, so layout passes before then never
                // reach onLayoutChangeListener.
                ll_login_register.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_login_register.addOnLayoutChangeListener(onLayoutChangeListener);
                    }
                }, 500);
            }
        });
    }

    /**
     * A call made from inside a layout callback is posted, so the new params apply after the
     * current layout pass rather than in the middle of it; other callers apply them immediately.
     */
    private void scheduleSetContainerBottomMargin(final int margin, boolean isRuntimeChange) {
        if (!isRuntimeChange) {
            setContainerBottomMargin(margin);
            return;
        }
        ll_container.post(new Runnable() {
            @Override
            public void run() {
                setContainerBottomMargin(margin);
            }
        });

    }

    private void setContainerBottomMargin(int bottomMargin) {
        // The cast assumes ll_container's parent is a FrameLayout; any other parent makes this
        // throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_container.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        ll_container.setLayoutParams(layoutParams);
    }

    private void initClick() {
        edt_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text gives the nopre icon and the auxiliary divider colour, and any text
                // gives the pre icon and the primary colour. It runs on every change, including
                // programmatic setText calls such as those in loginHistory and showLoginLayout.
                boolean mobileEmpty = StringUtils.isEmpty(edt_mobile.getText().toString());
                image_loginAccount.setImageResource(mobileEmpty ? R.drawable.account_nopre : R.drawable.account_pre);
                divider_login_phone.setBackgroundColor(ResourceUtils.getColor(mobileEmpty ? R.color.text_auxiliary1 : R.color.colorPrimary));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_passwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean pwdEmpty = StringUtils.isEmpty(edt_passwd.getText().toString());
                image_loginPasswd.setImageResource(pwdEmpty ? R.drawable.passwd_nopre : R.drawable.passwd_pre);
                divider_login_pwd.setBackgroundColor(ResourceUtils.getColor(pwdEmpty ? R.color.text_auxiliary1 : R.color.colorPrimary));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_registerMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean mobileEmpty = StringUtils.isEmpty(edt_registerMobile.getText().toString());
                image_registerAccount.setImageResource(mobileEmpty ? R.drawable.account_nopre : R.drawable.account_pre);
                divider_register_phone.setBackgroundColor(ResourceUtils.getColor(mobileEmpty ? R.color.text_auxiliary1 : R.color.colorPrimary));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_registerPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean passwdEmpty = StringUtils.isEmpty(edt_registerPasswd.getText().toString());
                image_registerPasswd.setImageResource(passwdEmpty ? R.drawable.passwd_nopre : R.drawable.passwd_pre);
                divider_register_pwd.setBackgroundColor(ResourceUtils.getColor(passwdEmpty ? R.color.text_auxiliary1 : R.color.colorPrimary));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_registerCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code field has no icon, so only its divider colour follows the text.
                boolean codeEmpty = StringUtils.isEmpty(edt_registerCode.getText().toString());
                divider_register_validate.setBackgroundColor(ResourceUtils.getColor(codeEmpty ? R.color.text_auxiliary1 : R.color.colorPrimary));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.login_rl_login, R.id.login_rl_register,
            R.id.btn_verification_code, R.id.tv_login_login_complete,
            R.id.tv_register_rule, R.id.tv_login_register_complete,
            R.id.btn_register_verification_code, R.id.btn_register_pwd_mask,
            R.id.btn_login_pwd_mask, R.id.btn_change_ip, R.id.iv_login_logo, R.id.btn_face_login})
    public void onClick(View view) {
        // All four inputs are read on every click, even for ids that never use them.
        String mobileStr = edt_mobile.getText().toString();
        String passwd = edt_passwd.getText().toString();

        String mobileRegStr = edt_registerMobile.getText().toString();
        String passwdReg = edt_registerPasswd.getText().toString();
        switch (view.getId()) {
            case R.id.btn_change_ip:
                // The dialog is prefilled with the current Config.REQUEST_URL. On OK, empty input
                // clears CUSTOM_IP and restores the built-in address, input equal to the current
                // address does nothing, and any other input becomes the in-memory address at once.
                new EditTextDialog(this).show("清空输入框点击确定后恢复原始测试地址", "点击确定恢复原始测试地址", Config.REQUEST_URL, new EditTextDialog.OnEditTextDialogOkClick() {
                    @Override
                    public void onOkClick(String text) {
                        if (StringUtils.isEmpty(text)) {
                            SpUtils.putString("CUSTOM_IP", "");
                            Config.REQUEST_URL = "https://testws.reader.example/api/mp/app";
                            To.s("请求地址已恢复");
                        } else {
                            if (!Config.REQUEST_URL.equals(text)) {
                                // Matching the built-in address stores an empty CUSTOM_IP instead
                                // of the text itself, so the stored value stays empty whenever the
                                // built-in address is in use.
                                if (text.equals("https://testws.reader.example/api/mp/app")) {
                                    SpUtils.putString("CUSTOM_IP", "");
                                } else {
                                    SpUtils.putString("CUSTOM_IP", text);
                                }
                                Config.REQUEST_URL = text;
                                To.s("请求地址已切换");
                            }
                        }
                    }
                });
                break;
            case R.id.btn_register_pwd_mask:
                switchPwdMask(false);
                break;
            case R.id.btn_login_pwd_mask:
                switchPwdMask(true);
                break;
            case R.id.tv_register_rule:
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(LoginActivity.this)
                        .title("用户协议").url(WebUrlManager.get().getData().h5_page_user_agreement_url));
                break;
            case R.id.login_rl_register:
                showRegisterLayout();
                break;
            case R.id.login_rl_login:
                //显示登录布局
                showLoginLayout();
                break;
            case R.id.btn_verification_code:
                //跳转到密码重置界面
                intentResetPassword();
                break;
            case R.id.tv_login_login_complete:
                //登录
                if (L.isPrintLog()) {
                    if (fastMultiClick(3)) {
                        requestLogin("13900001111", "TEST_PASSWORD_PLACEHOLDER");
                        clickCount = 0;
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                }
                // The checks run in order: network, empty mobile, an 11-character mobile that
                // passes isMobiPhoneNum, empty password, non-ASCII characters or spaces, then
                // minimum length. The first one that fails shows a toast and returns.
                if (NetworkUtils.isNetBreak()) {
                    To.s(R.string.network_break);
                    return;
                }

                if (StringUtils.isEmpty(mobileStr)) {
                    To.s("请输入手机号");
                    return;
                }
                if (mobileStr.length() != 11 || !StringUtils.isMobiPhoneNum(mobileStr)) {
                    To.s("手机号码错误");
                    return;
                }
                if (StringUtils.isEmpty(passwd)) {
                    To.s("请输入密码");
                    return;
                }
                // getBytes uses the platform charset, UTF-8 on Android, where any non-ASCII
                // character takes several bytes: "ab中" has length 3 but 5 bytes, so it is
                // rejected.
                if (passwd.length() != passwd.getBytes().length || passwd.contains(" ")) {
                    To.s("密码不能包含中文字符和空格");
                    return;
                }
                // Only the minimum of 6 is checked on login; the 20-character limit is checked
                // only in the registration branch.
                if (passwd.length() < 6) {
                    To.s("请您输入6-20位密码");
                    return;
                }

                requestLogin(mobileStr, passwd);
                break;
            case R.id.iv_login_logo:
                //Logo
                if (fastMultiClick(7)) {
                    Config.backDoor = !Config.backDoor;
                    SpUtils.putBoolean("back_door", Config.backDoor);
                    To.s("后门参数切换:" + Config.backDoor);
                }
                break;
            case R.id.btn_face_login:
                //人脸识别登录
                if (StringUtils.isEmpty(mobileStr)) {
                    To.s("请先输入手机号");
                    SoftkeyUtils.edtRequestSoftKey(this, edt_mobile);
                    return;
                }
                if (mobileStr.length() != 11 || !StringUtils.isMobiPhoneNum(mobileStr)) {
                    To.s("手机号码错误");
                    return;
                }
                getUserBindFaceStatus(mobileStr);
                break;
            case R.id.tv_login_register_complete:
                //注册
                String codeRegNum = edt_registerCode.getText().toString();
                if (StringUtils.isEmpty(mobileRegStr)) {
                    To.s("请输入手机号");
                    return;
                }
                if (mobileRegStr.length() != 11 || !StringUtils.isMobiPhoneNum(mobileRegStr)) {
                    To.s("请输入正确的手机号码");
                    return;
                }
                // Registration checks mobile, then a length of 6 to 20, then ASCII-only with no
                // spaces, then a code of exactly 6 characters; unlike login, the network check
                // comes last.
                if (StringUtils.isEmpty(passwdReg) || passwdReg.length() < 6 || passwdReg.length() > 20) {
                    To.s("请您输入6-20位密码");
                    return;
                }
                if (passwdReg.length() != passwdReg.getBytes().length || passwdReg.contains(" ")) {
                    To.s("密码不能包含中文字符和空格");
                    return;
                }
                // Only the length of the code is checked here, not its characters.
                if (codeRegNum.length() != 6) {
                    To.s("请输入6位验证码");
                    return;
                }
                if (NetworkUtils.isNetBreak()) {
                    To.s(R.string.network_break);
                    return;
                }
                doRegister(mobileRegStr, codeRegNum, passwdReg);
                break;
            case R.id.btn_register_verification_code:
                //获取注册验证码
                if (StringUtils.isEmpty(mobileRegStr)) {
                    To.s("请输入手机号");
                    return;
                }
                if (mobileRegStr.length() != 11 || !StringUtils.isMobiPhoneNum(mobileRegStr)) {
                    To.s("请输入正确的手机号码");
                    return;
                }
                if (NetworkUtils.isNetBreak()) {
                    To.s(R.string.network_break);
                    return;
                }
                getIdentifyingCode(mobileRegStr);
                break;
        }
    }

    /**
     * Reads the pane's current flag, applies the opposite state (HideReturnsTransformationMethod
     * shows plain text, PasswordTransformationMethod masks it), then flips the flag. Afterwards
     * the cursor is put back at the end of the existing text.
     */
    private void switchPwdMask(boolean login) {
        boolean isShowPwd = login ? isShowLoginPwd : isShowRegisterPwd;
        EditText editText = login ? edt_passwd : edt_registerPasswd;
        ImageView pwdMaskBtn = login ? btn_login_pwd_mask : btn_register_pwd_mask;
        if (!isShowPwd) {
            pwdMaskBtn.setImageResource(R.drawable.btn_open_eye);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwdMaskBtn.setImageResource(R.drawable.btn_close_eye);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (login) {
            isShowLoginPwd = !isShowLoginPwd;
        } else {
            isShowRegisterPwd = !isShowRegisterPwd;
        }
        editText.postInvalidate();
        //光标定位,保留原有数据
        CharSequence text = editText.getText();
        if (text != null) {
            // The cast holds because an EditText's text is an Editable, which is Spannable.
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    /*
     * 获取用户绑定人脸状态
     */
    private void getUserBindFaceStatus(String mobilePhoneStr) {
        // Returns silently on an empty number, although onClick has already rejected that case.
        if (StringUtils.isEmpty(mobilePhoneStr)) return;
        // The dialog is dismissed in both onNext and onError, and the subscription is handed to
        // job.
        loadDialog.show();
        RemoteModel.instance().getUserBindFaceStatus(mobilePhoneStr).subscribe(new Observer<FaceBindStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(FaceBindStatusResponse response) {
                loadDialog.dismiss();
                // data is a Boolean, and null counts as not bound. Only true opens
                // VerifieFaceActivity with mode 1 and request code 101, whose RESULT_OK comes back
                // through onActivityResult into getUserPwd.
                if (response != null && response.data != null && response.data) {
                    VerifieFaceActivity.startMe(LoginActivity.this, 1, mobilePhoneStr, REQUEST_CODE_VERIFIE_FACE);
                } else {
                    To.s("账号不存在或未绑定人脸");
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
     * Called only after face verification succeeds. On success the dialog is left showing because
     * requestLogin shows it again and the login flow dismisses it later. A null response or empty
     * data is sent to this observer's own onError, so both kinds of failure give the same toast.
     */
    private void getUserPwd(String mobile) {
        loadDialog.show();
        RemoteModel.instance().getUserPassword(mobile).subscribe(new Observer<UserPwdResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(UserPwdResponse response) {
                if (response != null && !StringUtils.isEmpty(response.data)) {
                    requestLogin(mobile, response.data);
                } else {
                    onError(new Exception("response = null or response.data = null"));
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

    //请求登录
    private void requestLogin(String mobile, String passwd) {
        // The push registration id comes from the "tortelin" preferences under "JPushid", with an
        // empty string when none is stored.
        String jPush_id = SpUtils.getString("tortelin", "JPushid", "");
        loadDialog.show();
        RemoteModel.instance().postLogin(mobile, passwd, jPush_id)
                .subscribe(new Observer<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        if (loginResponse != null) {
                            // On code 1 the session goes to AcM, the mobile is saved and the
                            // response is kept for onHandleMsg; the dialog stays up until that
                            // handler dismisses it. Code 309 opens AddChildAccoundActivity with
                            // the mobile and password; its result, request code 100, refills the
                            // form and retries. Any other code shows the server message.
                            if (loginResponse.code == 1) {
                                AcM.get().onLoginSuccess(loginResponse);
                                SpUtils.putString("2.0_loginmobileData", mobile);
                                LoginActivity.this.loginResponse = loginResponse;
                                h.sendEmptyMessage(100);
                            } else if (loginResponse.code == 309) {
                                To.s("您还未绑定孩子，请先绑定孩子");
                                loadDialog.dismiss();
                                AddChildAccoundActivity.startMe(LoginActivity.this, null, REQUEST_CODE_BIND_CHILD, true, mobile, passwd);
                            } else {
                                loadDialog.dismiss();
                                To.s(loginResponse.message);
                            }
                        } else {
                            // A null response sends code 1 and an error sends -100; onHandleMsg
                            // turns both into text through RequestCode.getCodeInfo.
                            h.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        h.sendEmptyMessage(-100);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取注册验证码
     */
    private void getIdentifyingCode(String mobilePhoneNum) {
        //发送验证码请求
        loadDialog.show();
        // The button is disabled for the length of the request and re-enabled in both onNext and
        // onError. Only server code 100 counts as sent here, which starts a 60-second countdown on
        // the button.
        btn_verificationCode.setClickable(false);
        RemoteModel.instance().sendCheckCode(true, mobilePhoneNum)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        btn_verificationCode.setClickable(true);
                        loadDialog.dismiss();
                        if (responseBase != null) {
                            if (100 == responseBase.code) {
                                To.s("短信验证码已发送到您的手机");
                                btn_verificationCode.SetBackGround(R.drawable.btn_code_reset, 10, 12);
                                btn_verificationCode.setCountdown(60);
                            } else {
                                To.s(responseBase.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        btn_verificationCode.setClickable(true);
                        loadDialog.dismiss();
                        To.s("获取验证码失败,请重新尝试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * On code 100 it logs in with the same mobile and password and switches to the login pane,
     * which clears the registration inputs. The dialog is dismissed first and then shown again by
     * requestLogin.
     */
    private void doRegister(final String phoneNum, String code, final String passwd) {
        loadDialog.show();
        RemoteModel.instance().postRegister(phoneNum, code, passwd)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        loadDialog.dismiss();
                        if (responseBase != null) {
                            if (100 == responseBase.code) {
                                To.s("注册成功");
                                requestLogin(phoneNum, passwd);
                                showLoginLayout();
                            } else {
                                To.s(responseBase.message);
                                L.e(TAG, "message:" + responseBase.message);
                            }
                        } else {
                            To.s("注册失败，请重新尝试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        To.s("注册失败，请重新尝试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Request codes for startActivityForResult. 100 is also the what value used for login success
     * on h, but the two values travel on separate paths.
     */
    static final int REQUEST_CODE_BIND_CHILD = 100;
    static final int REQUEST_CODE_VERIFIE_FACE = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child binding returns a phone and password in extras; when both are non-empty they fill
        // the login form and performClick reruns the full login validation. The null check on
        // tv_loginComplete skips this once the fields have been unbound. Face verification instead
        // fetches the password for whatever mobile is in the field.
        switch (requestCode) {
            case REQUEST_CODE_BIND_CHILD:
                if (resultCode == RESULT_OK) {
                    if (data != null && tv_loginComplete != null) {
                        String phone = data.getStringExtra("EXTRA_PHONE");
                        String pwd = data.getStringExtra("EXTRA_PWD");
                        if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(pwd)) {
                            edt_mobile.setText(phone);
                            edt_passwd.setText(pwd);
                            tv_loginComplete.performClick();
                        }
                    }
                }
                break;
            case REQUEST_CODE_VERIFIE_FACE:
                if (resultCode == RESULT_OK) {
                    getUserPwd(edt_mobile.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onHandleMsg(Message msg) {
        // Every message dismisses the dialog first. Any what other than 100 becomes a toast
        // through RequestCode, and 100 proceeds only if the stored response has code 1.
        loadDialog.dismiss();
        if (msg.what != 100) {
            To.s(RequestCode.getCodeInfo(msg.what));
        } else {
            if (loginResponse != null && loginResponse.code == 1) {
                LoginResponse.Data data = loginResponse.data;
                if (data != null) {
                    if (data.appUserVo != null) {
                        String userId = data.appUserVo.userId + "";
                        // Any exception from setting the push alias is swallowed, so the login
                        // still opens the main screen.
                        try {
                            JPushInterface.setAlias(this, userId, null);
                        } catch (Exception e) {
                        }
                    }
                }
                To.s(StringUtils.isEmpty(loginResponse.message) ? "登录成功" : loginResponse.message);
                // finish removes the login screen from the back stack once MainActivity has been
                // started.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Returns at once if the login pane is already visible. Leaving registration clears its three
     * inputs, and their watchers then reset the icons and dividers. The container margin is set to
     * dp20 unless it currently equals dp5, the value the layout listener uses for the raised
     * registration state.
     */
    private void showLoginLayout() {
        if (ll_login.getVisibility() == View.VISIBLE)
            return;
        if (ll_login.getVisibility() == View.GONE) {
            ll_login.setVisibility(View.VISIBLE);
            view_login.setVisibility(View.VISIBLE);
        }
        if (ll_register.getVisibility() == View.VISIBLE) {
            ll_register.setVisibility(View.GONE);
            view_register.setVisibility(View.INVISIBLE);
            //清理注册界面输入框中的内容
            edt_registerMobile.setText("");
            edt_registerPasswd.setText("");
            edt_registerCode.setText("");
        }
        rl_other_login_way.setVisibility(View.VISIBLE);

        tv_login.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
        tv_register.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
        tv_login.getPaint().setFakeBoldText(true);
        tv_register.getPaint().setFakeBoldText(false);

        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) ll_container.getLayoutParams();
        if (containerLayoutParams.bottomMargin != dp5) {
            scheduleSetContainerBottomMargin(dp20, false);
        }
    }

    /**
     * Mirrors showLoginLayout but hides the other-login row and keeps the login inputs. With dp20
     * at 60px and heightDiff at 60, the bottom margin becomes 0.
     */
    private void showRegisterLayout() {
        //注册
        if (ll_register.getVisibility() == View.VISIBLE)
            return;
        if (ll_register.getVisibility() == View.GONE) {
            ll_register.setVisibility(View.VISIBLE);
            view_register.setVisibility(View.VISIBLE);
        }
        if (ll_login.getVisibility() == View.VISIBLE) {
            ll_login.setVisibility(View.GONE);
            view_login.setVisibility(View.INVISIBLE);
        }
        rl_other_login_way.setVisibility(View.GONE);

        tv_login.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
        tv_register.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
        tv_login.getPaint().setFakeBoldText(false);
        tv_register.getPaint().setFakeBoldText(true);

        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) ll_container.getLayoutParams();
        if (containerLayoutParams.bottomMargin != dp5) {
            scheduleSetContainerBottomMargin(dp20 - heightDiff, false);
        }
    }

    /**
     * 跳转到密码重置界面
     */
    private void intentResetPassword() {
        // Passes the current login mobile, which may be empty, to the reset screen.
        FindPassWordActivity.startMe(LoginActivity.this, edt_mobile.getText().toString());
    }

    /**
     * The first call ever starts a count of 1. A tap within 500 ms of the previous one increments
     * the count, and reaching target resets it to 0 and returns true; a slower tap restarts at 1.
     * With target 3, taps at 0, 300 and 600 ms give counts 1, 2 and 3, so the third returns true.
     */
    private boolean fastMultiClick(int target) {
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            clickCount = 1;
        } else {
            if (System.currentTimeMillis() - lastClickTime < 500) {
                clickCount++;
                lastClickTime = System.currentTimeMillis();
                //点击N次后触发点击事件
                if (clickCount >= target) {
                    clickCount = 0;
                    lastClickTime = System.currentTimeMillis();
                    return true;
                }
            } else {
                lastClickTime = System.currentTimeMillis();
                clickCount = 1;
            }
        }
        return false;
    }

    /**
     * If the panel is above originalY (say originalY 800 and now 500), its bottom margin drops to
     * 0 and the container margin becomes 0 for login or dp5 for registration. Otherwise the panel
     * gets a 70dp margin and the container gets dp20 or dp20 - heightDiff. Container changes are
     * posted because this runs during layout.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            if (location[1] < originalY) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_login_register.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                ll_login_register.setLayoutParams(layoutParams);
                if (ll_login.getVisibility() == View.VISIBLE)
                    scheduleSetContainerBottomMargin(0, true);
                else
                    scheduleSetContainerBottomMargin(dp5, true);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_login_register.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(70));
                ll_login_register.setLayoutParams(layoutParams);
                if (ll_login.getVisibility() == View.VISIBLE)
                    scheduleSetContainerBottomMargin(dp20, true);
                else
                    scheduleSetContainerBottomMargin(dp20 - heightDiff, true);
            }
        }
    };
}
