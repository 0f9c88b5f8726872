/*
 * Shows the selected child's reading plans on two pages, current grade and other grades, with tab
 * buttons and a sliding indicator. `onCreate` lets `BaseActivity` set and bind the layout, then
 * hides the tabs and starts `requestData`. That asks `ChildManager` for the selected child,
 * fetches the plans, and hands them to `onDataResponse`, which splits them by `gradeId` and builds
 * the pager adapter. Failures or a missing child show the network-break state, and an empty list
 * shows the no-data text. Page changes move the indicator and recolor the tab buttons.
 */
package com.tortelin.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.BookListResponse;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.BookListFragment;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 默认显示当前年级
 */
@Layout(R.layout.activity_book_list)
public class BookListActivity extends BaseActivity
        implements View.OnClickListener {

    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.btn_cur_grade)
    TextView btn_cur_grade;
    @Bind(R.id.btn_other_grade)
    TextView btn_other_grade;

    @Bind(R.id.indicator)
    View indicator;
    @Bind(R.id.ll_tab)
    View ll_tab;

    /**
     * Null until data arrives; tab clicks are ignored while it is null.
     */
    private BookListFragment[] fragments;//当前年级和其它年级书籍

    /**
     * Computed once when the class loads.
     */
    private static final int dp15 = DensityUtils.dp2px(15);
    private static final int dp30 = DensityUtils.dp2px(30);

    /**
     * Stays 0 until the selected child arrives; plans whose grade equals it go to the first page.
     */
    private int gradeId = 0;//当前年级Id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        requestData();
    }

    @OnClick({R.id.btn_cur_grade, R.id.btn_other_grade})
    @Override
    public void onClick(View v) {
        // Besides the two bound buttons, this also handles the title's right button, registered in
        // `initView`, and the reload id.
        switch (v.getId()) {
            case R.id.tv_title_right:
                goBuyKnow();
                break;
            case R.id.btn_cur_grade://查看当前年级书籍
                if (fragments != null && viewpager != null) {
                    // Jumps without animation; `onPageSelected` still moves the indicator and
                    // recolors the buttons.
                    viewpager.setCurrentItem(0, false);
                }
                break;
            case R.id.btn_other_grade://查看其它年级书籍
                if (fragments != null && viewpager != null) {
                    viewpager.setCurrentItem(1, false);
                }
                break;
            case R.id.bt_reload:
                requestData();//重新获取推荐书单
                break;
        }
    }

    private void initView() {
        // This text is shown by `noData()` when the response has no plans.
        loadStatusView.setNoDataText("书单准备中，敬请期待。");
        // Relies on the `@Layout` having created the swipe-back wrapper; otherwise this field is
        // null.
        swipeBackFrameLayout.setViewPagerChild(viewpager);
        // The tabs and indicator stay hidden until `onDataResponse` has plans to show.
        ll_tab.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);

        titleView.setRightClickListener(this);

        viewpager.addOnPageChangeListener(onPageChangeListener);
    }

    private void requestData() {
        // Every path below dismisses this dialog: a response, an error, or no selected child.
        loadDialog.show();
        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse.Child child) {
                if (child != null) {
                    // Must be set before the response is split in `onDataResponse`.
                    gradeId = child.gradeDsid;
                    RemoteModel.instance().getBookListData(ChildManager.get().getAllChildGradeStr(),
                            child.id).subscribe(new Observer<BookListResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registered so `onDestroy` disposes this request.
                            job(d);
                        }

                        @Override
                        public void onNext(BookListResponse value) {
                            loadDialog.dismiss();
                            onDataResponse(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadDialog.dismiss();
                            loadStatusView.networkBreak(BookListActivity.this);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    loadDialog.dismiss();
                    loadStatusView.networkBreak(BookListActivity.this);
                }
            }
        });
    }

    private void onDataResponse(BookListResponse bookListResponse) {
        // Only code 100 counts as success; any other code, or a null response, shows the
        // network-break view.
        if (bookListResponse != null && bookListResponse.code == 100) {
            if (bookListResponse.data != null && bookListResponse.data.size()>0) {
                loadStatusView.gone();
                BookListResponse responseCurGrade = new BookListResponse();
                // Each split copy also carries code 100, so the fragment receives it as a
                // successful response.
                responseCurGrade.code = 100;
                responseCurGrade.data = new ArrayList<>();
                BookListResponse responseOtherGrade = new BookListResponse();
                responseOtherGrade.code = 100;
                responseOtherGrade.data = new ArrayList<>();
                // Example: with `gradeId` 3 and plans of grades 3, 5, 3, the first page gets two
                // plans and the second gets one. Either page may be empty.
                for (int i = 0; i < bookListResponse.data.size(); i++) {
                    BookListResponse.ReadPlan item = bookListResponse.data.get(i);
                    if (item.gradeId == gradeId) {
                        responseCurGrade.data.add(item);
                    } else {
                        responseOtherGrade.data.add(item);
                    }
                }

                this.fragments = new BookListFragment[]{
                        BookListFragment.getInstance(responseCurGrade),
                        BookListFragment.getInstance(responseOtherGrade)};

                viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public int getCount() {
                        return fragments.length;
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return fragments[position];
                    }

                });
                viewpager.setCurrentItem(0);//设置ViewPager滑动到第一页
                ll_tab.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
            } else {
                loadStatusView.noData();
            }
        } else {
            loadStatusView.networkBreak(this);
        }
    }

    private void goBuyKnow() {
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(this)
                .title("购买须知")
                .url(WebUrlManager.get().getData().h5_page_book_buynotes_url)
                .straightBack(true));
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator starts at screenWidth/2 − dp15 − buttonWidth/2 − indicatorWidth/2 and
            // moves one step of buttonWidth + dp30 per page, in proportion to the offset. Example:
            // a 1080 px screen, dp15 = 45, dp30 = 90, buttons 200 px wide and an indicator 60 px
            // wide give 365 at page 0, 510 halfway, and 655 at page 1. The halvings are integer
            // divisions.
            int step = btn_cur_grade.getWidth() + dp30;
            float translationX = DeviceUtils.getScreenWidth() / 2 - dp15 - btn_cur_grade.getWidth() / 2 - indicator.getWidth() / 2
                    + step * positionOffset + step * position;
            indicator.setTranslationX(translationX);
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Calling with zero offset snaps the indicator to the selected tab; only the
                    // two pages built in `onDataResponse` are handled.
                    onPageScrolled(0, 0, 0);
                    btn_cur_grade.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                    btn_other_grade.setTextColor(ResourceUtils.getColor(R.color.text_content));
                    break;
                case 1:
                    onPageScrolled(1, 0, 0);
                    btn_cur_grade.setTextColor(ResourceUtils.getColor(R.color.text_content));
                    btn_other_grade.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
