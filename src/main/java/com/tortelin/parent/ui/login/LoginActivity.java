/*
 * Hosts a two-page pager, with the login page at index 0 and the register page at index 1, and
 * implements the page-switch contract that the pages call. Each switch also changes the welcome
 * banner text. After registration it goes back to the login page and makes it sign in with the new
 * credentials. It forwards every activity result to the login page.
 */
package com.tortelin.parent.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.ui.BaseActivity;

public class LoginActivity extends BaseActivity implements ILoginController {

    private TextView mTvWelcome;
    private ViewPager mVpLogin;
    private LoginFragmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .titleBar(R.id.s_title)
                .init();
        mTvWelcome = findViewById(R.id.tv_login_welcome);
        mVpLogin = findViewById(R.id.vp_login);

        // The adapter is built once here. Every controller method reaches the pages through its
        // getters, so this must run before any of them is called.
        mAdapter = new LoginFragmentAdapter(getSupportFragmentManager());
        mVpLogin.setAdapter(mAdapter);
    }

    @Override
    public void showLoginFragment() {
        mVpLogin.setCurrentItem(0);
        mTvWelcome.setText("欢迎来到书香小屋!");
    }

    @Override
    public void showRegisterFragment(String account) {
        mVpLogin.setCurrentItem(1);
        // The typed account is handed to the register page through setPhone, so it shows there.
        mAdapter.getRegisterFragment().setPhone(account);
        mTvWelcome.setText("欢迎加入书香小屋!");
    }

    @Override
    public void registerDone(String account, String password) {
        mVpLogin.setCurrentItem(0);
        mTvWelcome.setText("欢迎来到书香小屋!");
        if (mAdapter.getLoginFragment() != null) {
            mAdapter.getLoginFragment().onRegisterSuccess(account, password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The face-verification and child-binding launchers are given the activity, not the
        // fragment, so their replies arrive here and are passed on to the login page.
        if (mAdapter.getLoginFragment() != null) {
            mAdapter.getLoginFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
