package com.tortelin.parent.ui.child_bind;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages for ChildBindActivity. The count and order must match the two tabs built in initTab.
 */
public class ChildBindFragmentAdapter extends FragmentPagerAdapter {

    private ChildAccountBindFragment mAccountBindFragment;
    private ChildInfoBindFragment mInfoBindFragment;

    /**
     * Both fragments are created once, so the getters return the same instances that getItem gives
     * the pager; after a restore, they are the fragments the manager restored, which the pager
     * shows, so the screen's settings reach them.
     */
    public ChildBindFragmentAdapter(FragmentManager fm) {
        super(fm);
        mAccountBindFragment=new ChildAccountBindFragment();
        mInfoBindFragment=new ChildInfoBindFragment();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof ChildAccountBindFragment) mAccountBindFragment = (ChildAccountBindFragment) fragment;
            if (fragment instanceof ChildInfoBindFragment) mInfoBindFragment = (ChildInfoBindFragment) fragment;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the account form; every other position returns the info form.
        if (position==0) return mAccountBindFragment;
        return mInfoBindFragment;
    }

    public ChildAccountBindFragment getAccountBindFragment(){
        return mAccountBindFragment;
    }
    public ChildInfoBindFragment getInfoBindFragment(){
        return mInfoBindFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
