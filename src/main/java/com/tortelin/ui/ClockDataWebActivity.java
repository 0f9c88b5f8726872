/*
 * Shows the reading check-in totals web page under a restyled title bar, with two bottom buttons
 * that open the ranking page or start a check-in. startMe reads the page address from
 * WebUrlManager and opens the base web activity with it. initView then restyles the base title
 * view and inflates the button bar into rl_bottom. A check-in click asks ClockDataManager whether
 * the selected child has already checked in today, and if so asks for confirmation before opening
 * ClockTakeActivity.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.tortelin.R;
import com.tortelin.manager.ClockDataManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.dialog.AlertDialog;

public class ClockDataWebActivity extends BaseWebActivity implements View.OnClickListener {

    public static void startMe(@NonNull Activity activity) {
        String url = WebUrlManager.get().getData().h5_page_user_readingclock_total_url;
        // When no address is configured, about:blank gives the web view a valid empty page instead
        // of an empty URL.
        BaseWebActivity.startMe(new StartParams(activity).setTo(ClockDataWebActivity.class).url(StringUtils.isEmpty(url) ? "about:blank" : url));
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void initView() {
        super.initView();
        titleView.setTitle("打卡");
        titleView.container.setBackgroundColor(ResourceUtils.getColor(R.color.colorPrimary));
        titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.white));
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_back_title_selector));
        titleView.diviver_bottom.setVisibility(View.GONE);

        // attachToRoot is true, so the buttons become children of rl_bottom; this must run before
        // the listener setup below, which refers to the inflated button ids.
        LayoutInflater.from(this).inflate(R.layout.layout_clock_data_bottom, rl_bottom, true);
        ViewUtils.setOnClickListener(this, this, R.id.btn_clock_ranking, R.id.btn_go_clock);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clock_ranking:
                RankingWebActivity.startMe(this, WebUrlManager.get().getData().h5_page_user_readingclock_total_ranking_url, RankingWebActivity.TYPE_DEFAULT);
                break;
            case R.id.btn_go_clock:
                clockClick();
                break;
        }
    }

    private void clockClick() {
        // If the child has already checked in today, the negative button only closes the dialog
        // and only the positive button starts another check-in; otherwise the check-in page opens
        // directly.
        if (ClockDataManager.isSelectedChildClockToday()) {
            new AlertDialog(this).setTitle("您今天已经打过卡了哦").setNegativeButton("确定", null).setPositiveButton("再次打卡", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ClockDataWebActivity.this, ClockTakeActivity.class));
                }
            }).show();
        } else {
            startActivity(new Intent(this, ClockTakeActivity.class));
        }
    }

}
