/*
 * Supplies the pager's two pages: the child's own dynamics at position 0 and the class's at any
 * other position, with both fragments created when the adapter is built.
 */
package com.tortelin.parent.ui.read_dynamics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ReadDynamicFragmentAdapter extends FragmentPagerAdapter {
    private ReadDynamicFragment meFragment = ReadDynamicFragment.getInstance(ReadDynamicType.MINE);
    private ReadDynamicFragment classFragment = ReadDynamicFragment.getInstance(ReadDynamicType.CLASS);

    public ReadDynamicFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return meFragment;
        else
            return classFragment;
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match the activity's two tabs.
        return 2;
    }
}
