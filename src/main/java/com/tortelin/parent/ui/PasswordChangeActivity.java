/*
 * Changes the user's password. The confirm button runs surePassword, which checks the three
 * trimmed fields in a fixed order and then posts the old and new password through RemoteModel. On
 * success a toast is shown and the screen goes back; on failure the throwable's message is shown.
 * onBackPressed is overridden to hide the soft keyboard first, and it runs both from the back
 * arrow and after success.
 */
package com.tortelin.parent.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.ModifyPassWdResponse;
import com.tortelin.parent.api.HttpSetting;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.util.RxSchedulers;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.To;

import io.reactivex.functions.Consumer;

public class PasswordChangeActivity extends BaseActivity {

    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mSurePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.cl_actionbar)
                .init();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mOldPassword = findViewById(R.id.edt_old_password);
        mNewPassword = findViewById(R.id.edt_new_password);
        mSurePassword = findViewById(R.id.edt_sure_password);

        findViewById(R.id.tv_sure_password_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surePassword();
            }
        });
    }

    /**
     * The Disposable returned by subscribe is not kept, which is why the CheckResult lint is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    private void surePassword() {
        String passwordOld = mOldPassword.getText().toString().trim();
        String passwordNew = mNewPassword.getText().toString().trim();
        String surePassword = mSurePassword.getText().toString().trim();

        if (TextUtils.isEmpty(passwordOld)) {
            To.s("请输入原密码");
            mOldPassword.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(passwordNew)) {
            To.s("请输入新密码");
            mNewPassword.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(surePassword)) {
            To.s("请确认密码");
            mSurePassword.requestFocus();
            return;
        }

        // Mismatch is checked before length, so "abc" typed twice reports the length rule, while
        // "abc" and "abd" report the mismatch.
        if (!passwordNew.equals(surePassword)) {
            To.s("两次输入的新密码不一致");
            return;
        }

        // Both bounds are inclusive: 6 and 20 characters pass, 5 or 21 fail. Length is measured
        // after trimming, so surrounding spaces don't count.
        if (passwordNew.length() < 6 || passwordNew.length() > 20) {
            To.s("密码必须在6-20位之间");
            return;
        }

        // This comparison is case-sensitive and made on the trimmed text.
        if (passwordNew.equals(passwordOld)) {
            To.s("新密码必须与旧密码不一致");
            return;
        }

        // HttpSetting checks the reply and RxSchedulers binds the stream to this activity's
        // lifecycle before either consumer runs.
        RemoteModel.instance()
                .postModifyPassword(passwordOld, passwordNew)
                .compose(HttpSetting.<ModifyPassWdResponse>analysisBaseResponse())
                .compose(RxSchedulers.<ModifyPassWdResponse>bindLifecycle(this.getLifecycle()))
                .subscribe(new Consumer<ModifyPassWdResponse>() {
                    @Override
                    public void accept(ModifyPassWdResponse response) throws Exception {
                        To.s("密码修改成功");
                        onBackPressed();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        To.s(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists. HIDE_NOT_ALWAYS leaves it up if it was shown with SHOW_FORCED.
        if (manager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        super.onBackPressed();
    }
}
