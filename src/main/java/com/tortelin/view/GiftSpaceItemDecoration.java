package com.tortelin.view;

import com.tortelin.util.DensityUtils;

/**
 * The gift grid's spacing: 2.5dp around every gift, so 5dp between neighbours; with the row's
 * 10dp padding a two-column gift gives up 25dp of its half of the screen.
 */
public class GiftSpaceItemDecoration extends SpaceItemDecoration {

    public GiftSpaceItemDecoration() {
        this(DensityUtils.dp2px(2.5f));
    }

    private GiftSpaceItemDecoration(int space) {
        super(space, space, space, space);
    }
}
