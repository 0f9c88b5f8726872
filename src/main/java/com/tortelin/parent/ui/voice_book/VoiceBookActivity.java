/*
 * Shows a three-column grid of books fetched page by page from RemoteModel.getBookList.
 * Pull-to-refresh reloads page 1 into the adapter, and load-more appends the next page. Both paths
 * share pageCount. Only the refresh request is routed through StatusTransformer, so only a refresh
 * drives the loading status view; load-more failures just show a toast. Each subscription's
 * Disposable is passed to job.
 */
package com.tortelin.parent.ui.voice_book;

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
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.views.status.LoadingStatusView;
import com.tortelin.parent.views.status.StatusTransformer;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 念全书
 */
public class VoiceBookActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    @Bind(R.id.srl_voice_book)
    SmartRefreshLayout mSrlVoiceBook;
    @Bind(R.id.rv_voice_book)
    RecyclerView mRvVoiceBook;
    @Bind(R.id.lsv_voice_book)
    LoadingStatusView mLsvVoiceBook;
    /**
     * Number of the last page requested: 0 before any request, and reset to 0 and then raised to 1
     * on every refresh.
     */
    private int pageCount;
    private VoiceBookAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_book);

        //沉浸式状态栏
        ImmersionBar.with(this)
                .titleBar(R.id.cl_actionbar)
                .statusBarColor(R.color.colorPrimary)
                .init();

        // Both listeners are registered before autoRefresh below, so the first automatic refresh
        // already reaches onRefresh.
        mSrlVoiceBook.setOnRefreshListener(this);
        mSrlVoiceBook.setOnLoadMoreListener(this);

        // The layout manager and adapter must be in place before the first response arrives,
        // because onNext writes straight into mAdapter.
        mRvVoiceBook.setLayoutManager(new GridLayoutManager(this,3));
        mAdapter = new VoiceBookAdapter();
        mRvVoiceBook.setAdapter(mAdapter);

        // Starts the refresh animation and triggers onRefresh, which loads page 1 without any user
        // gesture.
        mSrlVoiceBook.autoRefresh();
    }
    @OnClick(R.id.iv_back)
    public void onClick(View v){
        // Only iv_back is bound to this handler, so any other id is ignored.
        if(v.getId() == R.id.iv_back){
            onBackPressed();
        }
    }
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number advances before the request goes out; it is rolled back after a failed
        // request, but not after an empty response.
        RemoteModel.instance().getBookList(++pageCount, 0, "", "").subscribe(new Observer<VoiceReadBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(VoiceReadBean voiceReadBean) {
                // A null body, a null records list or an empty one are all treated as having no
                // more data. pageCount stays advanced in these cases.
                if (voiceReadBean != null && voiceReadBean.data != null && voiceReadBean.data.records != null && voiceReadBean.data.records.size() > 0) {
                    mAdapter.addDatas(voiceReadBean.data.records);
                    mSrlVoiceBook.finishLoadMore(true);
                } else {
                    //无更多数据
                    To.s("没有更多数据");
                    // Reporting false ends the load-more animation as unsuccessful, and the list
                    // keeps what it already shows.
                    mSrlVoiceBook.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Rolling back lets the next load-more ask for the same page again. For example,
                // with pageCount 3 the request goes for page 4; if it fails, pageCount returns to
                // 3 and the next attempt asks for page 4 again.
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
    public void onRefresh(RefreshLayout refreshLayout) {
        // Zero followed by the pre-increment below means every refresh requests page 1, whatever
        // load-more had reached.
        pageCount = 0;
        // The compose call is what ties this request to mLsvVoiceBook. When offline it marks the
        // view net-unavailable before subscribing, and on error it marks it request-failed.
        RemoteModel.instance().getBookList(++pageCount,0,"","")
                .compose(StatusTransformer.bindStatus(mLsvVoiceBook))
                .subscribe(new Observer<VoiceReadBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(VoiceReadBean voiceReadBean) {
                if(voiceReadBean != null && voiceReadBean.data != null && voiceReadBean.data.records != null && voiceReadBean.data.records.size() > 0){
                    mAdapter.setDatas(voiceReadBean.data.records);
                    mSrlVoiceBook.finishRefresh(true);
                    // The status view must be switched to success explicitly; the transformer only
                    // reports failure states.
                    mLsvVoiceBook.onSuccess();
                }else{
                    // An empty first page shows the empty view, but the adapter keeps whatever
                    // items it held before.
                    mLsvVoiceBook.onEmptyData();
                    mSrlVoiceBook.finishRefresh(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The status view is not touched here because the transformer's doOnError has
                // already called onRequestFail. pageCount stays at 1.
                To.s("请求服务器失败");
                mSrlVoiceBook.finishRefresh(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
