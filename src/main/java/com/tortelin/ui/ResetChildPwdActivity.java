/*
 * Resets the password of a child account. onCreate reads the child's id, name, number and avatar
 * URL from the launching Intent and shows whichever are present. Tapping confirm runs onClick,
 * which checks both password entries in a fixed order. Only when every check passes and the
 * network is up does it call requestResetPwd with the stored child id. requestResetPwd shows the
 * loading dialog, posts through RemoteModel, and closes the screen one second after a response
 * with code 100.
 */
package com.tortelin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.CircleImageView;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@Layout(R.layout.activity_resetchildpwd)
public class ResetChildPwdActivity extends BaseActivity {

    @Bind(R.id.iv_avatar)
    CircleImageView iv_avatar;
    @Bind(R.id.tv_child_id)
    TextView tv_child_id;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.edt_reset_psw)
    EditText edtResetPsw;
    @Bind(R.id.edt_reset_psw_again)
    EditText edtResetPswAgain;

    /**
     * Set from the "resetId" extra in onCreate and sent unchanged with the request; it stays null
     * when that extra is missing.
     */
    private String childid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle("密码重置");
        childid=getIntent().getStringExtra("resetId");
        String name=getIntent().getStringExtra("resetName");
        String head=getIntent().getStringExtra("resetHead");
        String no=getIntent().getStringExtra("resetNo");
        if (name!=null){
            tv_name.setText(name);
        }
        if (no!=null){
            tv_child_id.setText("账号："+no);
        }
        // The avatar is loaded only for a non-empty URL; otherwise iv_avatar is left untouched.
        if (!StringUtils.isEmpty(head)){
            ImageLoader.load(this,head,iv_avatar);
        }
    }

    @OnClick(R.id.tv_reset_psw_confirm)
    public void onClick() {
        String psw = edtResetPsw.getText().toString();
        String pswAgain = edtResetPswAgain.getText().toString();
        // Each check shows one toast and returns, so only the first failed rule is reported: "abc"
        // and "abcdef" stop at the length check and never reach the mismatch check.
        if (StringUtils.isEmpty(psw)) {
            To.s("请输入新密码");
            return;
        }
        if (StringUtils.isEmpty(pswAgain)) {
            To.s("请再次输入密码");
            return;
        }
        if (psw.length() < 6 || pswAgain.length() < 6) {
            To.s("密码不能小于6位");
            return;
        }
        if (psw.contains(" ") || pswAgain.contains(" ")) {
            To.s("密码不能包含空格");
            return;
        }
        // Compares the char count with the byte count in the default charset, which is UTF-8 on
        // Android. Any character needing more than one byte makes them differ: "abc中def" is 7
        // chars but 9 bytes.
        if (psw.length() != psw.getBytes().length || pswAgain.length() != pswAgain.getBytes().length) {
            To.s("密码不能包含中文字符");
            return;
        }
        if (!psw.equals(pswAgain)) {
            To.s("两次密码不一致");
            return;
        }
        if (NetworkUtils.isNetBreak()) {
            To.s(R.string.network_break);
            return;
        }
        requestResetPwd(psw, childid);
    }

    private void requestResetPwd(String psw, String childid){
        loadDialog.show();
        RemoteModel.instance().postResetChildPassword(psw, childid).subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                loadDialog.dismiss();
                if (responseBase!=null){
                    // Only code 100 counts as success here, and finish() runs 1000 ms after the
                    // toast. Any other code shows the server's message and keeps the screen open.
                    if (responseBase.code==100){
                        To.s("密码重置成功");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },1000);
                    }else {
                        To.s(responseBase.message);
                    }
                }
            }

            // Failures close the loading dialog and show a failure message. A null response in
            // onNext only closes the dialog.
            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                To.s("密码重置失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
