/*
 * Binds HomeEntity items to rows of the single layout given to the constructor, and
 * BaseQuickAdapter does the list and row handling.
 */
package com.tortelin.parent.ui.fragment.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<HomeEntity, BaseViewHolder> {
    public HomeAdapter(int layoutResId, List<HomeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeEntity item) {
    }
}
