/*
 * Implements the first step of password recovery: the user enters a phone number, requests an SMS
 * code and submits it for checking. onClick validates the inputs for the tapped view and, when the
 * network is up, starts one of two RemoteModel requests. Each request shows loadDialog, passes its
 * subscription to job, and dismisses the dialog on either a response or an error. A successful
 * code check opens ResetPassWdActivity with the phone number and the code.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.CountDownButton;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@Layout(R.layout.activity_findpassword)
public class FindPassWordActivity extends BaseActivity {
    /**
     * Optional phone number used to prefill the mobile field.
     */
    private static final String EXTRA_PHONE = "EXTRA_PHONE";
    @Bind(R.id.edt_findpasswd_mobile)
    EditText edt_mobile;
    @Bind(R.id.iamge_findpasswd_del)
    ImageView iamge_del;
    @Bind(R.id.tv_findvpasswd_code)
    TextView tv_code;
    @Bind(R.id.edt_findpasswd_code)
    EditText edt_code;
    @Bind(R.id.btn_findpasswd_verification_code)
    CountDownButton btn_code;

    /**
     * 开启该界面
     *
     * @param activity
     */
    public static void startMe(@NonNull Activity activity,
                               @Nullable String phone) {
        // A null activity makes this call a no-op.
        if (activity == null)
            return;
        Intent intent = new Intent(activity, FindPassWordActivity.class);
        intent.putExtra(EXTRA_PHONE,phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titleView.setTitle("找回密码");
        String mobile = getIntent().getStringExtra(EXTRA_PHONE);
        // Prefills the field only when a non-empty number was passed.
        if (!StringUtils.isEmpty(mobile))
            edt_mobile.setText(mobile);
    }

    @OnClick({R.id.tv_findpasswd_next, R.id.btn_findpasswd_verification_code})
    public void onClick(View v) {
        // Both fields are read for either button, but only the next-step branch uses the code.
        String phoneNum = edt_mobile.getText().toString();
        String code = edt_code.getText().toString();
        switch (v.getId()) {
            case R.id.tv_findpasswd_next:
                if (StringUtils.isEmpty(phoneNum)) {
                    To.s("请输入手机号");
                    return;
                }
                // The number must be 11 characters long and must also pass
                // StringUtils.isMobiPhoneNum.
                if (phoneNum.length() != 11 || !StringUtils.isMobiPhoneNum(phoneNum)) {
                    To.s("请输入正确的手机号码");
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    To.s("请输入验证码");
                    return;
                }

                // Only a code of exactly 6 characters is sent for checking.
                if (code.length() != 6) {
                    To.s("验证码为6位");
                    return;
                }
                // With no network, only a message is shown and no request starts.
                if (NetworkUtils.isNetBreak()) {
                    To.s(R.string.network_break);
                } else {
                    CodeCheckTask(phoneNum, code);
                }
                break;
            case R.id.btn_findpasswd_verification_code:
                if (StringUtils.isEmpty(phoneNum)) {
                    To.s("请输入手机号");
                    return;
                }
                if (phoneNum.length() != 11 || !StringUtils.isMobiPhoneNum(phoneNum)) {
                    To.s("请输入正确的手机号码");
                    return;
                }

                if (NetworkUtils.isNetBreak()) {
                    To.s(R.string.network_break);
                } else {
                    requestIdentifyingCode(phoneNum);
                }

                break;
        }
    }

    //获取验证码
    private void requestIdentifyingCode(String phoneNum) {
        loadDialog.show();
        // The button stays unclickable until onNext or onError re-enables it, so a second request
        // cannot start while one is pending.
        btn_code.setClickable(false);
        RemoteModel.instance().sendCheckCode(false,phoneNum)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        btn_code.setClickable(true);
                        loadDialog.dismiss();
                        if (responseBase != null) {
                            // Response code 0 is the success case here: the user is told the SMS
                            // was sent, and the button gets a new background and setCountdown(60).
                            // Any other code shows the server's message, and a null response only
                            // closes the dialog.
                            if (responseBase.code == 0) {
                                To.s("短信验证码已发送到您的手机");
                                btn_code.SetBackGround(R.drawable.btn_code_reset, 10, 12);
                                btn_code.setCountdown(60);
                            } else
                                To.s(responseBase.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        btn_code.setClickable(true);
                        loadDialog.dismiss();
                        To.s("获取验证码失败,请重新尝试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //校验验证码
    private void CodeCheckTask(final String phoneNum, final String code) {
        loadDialog.show();
        // Unlike the code request, this one leaves the button state alone.
        RemoteModel.instance().postCheckCode(phoneNum,code)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        loadDialog.dismiss();
                        if (responseBase != null) {
                            // Success here is code 100, not 0 as for sending; only then is the
                            // reset screen opened, and this screen stays open beneath it. A null
                            // response shows an invalid-code message.
                            if (100 == responseBase.code) {
                                ResetPassWdActivity.startMe(FindPassWordActivity.this,phoneNum,code);
                            } else {
                                    To.s(responseBase.message);
                            }
                        } else
                            To.s("验证码无效");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request shows a connection-failed message.
                        loadDialog.dismiss();
                        To.s("连接服务器失败,请重新尝试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
