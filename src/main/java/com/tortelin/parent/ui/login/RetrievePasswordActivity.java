/*
 * First step of password recovery: the user confirms a phone account, requests an SMS code and
 * submits it for checking by the server. The account arrives from launcher and is prefilled, and
 * text watchers keep account and checkCode current. All code requests share one countdown guarded
 * by isCheckCodeWaiting. When the server accepts the code (response 100), ResetPasswordActivity is
 * launched with the account and code to finish the reset.
 */
package com.tortelin.parent.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.callbacks.SimpleTextWatch;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.To;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * @Description 找回密码
 */

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown length in seconds; ticks run from 0 to 60, showing 60 down to 0 remaining.
     */
    private final int SMS_SEND_BETWEEN = 60;//发送验证码的间隔

    private EditText mEdtAccount, mEdtCheckCode;
    private String account = "", checkCode = "";
    /**
     * Set when a code request is subscribed and cleared on failure, error or the end of the
     * countdown; while it is set, every path to sendCheckCode skips the call.
     */
    private boolean isCheckCodeWaiting = false;
    private TextView mTvSendCheckCode;
    private static final String KEY_ACCOUNT = "key_account";

    public static void launcher(Context context, String account) {
        Intent intent = new Intent(context, RetrievePasswordActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        ImmersionBar.with(this).titleBar(R.id.cl_actionbar).statusBarColor(R.color.colorPrimary).init();

        findViewById(R.id.iv_back).setOnClickListener(this);
        mEdtAccount = findViewById(R.id.edt_account);
        mEdtCheckCode = findViewById(R.id.edt_check_code);
        // The extra must be present and non-null, because its length is used to put the cursor
        // after the prefilled text.
        account = getIntent().getStringExtra(KEY_ACCOUNT);
        mEdtAccount.setText(account);
        mEdtAccount.setSelection(account.length());

        mTvSendCheckCode = findViewById(R.id.tv_send_check_code);
        mTvSendCheckCode.setOnClickListener(this);

        findViewById(R.id.tv_sure).setOnClickListener(this);

        mEdtAccount.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                account = s;
            }
        });
        mEdtCheckCode.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                checkCode = s;
            }
        });
        // Done on the account field requests a code and moves focus to the code field, but only
        // while no code has been entered; returning false leaves the action unconsumed.
        mEdtAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(checkCode)) {
                        if (!isCheckCodeWaiting)
                            sendCheckCode();
                        mEdtCheckCode.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_send_check_code:
                if (!isCheckCodeWaiting)
                    sendCheckCode();
                break;

            case R.id.tv_sure:
                // Confirm checks the fields in order: an empty account stops first, an empty code
                // also triggers a code request unless a countdown is running, and verification
                // starts only when both are filled.
                if (TextUtils.isEmpty(account)) {
                    To.s("请输入手机号码");
                    mEdtAccount.requestFocus();
                } else if (TextUtils.isEmpty(checkCode)) {
                    To.s("请输入验证码");
                    if (!isCheckCodeWaiting)
                        sendCheckCode();
                    mEdtCheckCode.requestFocus();
                } else
                    requestResetPassword();
                break;
        }
    }

    /**
     * 请求重置密码
     */
    private void requestResetPassword() {
        // Checks the typed code before any new password is asked for; the same code is passed on
        // so that ResetPasswordActivity can submit it with the reset.
        RemoteModel.instance().postCheckCode(account, checkCode).subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                // The inherited loading dialog is dismissed on both outcomes.
                loadDialog.dismiss();
                if (null != responseBase) {
                    // Code 100 means the code was accepted; any other code shows the server's
                    // message, and a null response is reported as an invalid code.
                    if (100 == responseBase.code)
                        ResetPasswordActivity.launcher(RetrievePasswordActivity.this, account, checkCode);
                    else
                        To.s(responseBase.message);
                } else {
                    To.s("验证码无效");
                }
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                To.s("连接服务器失败,请重新尝试");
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
        // Same tick scheme as registration: a reply code of 0 becomes a main-thread interval
        // 0,1,2,..., and anything else becomes a single -1 that frees the button. The first
        // argument is false here, where registration passes true.
        RemoteModel.instance().sendCheckCode(false, account).flatMap(new Function<ResponseBase, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(ResponseBase responseBase) throws Exception {
                if (null != responseBase) {
                    if (0 == responseBase.code) {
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
                // Set before the server answers, so taps during the request are ignored too.
                isCheckCodeWaiting = true;
                job(d);
            }

            @Override
            public void onNext(Long aLong) {
                if (aLong < 0) {
                    // 发送失败，允许重新发送
                    isCheckCodeWaiting = false;
                    return;
                }
                if (aLong == 0) {
                    mTvSendCheckCode.setEnabled(false);
                }

                // Remaining time is 60 minus the tick, e.g. tick 59 shows 1.
                mTvSendCheckCode.setText("剩余".concat(String.valueOf(SMS_SEND_BETWEEN - aLong).concat("秒")));
                // At tick 60 the 0 just shown is replaced, the button is re-enabled and the
                // interval is disposed.
                if (aLong >= SMS_SEND_BETWEEN) {
                    mTvSendCheckCode.setEnabled(true);
                    mDisposable.dispose();
                    mTvSendCheckCode.setText("发送验证码");
                    isCheckCodeWaiting = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets the user request a code again after a failed call.
                isCheckCodeWaiting = false;
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
