/*
 * Base for lists that load backwards, like a message history: the first page is shown scrolled to
 * its last item, and each pull-down gesture fetches the next page and inserts it above the
 * existing rows. Subclasses supply the row layout, the row binding and getServerDate, and they
 * must answer each request with onDataResponse or loadError. Those two methods update the shared
 * data list, the paging counter pageNo and the status view. Pulling down stays enabled only while
 * the last page came back full, and when offline the first screen can fall back to getCacheData.
 */
package com.tortelin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.tortelin.R;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.To;
import com.tortelin.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

public abstract class ReversedListFragment<T> extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    @Bind(R.id.rl_header)
    protected RelativeLayout rl_header;

    @Bind(R.id.rl_footer)
    protected RelativeLayout rl_footer;

    @Bind(R.id.swipeLayout_base_list_fragment)
    protected SwipeRefreshLayout swipeRefresh;

    @Bind(R.id.rcv_base_list_fragment)
    protected RecyclerView recyclerView;

    /**
     * The adapter is built on this same list, so both see each change.
     */
    protected List<T> data = new ArrayList<>();

    /**
     * Built in a field initializer, so getItemLayoutId runs during construction before subclass
     * fields are set and must not depend on them.
     */
    protected BaseQuickAdapter<T, BaseViewHolder> adapter = new BaseListAdapter();

    /**
     * One-based number of the latest page requested; onRefresh moves it forward before each fetch
     * and loadError moves it back after a failure.
     */
    private int pageNo = 1;

    private int pageSize = 10;

    /**
     * Final so that every subclass reaches init here; init uses the bound views, so they must
     * already be set.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @CallSuper
    protected void init() {
        // The page size is read once from the subclass hook.
        pageSize = setPageSize();
        swipeRefresh.setColorSchemeResources(R.color.orange_emphasize);

        swipeRefresh.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(simpleClickListener);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);

        // Turns off the adapter's own load-more footer, because paging is driven by the pull-down
        // gesture.
        adapter.loadMoreEnd(true);

        loadStatusView = new LoadStatusView(getActivity());
        loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(loadStatusView);
        loadStatusView.setReloadClickListener(this);

        // Posted so the first load runs on the main thread after this setup finishes.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // When offline, cached rows are shown if there are any; otherwise the status view
                // reports the broken network.
                if (NetworkUtils.isNetBreak()) {
                    List<T> cacheData = getCacheData();
                    if (cacheData == null || cacheData.size() == 0) {
                        loadStatusView.networkBreak();
                        return;
                    }
                    data.clear();
                    data.addAll(cacheData);
                    adapter.setNewData(data);
                    recyclerView.scrollToPosition(data.size() - 1);
                    // A cache smaller than one page is treated as the whole history, so pulling
                    // down is disabled.
                    swipeRefresh.setEnabled(cacheData.size() >= getPageSize());
                } else {
                    swipeRefresh.setRefreshing(true);
                    // The first request sets the page to 1 directly instead of going through
                    // onRefresh, which would increment it.
                    pageNo = 1;
                    getServerDate(pageNo);
                }
            }
        });
    }

    protected void onDataResponse(@Nullable final List<T> newData) {
        // Posted to the main thread so callers can deliver results from any thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                stopLoading(false);

                if (newData == null || newData.size() == 0) {
                    // An empty first page clears the list and shows no-data; an empty later page
                    // only shows a toast.
                    if (pageNo == 1) {
                        data.clear();
                        loadStatusView.noData();
                    } else {
                        To.s(R.string.no_more_data);
                    }
                    return;
                }

                // A short page means there is no older data, so pulling down is turned off. For
                // example, 7 rows with a page size of 10 disables it.
                swipeRefresh.setEnabled(newData.size() >= getPageSize());
                loadStatusView.gone();

                if (pageNo == 1) {
                    data.clear();
                    data.addAll(newData);
                    adapter.setNewData(data);
                    // Page 1 replaces the rows and jumps to the newest item at the bottom.
                    recyclerView.scrollToPosition(data.size() - 1);
                } else {
                    // Later pages are inserted at the top; when the list reports no vertical
                    // scroll offset, it is also nudged 100 pixels upward.
                    if (recyclerView.getScrollY() == 0) {
                        adapter.addData(0, newData);
                        recyclerView.smoothScrollBy(0, -100);
                    } else {
                        adapter.addData(0, newData);
                    }
                }
            }
        });

    }

    protected void loadError() {
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // Undoes the increment from onRefresh so the failed page is requested again next
                // time; page 1 is left as it is.
                if (pageNo > 1) {
                    pageNo--;
                }
                stopLoading(true);
                // An empty list shows the network-error state; otherwise the existing rows stay
                // and a toast is shown.
                if (data == null || data.size() == 0) {
                    loadStatusView.networkBreak();
                } else {
                    To.s(R.string.request_data_error);
                }
            }
        });
    }

    private void stopLoading(boolean error) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    protected class BaseListAdapter extends BaseQuickAdapter<T, BaseViewHolder> {
        public BaseListAdapter() {
            // Passes the fragment's own data list, so the adapter and the fragment share one list.
            super(getItemLayoutId(), data);
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            convertItem(helper, item);
        }
    }

    @Override
    public void onRefresh() {

        // When offline, the spinner stops and pageNo is not advanced.
        if (NetworkUtils.isNetBreak()) {
            swipeRefresh.setRefreshing(false);
            if (data == null || data.size() == 0) {
                loadStatusView.networkBreak();
            }
            To.s(R.string.network_break);
            return;
        }

        // Pulling down asks for older data: the page is advanced, then fetched.
        pageNo++;
        getServerDate(pageNo);
    }

    protected SimpleClickListener simpleClickListener = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Positions are looked up directly in data; an out-of-range position or a null entry
            // shows an error toast and skips the subclass hook.
            T item = findItemT(position);
            if (item != null) {
                ReversedListFragment.this.onItemClick(adapter, view, item);
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            T item = findItemT(position);
            if (item != null) {
                ReversedListFragment.this.onItemLongClick(adapter, view, item);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            T item = findItemT(position);
            if (item != null) {
                ReversedListFragment.this.onItemChildClick(adapter, view, item);
            }
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            T item = findItemT(position);
            if (item != null) {
                ReversedListFragment.this.onItemChildLongClick(adapter, view, item);
            }
        }

        private T findItemT(int position) {
            if (data == null || data.size() <= position) {
                To.s(R.string.sorry_data_error);
                return null;
            }
            T item = data.get(position);
            if (item == null) {
                To.s(R.string.sorry_data_error);
                return null;
            }
            return item;
        }
    };

    /**
     * These hooks have empty default bodies; subclasses override the ones they need and always
     * receive a non-null item.
     */
    protected void onItemClick(BaseQuickAdapter adapter, View view, T item) {

    }

    protected void onItemLongClick(BaseQuickAdapter adapter, View view, T item) {

    }

    protected void onItemChildClick(BaseQuickAdapter adapter, View view, T item) {

    }

    protected void onItemChildLongClick(BaseQuickAdapter adapter, View view, T item) {
    }

    @OnClick({})
    @Override
    public void onClick(View v) {
        // Only the status view's reload button is handled, and a reload while a request is running
        // is refused with a toast.
        if (v.getId() == R.id.bt_reload) {
            loadStatusView.gone();
            if (swipeRefresh.isRefreshing()) {
                To.s(R.string.loading_please_wait);
                return;
            }
            swipeRefresh.setRefreshing(true);
            // Set to 0 because onRefresh increments it, so the request is for page 1.
            pageNo = 0;
            onRefresh();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_list_base;
    }

    protected final int getPageSize() {
        return pageSize;
    }

    /**
     * Vertical linear layout by default; subclasses may override it.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new YdjyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * Read once in init; subclasses override it to change how many rows count as a full page.
     */
    protected int setPageSize() {
        return 10;
    }

    protected abstract void convertItem(BaseViewHolder helper, T item);

    protected final int getPageNo() {
        return pageNo;
    }

    @Nullable
    protected List<T> getCacheData() {
        return null;
    }

    protected abstract int getItemLayoutId();

    /**
     * Each call must end in onDataResponse or loadError, since only those stop the refresh
     * spinner.
     */
    protected abstract void getServerDate(int pageNo);
}
