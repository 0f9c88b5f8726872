/*
 * Changes the user's login password. onClick checks the old, new and repeated passwords locally,
 * then ModifyPassWdTask posts them. The response is turned into a message code for onHandleMsg,
 * which shows the outcome and closes the screen one second after a success.
 */
package com.tortelin.ui;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ModifyPassWdResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.RequestCode;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@Layout(R.layout.activity_modifypassword)
public class ModifyPassWordActivity extends BaseActivity {

    @Bind(R.id.edt_modify_psw_old)
    EditText edtModifyPswOld;
    @Bind(R.id.edt_reset_psw)
    EditText edtModifyPswNew;
    @Bind(R.id.edt_reset_psw_again)
    EditText edtModifyPswNewAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        titleView.setTitle("登录密码修改");
    }

    @OnClick(R.id.tv_modify_psw_confirm)
    public void onClick() {
        // Only the old password is trimmed; the new ones are not, so leading or trailing spaces
        // fail the space check below.
        String edtOld = edtModifyPswOld.getText().toString().trim();
        String edtNew = edtModifyPswNew.getText().toString();
        String again = edtModifyPswNewAgain.getText().toString();

        if (StringUtils.isEmpty(edtOld)) {
            To.s("请输入原密码");
            return;
        }
        if (StringUtils.isEmpty(edtNew)) {
            To.s("请输入新密码");
            return;
        }
        if (StringUtils.isEmpty(again)) {
            To.s("请输入确认密码");
            return;
        }
        // The checks run in order and stop at the first failure: emptiness, then a minimum of 6
        // characters, spaces, multi-byte characters, mismatch, and reuse of the old password.
        if (edtOld.length() < 6 || edtNew.length() < 6 || again.length() < 6) {
            To.s("密码不能小于6位");
            return;
        }
        if (edtOld.contains(" ") || edtNew.contains(" ") || again.contains(" ")) {
            To.s("密码不能包含空格");
            return;
        }
        // A character that encodes to more than one byte in the default charset (e.g. a Chinese
        // character under UTF-8) makes the byte count exceed the character count.
        if (edtOld.length() != edtOld.getBytes().length || edtNew.length() != edtNew.getBytes().length || again.length() != again.getBytes().length) {
            To.s("密码不能包含中文字符");
            return;
        }
        if (!edtNew.equals(again)) {
            To.s("两次密码不一致");
            return;
        }
        if (edtOld.equals(edtNew)) {
            To.s("旧密码不能和新密码相同");
            return;
        }

        // isNetBreak returning true means no network, so the request is sent only when it is
        // false.
        if (!NetworkUtils.isNetBreak()) {
            ModifyPassWdTask(edtOld, edtNew);

        } else {
            To.s("网络开小差啦~");
        }

    }

    private void ModifyPassWdTask(final String strPwd, String strNewPwd) {
        loadDialog.show();
        RemoteModel.instance().postModifyPassword(strPwd,strNewPwd).subscribe(new Observer<ModifyPassWdResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ModifyPassWdResponse ret) {
                if(ret != null){
                    // Code 100 with data true sends message 100 (success), and with data false or
                    // null sends 2. Other codes dismiss the dialog and show the server message
                    // directly. A null response sends 1 and an error sends -100.
                    if(ret.code == 100){
                        if(ret.data != null && ret.data){
                            h.sendEmptyMessage(100);
                        }else{
                            h.sendEmptyMessage(2);
                        }
                    }else{
                        loadDialog.dismiss();
                        To.s(ret.message);
                    }
                }else {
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

    @Override
    protected void onHandleMsg(Message msg) {
        // Dismissing before the switch closes the loading dialog for every message code.
        loadDialog.dismiss();
        switch (msg.what) {
            case 100:
                To.s("修改密码成功");
                // The one-second delay lets the success toast appear before the screen closes.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;

            default:
                // Codes other than 100 are turned into a text by RequestCode.getCodeInfo.
                To.s(RequestCode.getCodeInfo(msg.what));
                break;
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before every finish, including the delayed one after a success.
        SoftkeyUtils.hideSoftKey(ModifyPassWordActivity.this);
        super.finish();
    }
}
