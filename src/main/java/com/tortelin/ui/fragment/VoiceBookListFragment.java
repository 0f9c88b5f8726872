/*
 * Shows audio books in a three-column grid, filtered by grade and bookType, below a header that
 * holds a hot label and an entry to the sleep-story screen. getCacheData restores the first page
 * from saved data. getServerDate fetches pages of 18 from RemoteModel.getBookList and saves a
 * non-empty first page back to SpUtils. The hot label is visible only while there are records to
 * show. refresh() replaces the filters and starts a reload. Tapping a book opens VoiceReadActivity
 * with that book's audio id and cover.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.VoiceReadBean;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyGridLayoutManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.VoiceReadActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

@ItemLayout(R.layout.item_voiceread_list)
public class VoiceBookListFragment extends BaseListFragment<VoiceReadBean.RecordsBean> {

    /**
     * grade and bookType are sent with every page request, and refresh() replaces both.
     */
    public int grade;

    /**
     * Assigned in init from the inflated header. The cache and server callbacks toggle it to show
     * or hide the hot label.
     */
    View tv_hot;

    /**
     * Splits the screen width, minus 40dp of spacing, across three columns. For example, on a
     * 1080px screen where 40dp is 120px, the width is (1080 - 120) / 3 = 320. The height is 320 *
     * 4 / 3f = 426.67, truncated to 426, giving a 3:4 cover.
     */
    private final int imageWidth = (DeviceUtils.getScreenWidth() - DensityUtils.dp2px(40)) / 3;
    private final int imageHeight = (int) ( imageWidth * 4/ 3f);

    public String bookType = "";

    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, VoiceBookListFragment.class, null, true);
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new YdjyGridLayoutManager(getActivity(), 3);
    }

    public void refresh(int grade,String bookType){
        this.grade = grade;
        this.bookType = bookType;
        // Posting runs the block on the UI thread after pending work, so the spinner is shown
        // before onRefresh starts the reload with the new filters.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        initTitle();

        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.voice_read_head,null);
        tv_hot = headerView.findViewById(R.id.tv_hot);
        View clickZoneSleepStory = headerView.findViewById(R.id.click_zone_sleep_story);
        // The fragment itself is the listener, and onClick picks out this view by id.
        clickZoneSleepStory.setOnClickListener(this);
        // Added as an adapter header, so it scrolls with the grid and stays visible even when
        // there are no items.
        adapter.addHeaderView(headerView);

        showHeaderIfNoDataOrNetBreak();

        loadStatusView.setViewBackGroundColor(R.color.transparent);
        adapter.getEmptyView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initTitle() {
        titleView.setTitle("有声图书");
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).init();
    }

    @Override
    @Nullable
    protected List<VoiceReadBean.RecordsBean> getCacheData() {
        VoiceReadBean cacheBean = SpMethod.getVoiceBookListData();
        // A missing level anywhere in the cached bean counts as no cache, and the hot label is
        // hidden with it.
        if (cacheBean == null || cacheBean.data == null || cacheBean.data.records == null || cacheBean.data.records.size() <= 0){
            tv_hot.setVisibility(View.GONE);
            return null;
        }
        tv_hot.setVisibility(View.VISIBLE);
        return cacheBean.data.records;
    }

    @Override
    protected void getServerDate(int timeStamp) {
        RemoteModel.instance().getBookList(getPageNo(),grade,bookType,"")
                .subscribe(new Observer<VoiceReadBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(VoiceReadBean bean) {
                        // An empty page hides the hot label only on page one. An empty later page
                        // just means the end of the list.
                        if (bean == null || bean.data == null || bean.data.records == null || bean.data.records.size() <= 0){
                            if (getPageNo() == 1) {
                                tv_hot.setVisibility(View.GONE);
                            }
                            onDataResponse(null);
                        }else {
                            if (getPageNo() == 1) {
                                // Only page one is saved, matching what getCacheData reads back.
                                SpUtils.putString("2.0_voicereaddata", GsonUtil.toJson(bean));
                            }
                            tv_hot.setVisibility(View.VISIBLE);
                            onDataResponse(bean.data.records);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the header is forced visible, and on the first page the hot
                        // label hidden, so the header entry stays reachable.
                        rl_header.setVisibility(View.VISIBLE);
                        if (getPageNo() == 1) {
                            tv_hot.setVisibility(View.GONE);
                        }
                        loadError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the header's sleep-story zone is
        // checked.
        super.onClick(v);
        if (v.getId() == R.id.click_zone_sleep_story){
            SleepStoryFragment.startAct(getActivity());
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull VoiceReadBean.RecordsBean item) {
        // Resets the stored choosevoice_position value to 0 before opening the player for the
        // tapped book.
        SpUtils.putInt("tortelin","choosevoice_position",0);
        VoiceReadActivity.startMe(getActivity(),String.valueOf(item.audioId),item.coverUrl);
    }

    @Override
    protected void convertItem(BaseViewHolder holder, VoiceReadBean.RecordsBean item) {
        holder.setText(R.id.tv_item_voicelist_bookname, StringUtils.isEmpty(item.name) ? "" : item.name);

        //封面
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        ImageLoader.load(this, item.coverUrlSmall, iv_cover);

        //有数据时让打开故事
        View click_zone = holder.getView(R.id.click_zone);
        click_zone.setClickable(true);

        ViewGroup.LayoutParams layoutParams = iv_cover.getLayoutParams();
        // The layout params are reassigned only when the size differs, which avoids a new layout
        // request every time a recycled cell is rebound.
        if (layoutParams.width != imageWidth || layoutParams.height != imageHeight){
            layoutParams.width = imageWidth ;
            layoutParams.height = imageHeight;
            iv_cover.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int setPageSize() {
        // 18 items fill six full rows of the three-column grid.
        return 18;
    }
}
