/*
 * Shows a fixed three-column grid of feature shortcuts and opens the matching screen when one is
 * tapped. getServerDate builds the eleven entries locally, turns off refresh and paging, and
 * passes the list to onDataResponse. convertItem draws each entry's normal and pressed icons and
 * its title. onItemClick picks the destination from the text shown in the tapped cell, so list
 * titles and case labels must match exactly.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.Function;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.view.StateImageTextView;
import com.tortelin.framework.view.YdjyGridLayoutManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.ClockDataWebActivity;
import com.tortelin.ui.FamilyLibraryActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.ReadAnalysisActivity;
import com.tortelin.ui.ReadTaskListActivity;
import com.tortelin.ui.TomatoTimeActivity;
import com.tortelin.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多功能
 */
@ItemLayout(R.layout.item_more_function_list)
public class MoreFunctionListFragment extends BaseListFragment<Function> {

    public static void startAct(@NonNull Activity activity) {
        // @NonNull is not enforced at runtime, so a null activity is still ignored here.
        if(activity != null) {
            OneFragmentActivity.startMe(activity, MoreFunctionListFragment.class, null, true);
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull Function data) {
        // If the tapped cell has no TextView with this id, the method returns and nothing opens.
        View tv = view.findViewById(R.id.btn_read_task);
        if(!(tv instanceof TextView)) return;
        String txt = ((TextView) tv).getText().toString();
        Activity activity = getActivity();
        // The switch matches the cell's displayed text; for example tapping "番茄钟" opens
        // TomatoTimeActivity, and text with no case does nothing.
        switch (txt) {
            case "阅读打卡":
                ClockDataWebActivity.startMe(activity);
                break;
            case "阅读任务":
                startActivity(new Intent(activity, ReadTaskListActivity.class));
                break;
            case "有声图书":
                VoiceBookListFragment.startAct(activity);
                break;
            case "精选范文":
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(activity)
                        .url(WebUrlManager.get().getData().h5_page_article_list_url)
                        .useWebTitle(true));
                break;
            case "阅读笔记":
                TomatoSelectBookListFragment.startAct(activity, false);
                break;
            case "睡前小故事": {
                SleepStoryFragment.startAct(activity);
            }
            break;
            case "积分商城":
                GiftListFragment.startAct(activity);
                break;
            case "家庭藏书":
                startActivity(new Intent(activity, FamilyLibraryActivity.class));
                break;
            case "番茄钟":
                startActivity(new Intent(activity, TomatoTimeActivity.class));
                break;
            case "我的能力":
                startActivity(new Intent(activity, ReadAnalysisActivity.class));
                break;
            case "分级书库":
                GradeBookListFragment.startAct(activity);
                break;
        }
    }

    @Override
    protected void getServerDate(int currentPage) {
        // The page number is ignored; each call sets up the screen and delivers the same full
        // list.
        titleView.setTitle("成长专区");
        // With refresh and load-more off, getServerDate is not re-triggered for later pages.
        swipeRefresh.setEnabled(false);
        adapter.setEnableLoadMore(false);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        List<Function> list = new ArrayList<>();
        // Each Function takes the title that onItemClick switches on, then the normal and pressed
        // icon ids that convertItem reads.
        list.add(new Function("阅读任务", R.drawable.home_read_task, R.drawable.home_read_task_pressed));
        list.add(new Function("阅读笔记", R.drawable.ic_read_note, R.drawable.ic_read_note_press));
        list.add(new Function("阅读打卡", R.drawable.ic_clock, R.drawable.ic_clock_press));
        list.add(new Function("家庭藏书", R.drawable.ic_family_lib, R.drawable.ic_family_lib_press));
        list.add(new Function("番茄钟", R.drawable.ic_tomato, R.drawable.ic_tomato_press));
        list.add(new Function("积分商城", R.drawable.home_market, R.drawable.home_market_pressed));
        list.add(new Function("分级书库", R.drawable.ic_grade_book, R.drawable.ic_grade_book_press));
        list.add(new Function("我的能力", R.drawable.home_assess, R.drawable.home_assess_pressed));
        list.add(new Function("睡前小故事", R.drawable.ic_sleep_story, R.drawable.ic_sleep_story_press));
        list.add(new Function("有声图书", R.drawable.ic_voice_book, R.drawable.ic_voice_book_press));
        list.add(new Function("精选范文", R.drawable.ic_article, R.drawable.ic_article_press));
        // Eleven entries in three columns fill three rows and leave two in the fourth.
        onDataResponse(list);
        // Posted so loadMoreEnd runs after the adapter has taken the data; true hides the
        // end-of-list footer instead of showing it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.loadMoreEnd(true);
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new YdjyGridLayoutManager(getActivity(), 3);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Function item) {
        // The cast assumes the item layout's root view is a StateImageTextView, and it throws
        // otherwise.
        StateImageTextView tv = (StateImageTextView) helper.getConvertView();
        tv.setDrawable(ResourceUtils.getDrawable(item.imgRes),
                ResourceUtils.getDrawable(item.imgPressedRes),
                0);
        tv.setText(item.title);
    }
}
