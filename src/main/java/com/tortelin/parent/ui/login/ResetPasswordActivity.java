/*
 * Final step of password recovery. It receives the account and an SMS code through launcher's
 * intent extras, collects a new password twice, and posts all three to the server. Text watchers
 * keep the password fields current, and both the confirm button and the keyboard Done action on
 * the confirmation field lead to changePassword. A response code of 0 opens LoginActivity.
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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @Description 重置密码
 */

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdtPassword, mEdtPasswordSure;
    /**
     * The empty defaults are replaced in onCreate by the intent extras, which are null when
     * absent.
     */
    private String account = "";//用户账号
    private String checkCode = "";//验证码
    private String password = "";//密码
    private String passwordSure = "";//密码确认

    private static final String KEY_ACCOUNT = "key_account";
    private static final String KEY_CHECK_CODE = "key_check_code";

    /**
     * 启动器
     *
     * @param context    上下文
     * @param account    用户账号
     * @param checkCode  验证码
     */
    public static void launcher(Context context, String account, String checkCode) {
        // Both values travel as string extras under the keys that onCreate reads back.
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_CHECK_CODE, checkCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ImmersionBar.with(this).titleBar(R.id.cl_actionbar).statusBarColor(R.color.colorPrimary).init();
        account = getIntent().getStringExtra(KEY_ACCOUNT);
        checkCode = getIntent().getStringExtra(KEY_CHECK_CODE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        mEdtPassword = findViewById(R.id.edt_password);
        mEdtPasswordSure = findViewById(R.id.edt_password_sure);

        mEdtPassword.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                password = s;
            }
        });

        mEdtPasswordSure.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String s) {
                passwordSure = s;
            }
        });
        mEdtPasswordSure.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId)
                    changePassword();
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
            case R.id.tv_sure:
                changePassword();
                break;
        }
    }

    /**
     * 密码重置
     */
    private void changePassword() {
        // A missing account or code cannot be corrected on this screen, so it shows a message and
        // closes instead of returning to input.
        if (TextUtils.isEmpty(account)) {
            To.s("手机号码传输错误");
            finish();
            return;
        } else if (TextUtils.isEmpty(checkCode)) {
            To.s("验证码错误");
            finish();
            return;
        }
        // No length rule applies here, unlike registration; the two entries only have to be
        // non-empty and equal by String.equals.
        if (TextUtils.isEmpty(password)) {
            To.s("请输入密码");
            mEdtPassword.requestFocus();
            return;
        } else if (TextUtils.isEmpty(passwordSure)) {
            To.s("请再次确认密码");
            mEdtPasswordSure.requestFocus();
            return;
        } else if (!password.equals(passwordSure)) {
            To.s("两次输入的密码不一致");
            mEdtPasswordSure.requestFocus();
            return;
        }
        // The argument order is account, new password, then code.
        RemoteModel.instance().postResetPassword(account, password, checkCode).subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                if (null != responseBase) {
                    // Only code 0 counts as success here; other codes show the server's message.
                    if (0 == responseBase.code) {
                        To.s("密码重置成功");
                        // LoginActivity is started on top; this call does not finish the current
                        // activity.
                        Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else
                        To.s(responseBase.message);
                } else {
                    To.s("密码重置失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Dismisses the loading dialog inherited from BaseActivity before reporting a
                // network failure.
                loadDialog.dismiss();
                To.s("网络连接失败，请重新尝试");
            }

            @Override
            public void onComplete() {

            }
        });

    }
}
