/*
 * Drives a sign-up screen. Text watchers copy the phone account, SMS code and password into fields
 * as the user types, and clicks or the keyboard Done action start either the SMS request or
 * registration. Requesting a code calls the server, then runs a one-second countdown on the send
 * button, and isCheckCodeWaiting blocks further requests until the countdown ends or the request
 * fails. Registration checks the password locally, posts all three values, and on a response code
 * of 100 hands the account and password to the hosting ILoginController.
 */
package com.tortelin.parent.ui.login;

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

import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.callbacks.SimpleTextWatch;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.L;
import com.tortelin.util.To;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mIvPasswordShowType;
    private EditText mEdtAccount, mEdtCheckCode, mEdtPassword;
    private TextView mTvSendCheckCode;
    /**
     * True from the moment a code request is subscribed until its countdown finishes or the
     * request fails; while it is set, both the send button and the password Done action skip
     * sendCheckCode.
     */
    private boolean isCheckCodeWaiting = false;
    /**
     * Mirror the edit fields through the text watchers; each stays null until its field first
     * changes.
     */
    private String account, checkCode, password;
    private ImageView mIvAccount, mIvPassword, mIvCheckCode;
    /**
     * Null when the host activity does not implement ILoginController, in which case the switch to
     * login and the register-done callback are skipped.
     */
    private ILoginController mController;

    /**
     * Countdown length in seconds; the interval ticks from 0 up to this value, so the button shows
     * 60 down to 0 before it is re-enabled.
     */
    private final int SMS_SEND_BETWEEN = 60;//发送验证码的间隔

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates from the container's context, so this expects a non-null container.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof ILoginController)
            mController = (ILoginController) getActivity();
        getView().findViewById(R.id.tv_login_now).setOnClickListener(this);
        getView().findViewById(R.id.tv_sure).setOnClickListener(this);
        getView().findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        mIvPasswordShowType = getView().findViewById(R.id.iv_password_show_type);
        mIvPasswordShowType.setOnClickListener(this);
        mEdtAccount = getView().findViewById(R.id.edt_account);
        mEdtCheckCode = getView().findViewById(R.id.edt_check_code);
        mEdtPassword = getView().findViewById(R.id.edt_password);
        mTvSendCheckCode = getView().findViewById(R.id.tv_send_check_code);
        mTvSendCheckCode.setOnClickListener(this);
        mIvAccount = getView().findViewById(R.id.iv_account_title);
        mIvPassword = getView().findViewById(R.id.iv_password_title);
        mIvCheckCode = getView().findViewById(R.id.iv_check_code_title);

        mEdtAccount.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                account = s;
                // The title icon is enabled only while the field is empty, e.g. enabled for "" and
                // disabled once one character is typed.
                mIvAccount.setEnabled(TextUtils.isEmpty(s));
            }
        });
        mEdtPassword.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                password = s;
                mIvPassword.setEnabled(TextUtils.isEmpty(s));
            }
        });
        mEdtCheckCode.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                checkCode = s;
                mIvCheckCode.setEnabled(TextUtils.isEmpty(s));
            }
        });
        mEdtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password field doubles as a shortcut: with no code entered yet it
                // requests one (unless a countdown is running) and moves focus to the code field;
                // otherwise it registers.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(checkCode)) {
                        if (!isCheckCodeWaiting) {
                            sendCheckCode();
                        }
                        mEdtCheckCode.requestFocus();
                    } else {
                        registerUser();
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });
        mEdtCheckCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    registerUser();
                }
                return false;
            }
        });
    }

    /**
     * 注册用户
     */
    private void registerUser() {
        // Only the password is checked here; account and code are sent as typed. The length bounds
        // are inclusive: 6 and 20 characters pass, 5 or 21 fail.
        if (TextUtils.isEmpty(password)) {
            To.s("请输入密码");
            mEdtPassword.requestFocus();
            return;
        } else if (password.length() < 6 || password.length() > 20) {
            To.s("密码必须在6-20位之间");
            mEdtPassword.requestFocus();
            return;
        }
        // A response code of 100 means success; any other code shows the server's message, and a
        // null response or an error shows a generic retry toast. The disposable is passed to job
        // from BaseFragment.
        RemoteModel.instance().postRegister(account, checkCode, password).subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                if (responseBase != null) {
                    if (100 == responseBase.code) {
                        To.s("注册成功");
                        // The controller receives the same account and password that were just
                        // registered.
                        if (mController != null)
                            mController.registerDone(account, password);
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
                To.s("注册失败，请重新尝试");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendCheckCode() {
        // The server reply is turned into a stream of Long ticks: success becomes a 0,1,2,...
        // interval delivered on the main thread, while failure or a null reply becomes a single -1
        // that tells the observer to release the waiting flag.
        RemoteModel.instance().sendCheckCode(true, account).flatMap(new Function<ResponseBase, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(ResponseBase responseBase) throws Exception {
                if (responseBase != null) {
                    if (100 == responseBase.code) {
                        To.s("短信验证码已发送到您的手机");
                        return Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    } else {
                        To.s(responseBase.message);
                    }
                }
                return Observable.just((long) -1);
            }
        }).subscribe(new Observer<Long>() {
            Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                // Set at subscription, before the server replies, so repeated taps during the
                // request are also ignored.
                isCheckCodeWaiting = true;
                job(d);
            }

            @Override
            public void onNext(final Long aLong) {
                // -1 is the failure marker from flatMap; the button was never disabled, so only
                // the flag needs resetting.
                if (aLong < 0) {
                    // 发送失败，允许重新发送
                    isCheckCodeWaiting = false;
                    return;
                }
                if (aLong == 0) {
                    mTvSendCheckCode.setEnabled(false);
                }

                // Shows the remaining seconds, e.g. tick 15 gives 60 - 15 = 45.
                mTvSendCheckCode.setText("剩余".concat(String.valueOf(SMS_SEND_BETWEEN - aLong).concat("秒")));
                // Tick 60 first shows 0 remaining, then restores the button and its text and
                // disposes the interval, which stops further ticks.
                if (aLong >= SMS_SEND_BETWEEN) {
                    mTvSendCheckCode.setEnabled(true);
                    mDisposable.dispose();
                    mTvSendCheckCode.setText("发送验证码");
                    isCheckCodeWaiting = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Clears the flag so that a new code request can be made after a failure.
                isCheckCodeWaiting = false;
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_now:
                if (mController != null)
                    mController.showLoginFragment();
                break;

            case R.id.iv_password_show_type:
                // The exact hidden-password input type is compared; any other type, including the
                // visible variant, falls to the branch that hides the text.
                if (mEdtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {//隐藏状态 显示明文--设置为可见的密码
                    mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Places the cursor at the end of the current text; password is null until the
                    // first edit, hence the 0.
                    mEdtPassword.setSelection(password == null ? 0 : password.length());
                    mIvPasswordShowType.setImageResource(R.drawable.login_visual_icon_sel);
                } else {//明文状态 设置为隐藏的密码
                    mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEdtPassword.setSelection(password == null ? 0 : password.length());
                    mIvPasswordShowType.setImageResource(R.drawable.login_visual_icon_nor);
                }
                break;

            case R.id.tv_sure:
                registerUser();
                break;

            case R.id.tv_send_check_code:
                if (!isCheckCodeWaiting) {
                    sendCheckCode();
                }
                break;

            case R.id.tv_user_agreement:
                // Opens the user agreement page in BaseWebActivity using the URL held in
                // WebUrlManager's data.
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("用户协议").url(WebUrlManager.get().getData().h5_page_user_agreement_url));
                break;

        }
    }

    public void setPhone(String phone) {
        // Does nothing before the view exists; the views are looked up again if onViewCreated has
        // not set them yet.
        if (getView() == null) return;
        if (mEdtAccount == null)
            mEdtAccount = getView().findViewById(R.id.edt_account);
        mEdtAccount.setText(phone);
        // phone must be non-null, since its length puts the cursor after the last character.
        mEdtAccount.setSelection(phone.length());
        if (mIvAccount == null)
            mIvAccount = getView().findViewById(R.id.iv_account_title);
        mIvAccount.setEnabled(TextUtils.isEmpty(phone));
    }
}
