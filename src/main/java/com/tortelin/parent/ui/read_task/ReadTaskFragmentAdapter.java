/*
 * Supplies the two pages of ReadTaskActivity's pager, one ReadTaskFragment for each task type.
 */
package com.tortelin.parent.ui.read_task;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ReadTaskFragmentAdapter extends FragmentPagerAdapter {
    public ReadTaskFragmentAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the unfinished list and position 1 the finished one, matching the tab
        // order. getCount limits positions to these two.
        if (position == 0) {
            return new ReadTaskFragment().setType(TaskType.UNFINISH);
        } else if (position == 1) {
            return new ReadTaskFragment().setType(TaskType.FINISH);
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public void refresh() {

    }

    public @interface TaskType {
        int UNFINISH = 0;
        int FINISH = 1;
    }
}
