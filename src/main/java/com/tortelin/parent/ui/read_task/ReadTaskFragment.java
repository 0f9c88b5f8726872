/*
 * Loads one type of reading-task list for the child chosen in ChildManager and shows it in a
 * RecyclerView inside a pull-to-refresh layout. A refresh, including the automatic one started
 * when the view is ready, requests page 1 and replaces the list through
 * ReadTaskListAdapter.setData. Load-more requests the next page and appends it through addData.
 * Both paths share the pageNo field. A successful refresh also writes the server's total into the
 * host ReadTaskActivity's tab title, so the fragment expects that activity as its host.
 */
package com.tortelin.parent.ui.read_task;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.tortelin.ui.fragment.BaseFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ReadTaskFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, HttpUtils.HttpFrom {
    private SmartRefreshLayout mSrlReadTask;
    private RecyclerView mRvReadTask;
    private LoadingStatusView mLsvReadTask;

    /**
     * Chooses which list is requested: UNFINISH sends "6" as the third request argument, and any
     * other value sends "4".
     */
    private @ReadTaskFragmentAdapter.TaskType
    int type;

    private ReadTaskListAdapter mAdapter;

    /**
     * The next page number to request. It is reset to 1 on refresh, advanced by every request and
     * stepped back when a load-more fails.
     */
    private int pageNo = 1;


    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_read_task, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the pager may reuse the restored fragment without calling setType
        // again. The type saved in onSaveInstanceState is therefore read back here, before the
        // first request.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
        }
        mSrlReadTask = getView().findViewById(R.id.srl_read_task);
        mRvReadTask = getView().findViewById(R.id.rv_read_task);
        mLsvReadTask = getView().findViewById(R.id.lsv_read_task);

        mSrlReadTask.setOnRefreshListener(this);
        mSrlReadTask.setOnLoadMoreListener(this);
        mRvReadTask.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ReadTaskListAdapter();
        mRvReadTask.setAdapter(mAdapter);


        // Starts the first load; the refresh layout then calls onRefresh.
        mSrlReadTask.autoRefresh();
    }

    /**
     * Returns this so the pager adapter can create and configure the page in one expression. The
     * type is held in this field and kept in the saved state across recreation.
     */
    public ReadTaskFragment setType(@ReadTaskFragmentAdapter.TaskType int type) {
        this.type = type;
        return this;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    /**
     * Reloads from page 1 on demand. If onViewCreated has not run yet, there is no layout and the
     * call does nothing.
     */
    public void refresh() {
        if (mSrlReadTask != null) {
            mSrlReadTask.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The request sends pageNo before the post-increment, so it asks for page 1 and leaves
        // pageNo at 2 for the next load-more. Only this request is tied to the LoadingStatusView
        // through StatusTransformer.
        pageNo = 1;
        RemoteModel.instance().getReadTaskInfo(
                String.valueOf(ChildManager.get().getSelectedChild().clzId),
                "1",
                type == ReadTaskFragmentAdapter.TaskType.UNFINISH ? "6" : "4", "" + pageNo++,
                "10",
                String.valueOf(ChildManager.get().getSelectedChild().id))
                .compose(StatusTransformer.<ReadTaskResponse>bindStatus(mLsvReadTask))
                .subscribe(new Observer<ReadTaskResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ReadTaskResponse readTaskResponse) {
                        // Only code 100 with non-null data counts as success. Anything else ends
                        // the refresh as failed and leaves the list unchanged.
                        if (readTaskResponse.code == 100 && readTaskResponse.data != null) {
                            if (readTaskResponse.data.records != null && !readTaskResponse.data.records.isEmpty()) {
                                mLsvReadTask.onSuccess();
                            } else {
                                mLsvReadTask.onEmptyData();
                            }
                            // A null or empty records list still replaces the current rows, so the
                            // list is cleared while the status view shows its empty state.
                            mAdapter.setData(readTaskResponse.data.records);
                            mSrlReadTask.finishRefresh(true);

                            // The tab title gets the server's total, not the number of rows loaded
                            // so far. With a total of 23 and 10 rows shown, the left tab reads
                            // 未完成(23).
                            if (type == ReadTaskFragmentAdapter.TaskType.UNFINISH) {
                                ((ReadTaskActivity) getActivity()).setLeftTabText("未完成(" + readTaskResponse.data.total + ")");
                            } else {
                                ((ReadTaskActivity) getActivity()).setRightTabText("已完成(" + readTaskResponse.data.total + ")");
                            }
                        } else {
                            mSrlReadTask.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSrlReadTask.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Sends the same arguments as onRefresh except the page. After a refresh, the first
        // load-more asks for page 2 and leaves pageNo at 3.
        RemoteModel.instance().getReadTaskInfo(
                String.valueOf(ChildManager.get().getSelectedChild().clzId),
                "1",
                type == ReadTaskFragmentAdapter.TaskType.UNFINISH ? "6" : "4", "" + pageNo++,
                "10",
                String.valueOf(ChildManager.get().getSelectedChild().id))
                .subscribe(new Observer<ReadTaskResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ReadTaskResponse readTaskResponse) {
                        if (readTaskResponse.code == 100 && readTaskResponse.data != null) {
                            mAdapter.addData(readTaskResponse.data.records);
                            mSrlReadTask.finishLoadMore(true);
                        } else {
                            // Undoes the post-increment so the next attempt asks for the same page
                            // again. For example, a failed request for page 3 leaves pageNo at 3
                            // instead of 4.
                            pageNo--;
                            mSrlReadTask.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pageNo--;
                        mSrlReadTask.finishLoadMore(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
