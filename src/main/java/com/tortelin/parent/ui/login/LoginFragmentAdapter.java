/*
 * Pager adapter that serves the login page at position 0 and the register page at every other
 * position, two pages in all, and exposes both pages to the host.
 */
package com.tortelin.parent.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class LoginFragmentAdapter extends FragmentPagerAdapter {

    private LoginFragment mLoginFragment;
    private RegisterFragment mRegisterFragment;

    public LoginFragmentAdapter(FragmentManager fm) {
        super(fm);
        // Both pages are created up front, so the getters return a page even before the pager asks
        // for any.
        mLoginFragment = new LoginFragment();
        mRegisterFragment = new RegisterFragment();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return mLoginFragment;
        } else {
            return mRegisterFragment;
        }
    }

    public LoginFragment getLoginFragment() {
        return mLoginFragment;
    }

    public RegisterFragment getRegisterFragment() {
        return mRegisterFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore, the manager may return previously attached fragments instead of the
        // ones made in the constructor. Recording what it returns keeps the getters pointing at
        // the pages on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            mLoginFragment = (LoginFragment) fragment;
        } else {
            mRegisterFragment = (RegisterFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
