/*
 * Sets a new password for one child account. launcher packs the child's id, account number, name
 * and avatar URL into Intent extras, and onCreate reads them back and shows them in the header.
 * Text watchers copy both password fields into strings as the user types. The confirm click runs
 * changeChildPassword, which checks those strings and then posts the new password with the child
 * id through RemoteModel.
 */
package com.tortelin.parent.ui.child_account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.callbacks.SimpleTextWatch;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ResetChildPasswordActivity extends BaseActivity {

    /**
     * Extra keys shared by launcher and onCreate; both sides must use the same constants.
     */
    private static final String KEY_RESET_ID = "key_reset_id";
    private static final String KEY_RESET_NUMBER = "key_reset_number";
    private static final String KEY_RESET_NAME = "key_reset_name";
    private static final String KEY_RESET_HEADER = "key_reset_header";

    public static void launcher ( Context context,String id,String number,String name,String header ) {
        Intent intent = new Intent( context, ResetChildPasswordActivity.class );
        intent.putExtra( KEY_RESET_ID, id );
        intent.putExtra( KEY_RESET_NUMBER, number );
        intent.putExtra( KEY_RESET_NAME, name );
        intent.putExtra( KEY_RESET_HEADER, header );
        context.startActivity( intent );
    }

    @Bind(R.id.riv_child_face)
    RoundedImageView mRivChildFace;
    @Bind(R.id.tv_child_name)
    TextView mTvChildName;
    @Bind(R.id.tv_child_account)
    TextView mTvChildAccount;
    @Bind(R.id.edt_new_password)
    EditText mEdtPasswordNew;
    @Bind(R.id.edt_sure_password)
    EditText mEdtPasswordSure;

    /**
     * These empty defaults are replaced in onCreate by getStringExtra, which returns null for any
     * extra that is absent.
     */
    private String resetId = "";
    private String resetNumber = "";
    private String resetName   = "";
    private String resetHeader = "";
    /**
     * Hold the latest text reported by SimpleTextWatch, so validation reads these strings and not
     * the EditTexts.
     */
    private String passwordNew = "";
    private String passwordSure = "";

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_reset_child_password );
        ImmersionBar.with( this ).titleBar( R.id.cl_actionbar ).statusBarColor( R.color.colorPrimary ).init();

        resetId = getIntent().getStringExtra( KEY_RESET_ID );
        resetNumber = getIntent().getStringExtra( KEY_RESET_NUMBER );
        resetName = getIntent().getStringExtra( KEY_RESET_NAME );
        resetHeader = getIntent().getStringExtra( KEY_RESET_HEADER );

        mTvChildName.setText( resetName );
        mTvChildAccount.setText( "账号:".concat( resetNumber ) );
        Glide.with( this ).load( resetHeader ).into( mRivChildFace );
        mEdtPasswordNew.addTextChangedListener( new SimpleTextWatch() {
            @Override
            public void onTextChange ( String s ) {
                passwordNew = s;
            }
        } );

        mEdtPasswordSure.addTextChangedListener( new SimpleTextWatch() {
            @Override
            public void onTextChange ( String s ) {
                passwordSure = s;
            }
        } );
    }

    @OnClick({ R.id.tv_sure, R.id.iv_back })
    public void onClick(View view){
        switch ( view.getId() ){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_sure:
                changeChildPassword();
                break;
        }
    }

    /**
     * Checks run in order: new password empty, confirm password empty, the two differ, then
     * length. For example, "abc" typed in both fields passes the first three checks and fails on
     * length (3 < 6). 20 characters are accepted and 21 are rejected. Each failure focuses the
     * field the message refers to.
     */
    private void changeChildPassword () {
        if (TextUtils.isEmpty(passwordNew)) {
            To.s( "请输入新密码" );
            mEdtPasswordNew.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(passwordSure)) {
            To.s( "请输入确认密码" );
            mEdtPasswordSure.requestFocus();
            return;
        }
        if (!passwordSure.equals( passwordNew )) {
            To.s("两次输入密码不一致");
            mEdtPasswordSure.requestFocus();
            return;
        }
        if( passwordNew.length() < 6 || passwordNew.length() > 20 ) {
            To.s( "密码必须在6-20位之间" );
            mEdtPasswordNew.requestFocus();
            return;
        }

        RemoteModel.instance().postResetChildPassword( passwordNew, resetId ).subscribe( new Observer<ResponseBase>() {
            @Override
            public void onSubscribe ( Disposable d ) {
                // Passes the request to BaseActivity.job, as the child list request does.
                job( d );
            }

            @Override
            public void onNext ( ResponseBase responseBase ) {
                // loadDialog comes from BaseActivity and is dismissed for any response, including
                // failures reported by the server.
                loadDialog.dismiss();
                // A null response dismisses the dialog and reports nothing.
                if( responseBase != null ) {
                    // Code 100 counts as success, the same code the avatar upload treats as
                    // success. The screen closes after a 1000 ms delay rather than immediately.
                    if( responseBase.code == 100 ) {
                        To.s( "密码重置成功" );
                        new Handler().postDelayed( new Runnable() {
                            @Override
                            public void run () {
                                finish();
                            }
                        }, 1000 );
                    }else {
                        // For any other code, the server's message is passed to To.s.
                        To.s( responseBase.message );
                    }
                }
            }

            @Override
            public void onError ( Throwable e ) {
                // A failed request reports a fixed message and leaves the screen open with both
                // fields as they were.
                To.s( "重设密码失败" );
            }

            @Override
            public void onComplete () {

            }
        } );
    }
}
