/*
 * Shows sleep stories for the selected child's grade as a three-column grid with pull-to-refresh
 * and load-more. The generated binder fills the @Bind fields, and onCreate sets up the grid and a
 * SleepStoryAdapter, then calls autoRefresh, which triggers onRefresh. pageCount holds the last
 * page requested: onRefresh resets it and requests page 1, and onLoadMore increments it before
 * requesting, undoing the increment on error. Only the refresh goes through StatusTransformer and
 * updates the loading status view. Both requests pass their Disposable to job.
 */
package com.tortelin.parent.ui.sleep_story;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortelin.R;
import com.tortelin.bean.VoiceReadBean;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.views.status.LoadingStatusView;
import com.tortelin.parent.views.status.StatusTransformer;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SleepStoryActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @Bind(R.id.srl_voice_book)
    SmartRefreshLayout mSrlVoiceBook;
    @Bind(R.id.rv_voice_book)
    RecyclerView mRvVoiceBook;
    /**
     * Last page number requested; starting from 0, the first pre-increment asks for page 1.
     */
    private int pageCount;
    @Bind(R.id.lsv_sleep_story)
    LoadingStatusView mLsvSleepStory;
    private SleepStoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_story);
        ImmersionBar.with(this)
                .titleBar(R.id.cl_actionbar)
                .statusBarColor(R.color.colorPrimary)
                .init();
        mSrlVoiceBook.setOnRefreshListener(this);
        mSrlVoiceBook.setOnLoadMoreListener(this);
        mRvVoiceBook.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new SleepStoryAdapter();
        mRvVoiceBook.setAdapter(mAdapter);
        // Called after the listeners and adapter are set, so the first onRefresh has somewhere to
        // put its data.
        mSrlVoiceBook.autoRefresh();
    }


    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        // Only the back button navigates; any other view passed here is ignored.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageCount is incremented before the request is built, so with page 1 loaded this asks
        // for page 2.
        RemoteModel.instance()
                .getSleepStoryList(
                        ++pageCount,
                        String.valueOf(ChildManager.get().getSelectedChild().gradeDsid),
                        "",
                        "")
                .subscribe(new Observer<VoiceReadBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(VoiceReadBean voiceReadBean) {
                        // A missing or empty record list shows a toast and finishes load-more as
                        // failed, but pageCount keeps its increment. If page 3 comes back empty,
                        // the next load-more asks for page 4.
                        if (voiceReadBean != null && voiceReadBean.data != null && voiceReadBean.data.records != null && voiceReadBean.data.records.size() > 0) {
                            mAdapter.addDatas(voiceReadBean.data.records);
                            mSrlVoiceBook.finishLoadMore(true);
                        } else {
                            To.s("没有更多数据");
                            mSrlVoiceBook.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls back the increment so the next load-more retries the same page. A
                        // failed request for page 3 leaves pageCount at 2.
                        pageCount--;
                        To.s("请求服务器失败");
                        mSrlVoiceBook.finishLoadMore(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset here and pre-incremented in the call below, so every refresh requests page 1 and
        // leaves pageCount at 1.
        pageCount = 0;
        RemoteModel.instance()
                .getSleepStoryList(++pageCount,
                        String.valueOf(ChildManager.get().getSelectedChild().gradeDsid),
                        "",
                        "")
                .compose(StatusTransformer.bindStatus(mLsvSleepStory))
                .subscribe(new Observer<VoiceReadBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(VoiceReadBean voiceReadBean) {
                        // Data replaces the adapter's list. An empty result shows the empty state
                        // and finishes the refresh as failed, and the adapter keeps its old items.
                        if (voiceReadBean != null && voiceReadBean.data != null && voiceReadBean.data.records != null && voiceReadBean.data.records.size() > 0) {
                            mAdapter.setDatas(voiceReadBean.data.records);
                            mLsvSleepStory.onSuccess();
                            mSrlVoiceBook.finishRefresh(true);
                        } else {
                            mLsvSleepStory.onEmptyData();
                            mSrlVoiceBook.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike onNext, this makes no status view call; only a toast is shown and
                        // the refresh is finished as failed.
                        To.s("请求服务器失败");
                        mSrlVoiceBook.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
