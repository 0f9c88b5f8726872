/*
 * Shows the selected child's read tasks as a paged list that can be refreshed or extended.
 * onCreate wires the back button, the refresh layout and the RecyclerView with a
 * SelectBookAdapter, then calls autoRefresh, which calls onRefresh to load the first page.
 * onRefresh replaces the adapter's data and drives the loading status view through
 * StatusTransformer, while onLoadMore appends rows. Both share pageNo, both ask for 15 records per
 * page using the selected child's class id and id, and both hand their Disposable to job.
 */
package com.tortelin.parent.ui.select_book;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortelin.R;
import com.tortelin.bean.ReadTaskResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.views.status.LoadingStatusView;
import com.tortelin.parent.views.status.StatusTransformer;
import com.tortelin.ui.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SelectBookActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, HttpUtils.HttpFrom {
    /**
     * Set and cleared by the generated view binder; the other views are looked up with
     * findViewById in onCreate.
     */
    @Bind(R.id.lsv_select_book)
    LoadingStatusView mLsvSelectBook;
    private SmartRefreshLayout mSrlSelectBook;
    private RecyclerView mRvSelectBook;
    /**
     * The next page to request. onRefresh resets it to 1 and post-increments it, so after the first
     * page it holds 2; a load-more advances it only once its page has been added.
     */
    private int pageNo = 1;
    private SelectBookAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_book);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.cl_actionbar)
                .init();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mSrlSelectBook = (SmartRefreshLayout) findViewById(R.id.srl_select_book);
        mRvSelectBook = (RecyclerView) findViewById(R.id.rv_select_book);
        mSrlSelectBook.setOnRefreshListener(this);
        mSrlSelectBook.setOnLoadMoreListener(this);
        mRvSelectBook.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectBookAdapter();
        mRvSelectBook.setAdapter(mAdapter);
        // Runs last so the refresh and load-more listeners and the adapter are in place before the
        // first onRefresh fires.
        mSrlSelectBook.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNo = 1;
        // The two "1" arguments and the "15" page size are fixed. The class id and id are read
        // from the selected child on every call, so getSelectedChild must not return null here.
        RemoteModel
                .instance()
                .getReadTaskInfo(
                        String.valueOf(ChildManager.get().getSelectedChild().clzId),
                        "1",
                        "1",
                        String.valueOf(pageNo++),
                        "15",
                        String.valueOf(ChildManager.get().getSelectedChild().id)
                )
                .compose(StatusTransformer.bindStatus(mLsvSelectBook))
                .subscribe(new Observer<ReadTaskResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        SelectBookActivity.this.job(d);
                    }

                    @Override
                    public void onNext(ReadTaskResponse response) {
                        // Only code 100 with a non-empty record list counts as data. Any other
                        // code, null data or records, or an empty list switches the status view to
                        // its empty state, and the adapter keeps whatever rows it had.
                        if (response.code == 100 && response.data != null && response.data.records != null && response.data.records.size() > 0) {
                            mAdapter.setData(response.data.records);
                            mLsvSelectBook.onSuccess();
                        } else {
                            mLsvSelectBook.onEmptyData();
                        }
                        // The refresh is finished as successful even for an empty result; only
                        // onError finishes it as failed.
                        mSrlSelectBook.finishRefresh(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike onNext, this makes no status view call.
                        mSrlSelectBook.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Unlike onRefresh, this is not bound to the status view, so a failed or empty page leaves
        // the list on screen. pageNo advances only when the page's records are added.
        RemoteModel
                .instance()
                .getReadTaskInfo(
                        String.valueOf(ChildManager.get().getSelectedChild().clzId),
                        "1",
                        "1",
                        String.valueOf(pageNo),
                        "15",
                        String.valueOf(ChildManager.get().getSelectedChild().id)
                )
                .subscribe(new Observer<ReadTaskResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        SelectBookActivity.this.job(d);
                    }

                    @Override
                    public void onNext(ReadTaskResponse response) {
                        // Without records, nothing is appended and pageNo stays put, so the next
                        // load-more asks for the same page again.
                        if (response.code == 100 && response.data != null && response.data.records != null && response.data.records.size() > 0) {
                            mAdapter.addData(response.data.records);
                            pageNo++;
                        }
                        // Load-more is reported successful whether or not any records arrived.
                        mSrlSelectBook.finishLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // pageNo is unchanged on failure, so a retry requests the same page.
                        mSrlSelectBook.finishLoadMore(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Overrides the activity callback with no action.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
