/*
 * Sets a new account password from a phone number and SMS code. startMe puts both into the Intent,
 * and onCreate copies them into mobile and code. The commit button checks the two entries in the
 * same order as the child reset screen, then posts the number, new password and code through
 * RemoteModel. The title back icon hides the keyboard and closes the screen. A response with code
 * 0 opens LoginActivity.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@Layout(value = R.layout.activity_resetpasswd,isSwipeBack = false)
public class ResetPassWdActivity extends BaseActivity {
    /**
     * startMe writes these keys and onCreate reads them. An Intent built without them leaves
     * mobile and code null, and a commit then stops at the phone-number toast in ResetPassWdTask.
     */
    private static final String EXTRA_PHONE="EXTRA_PHONE";
    private static final String EXTRA_CODE="EXTRA_CODE";
    @Bind(R.id.edt_reset_pwd)
    EditText edt_pwd;
    @Bind(R.id.edt_reset_pwd_again)
    EditText edt_pwd_again;
    private String mobile;
    private String code;

    public static void startMe(@NonNull  Activity  context, @NonNull String mobile, @NonNull String smscode) {
        if (context==null){
            return;
        }
        Intent intent = new Intent(context, ResetPassWdActivity.class);
        intent.putExtra(EXTRA_PHONE, mobile);
        intent.putExtra(EXTRA_CODE, smscode);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile = (getIntent().getStringExtra(EXTRA_PHONE));
        code = (getIntent().getStringExtra(EXTRA_CODE));
        titleView.setTitle("密码重置");
    }

    @OnClick({R.id.iv_title_back, R.id.tv_reset_pwd_commit})
    public void onClick(View v){
        // Only the back icon and the commit button are bound to this method, so every id other
        // than the back icon takes the validation branch.
        if (v.getId()==R.id.iv_title_back){
            SoftkeyUtils.hideSoftKey(this);
            finish();
        }else {
            String pwd = edt_pwd.getText().toString();
            String pwd_again = edt_pwd_again.getText().toString();
            if (StringUtils.isEmpty(pwd)){
                To.s("请输入新密码");
                return;
            }
            if (StringUtils.isEmpty(pwd_again)){
                To.s("请再次输入密码");
                return;
            }
            // Lengths count UTF-16 chars: "12345" is rejected, while "123456" passes.
            if (pwd.length()<6||pwd_again.length()<6){
                To.s("密码不能小于6位");
                return;
            }
            if (pwd.contains(" ") || pwd_again.contains(" ")){
                To.s("密码不能包含空格");
                return;
            }
            if (pwd.length() != pwd.getBytes().length || pwd_again.length() != pwd_again.getBytes().length){
                To.s("密码不能包含中文字符");
                return;
            }
            if (!pwd.equals(pwd_again)){
                To.s("两次密码不一致");
                return;
            }
            // Unlike the checks above, this one does not return early; the else is what keeps the
            // request from being sent while the network is down.
            if (NetworkUtils.isNetBreak()){
                To.s(R.string.network_break);
            }else {
                //重置密码
                ResetPassWdTask(pwd);
            }
        }
    }

    private void ResetPassWdTask(String pwd) {
        // Both values come only from the launch Intent; if either is null, no dialog or request
        // starts.
        if (mobile!=null&&code!=null){
            loadDialog.show();
            RemoteModel.instance().postResetPassword(mobile, pwd, code).subscribe(new Observer<ResponseBase>() {
                @Override
                public void onSubscribe(Disposable d) {
                    job(d);
                }

                @Override
                public void onNext(ResponseBase responseBase) {
                    // Code 0 is success and opens LoginActivity. A non-zero code shows the
                    // server's message, and a null response shows a generic failure toast. Every
                    // branch dismisses the dialog.
                    if (responseBase != null) {
                        if (responseBase.code == 0) {
                            loadDialog.dismiss();
                            To.s("密码重置成功");
                            Intent intent=new Intent(ResetPassWdActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            loadDialog.dismiss();
                            To.s(responseBase.message);
                        }

                    } else {
                        loadDialog.dismiss();
                        To.s("密码重置失败");
                    }

                }

                // Any stream error is reported as a network failure.
                @Override
                public void onError(Throwable e) {
                    loadDialog.dismiss();
                    To.s("网络连接失败，请重新尝试");
                }

                @Override
                public void onComplete() {

                }
            });
        }else {
            To.s("获取手机号码失败");
        }

    }
}
