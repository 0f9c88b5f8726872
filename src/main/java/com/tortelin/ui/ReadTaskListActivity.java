/*
 * Hosts two task list pages, unfinished and finished, in a pager, with two text labels acting as
 * tabs and an indicator view under them. Scrolling moves the indicator continuously, selecting a
 * page recolours the labels, and the last scroll state is kept in fields. Each fragment reports
 * its count through setTaskCount, which rewrites a label and then resizes and recentres the
 * indicator. Clicking a label switches pages, and two other buttons open book screens.
 */
package com.tortelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.ui.fragment.GradeBookListFragment;
import com.tortelin.ui.fragment.ReadTaskListFragment;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ResourceUtils;

@Layout(R.layout.activity_read_task_list)
public class ReadTaskListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This optional intent extra is forwarded unchanged to both fragments as their type, and it is
     * empty when the intent carries no extras.
     */
    public static final String EXTRA_PUBLIC_TYPE = "EXTRA_PUBLIC_TYPE";
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.btn_unfinish)
    TextView btn_unfinish;
    @Bind(R.id.btn_submit)
    TextView btn_finish;
    @Bind(R.id.indicator)
    View indicator;
    private ReadTaskListFragment[] fragments;
    /**
     * These hold the last values reported by onPageScrolled, which resetIndicatorWidth reuses so a
     * width change keeps the indicator where scrolling left it.
     */
    private float positionOffset;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = "";
        if (getIntent().getExtras() != null) type = getIntent().getExtras().getString(EXTRA_PUBLIC_TYPE);
        // page 0: unfinished tasks, page 1: finished tasks
        fragments = new ReadTaskListFragment[]{ReadTaskListFragment.getInstance(ReadTaskListFragment.UNFINISH, type)
                , ReadTaskListFragment.getInstance(ReadTaskListFragment.FINISHED, type)
        };
        initView();
    }

    private void initView() {
        swipeBackFrameLayout.setViewPagerChild(viewpager);
        initTitle();
        initViewPager();
    }

    @OnClick({R.id.btn_add_read_task, R.id.btn_unfinish, R.id.btn_submit, R.id.btn_buy_book})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unfinish:
                viewpager.setCurrentItem(0);
                break;
            case R.id.btn_submit:
                viewpager.setCurrentItem(1);
                break;
            case R.id.btn_buy_book:
                startActivity(new Intent(this, BookListActivity.class));
                break;
            case R.id.btn_add_read_task:
                GradeBookListFragment.startAct(this);
                break;
        }
    }

    /**
     * The adapter serves the fragments array as it is, so page count and order follow that array.
     */
    private void initViewPager() {
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int i) {
                return fragments[i];
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The current page's label gets the primary colour and the other label the normal
                // text colour, and any index other than 0 or 1 changes nothing.
                switch (position) {
                    case 0:
                        btn_unfinish.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                        btn_finish.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                    case 1:
                        btn_finish.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                        btn_unfinish.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setIndicatorMargin(position, positionOffset);
                ReadTaskListActivity.this.position = position;
                ReadTaskListActivity.this.positionOffset = positionOffset;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setIndicatorMargin(int position, float positionOffset) {
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) indicator.getLayoutParams();
        // The indicator starts centred under the unfinished label and moves by half of each
        // label's width per page. For example, with the label at left 0, both labels 200px wide
        // and an indicator 100px wide, page 0 gives 0+50+0=50, halfway through the swipe gives
        // 50+0.5*200=150, and page 1 gives 250. Label widths are halved with integer division
        // before the float result is truncated.
        lp.leftMargin = (int) (btn_unfinish.getLeft() + (btn_unfinish.getWidth() - lp.width) / 2 + (position + positionOffset) * (btn_unfinish.getWidth() / 2 + btn_finish.getWidth() / 2));
        indicator.setLayoutParams(lp);
    }

    public void setTaskCount(@ReadTaskListFragment.TaskType int type, int count) {
        // Counts above 999 show their first three digits plus two dots, so 1000 becomes 100.. and
        // 12345 becomes 123.., while smaller counts are shown whole.
        String countStr = count > 999 ? String.valueOf(count).substring(0, 3) + ".." : count + "";
        // UNFINISH updates the unfinished label and any other type updates the finished label.
        if (type == ReadTaskListFragment.UNFINISH) btn_unfinish.setText("未完成(" + countStr + ")");
        else btn_finish.setText("已完成(" + countStr + ")");
        // The resize is deferred with post so it runs after this call returns, on the UI thread,
        // instead of reading the label width straight away.
        indicator.post(new Runnable() {
            @Override
            public void run() {
                resetIndicatorWidth();
            }
        });
    }

    private void resetIndicatorWidth() {
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        // The indicator is made 35dp narrower than the unfinished label, and the margin is
        // recomputed because its centring term depends on this width.
        lp.width = btn_unfinish.getWidth() - DensityUtils.dp2px(35);
        indicator.setLayoutParams(lp);
        setIndicatorMargin(position, positionOffset);
    }

    private void initTitle() {
        titleView.noTranslucentStatus();
        titleView.diviver_bottom.setVisibility(View.GONE);
    }
}
