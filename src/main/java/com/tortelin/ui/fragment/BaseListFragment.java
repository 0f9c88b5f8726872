package com.tortelin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.tortelin.R;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.view.BannerRefreshLayout;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.To;
import com.tortelin.view.DividerDecoration;
import com.tortelin.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the paged list screens: a title, a pull-to-refresh RecyclerView whose rows use the
 * layout named by {@link #getItemLayoutId} (the subclass's {@link ItemLayout}) and are bound by
 * {@link #convertItem}, and
 * optional areas the subclass may fill and show: rl_header (fixed above the list), rl_header_scroll
 * (above the list area, e.g. a search bar), rl_left (a column left of the list) and rl_footer
 * (fixed at the bottom).
 * <p>
 * Paging: pages are numbered from 1. A refresh asks for page 1, scrolling to the end asks for the
 * next page. {@link #getServerDate} must end in {@link #onDataResponse} or {@link #loadError};
 * they stop the spinner and update the list. A page shorter than {@link #setPageSize} is the last:
 * the end row then says so, or disappears when the whole list fit in the first page.
 * While the list is empty, a LoadStatusView takes its place and shows "no data" or "network
 * break"; its reload button refreshes. {@link #getCacheData} may supply rows to show before the
 * first answer, or instead of it while offline.
 * <p>
 * Older subclasses implement the hooks under their earlier names: {@link #loadData} for
 * getServerDate and {@link #convert} for convertItem, and report through {@link #showResults}
 * and {@link #showLoadError}.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    protected RelativeLayout rl_header;
    protected RelativeLayout rl_header_scroll;
    protected RelativeLayout rl_footer;
    protected RelativeLayout rl_left;
    protected View divider_recycleview_top;
    protected BannerRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    /**
     * The root of the page; its background shows behind the title, the header areas and the list.
     */
    protected ViewGroup coordinatorLayout;
    /**
     * The list area below rl_header_scroll (a RelativeLayout holding rl_header, rl_left and the
     * list), for views laid over the list.
     */
    protected ViewGroup contentLayout;

    /**
     * The usual divider of the lists, a 1 px line under each row, for subclasses that add it.
     */
    protected RecyclerView.ItemDecoration itemDecoration = new DividerDecoration();

    /**
     * The load-more row's state, when a subclass set it up with {@link #createLoadMoreView()}.
     */
    protected LoadMoreView footerView;

    /**
     * The rows; the adapter shows this very list.
     */
    protected List<T> data = new ArrayList<>();

    /**
     * Built with the row layout of @ItemLayout. A subclass with its own adapter assigns it before
     * calling super.init(); it must show {@link #data}.
     */
    protected BaseQuickAdapter<T, BaseViewHolder> adapter = new BaseListAdapter();

    /**
     * Page of the request under way or last answered; 1 is the first page.
     */
    protected int pageNo = 1;
    /** A refresh asked for while a next page was on its way. */
    private boolean refreshAfterPage;

    /**
     * Rows per page, from setPageSize() at init.
     */
    protected int pageSize = 10;

    /**
     * False turns loading the next page off: every answer is then the whole list. Subclasses may
     * set it in init(); it is read when an answer arrives.
     */
    protected boolean autoLoadMoreEnable = true;

    /**
     * Set by showHeaderIfNoDataOrNetBreak.
     */
    private boolean showHeaderOnEmpty = false;

    /**
     * Cleared by noShowLoadStatusView.
     */
    private boolean showLoadStatusView = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        coordinatorLayout = (ViewGroup) view;
        contentLayout = view.findViewById(R.id.rl_list_container);
        rl_header = view.findViewById(R.id.rl_header);
        rl_header_scroll = view.findViewById(R.id.rl_header_scroll);
        rl_footer = view.findViewById(R.id.rl_footer);
        rl_left = view.findViewById(R.id.rl_left);
        divider_recycleview_top = view.findViewById(R.id.divider_recycleview_top);
        swipeRefresh = view.findViewById(R.id.swipeLayout_base_list_fragment);
        recyclerView = view.findViewById(R.id.rcv_base_list_fragment);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_base;
    }

    /**
     * Subclasses set up their views in init() (the view and the activity exist then).
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Wires the list and starts the first load. The first load is posted, so a subclass's own
     * init code after super.init() runs before it.
     */
    @CallSuper
    protected void init() {
        pageSize = setPageSize();
        swipeRefresh.setColorSchemeResources(R.color.orange_emphasize);
        swipeRefresh.setOnRefreshListener(this);

        loadStatusView = new LoadStatusView(getActivity());
        loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(loadStatusView);
        loadStatusView.setReloadClickListener(this);

        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.addOnItemTouchListener(simpleClickListener);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);

        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                List<T> cacheData = getCacheData();
                boolean hasCache = cacheData != null && cacheData.size() > 0;
                if (hasCache) {
                    data.clear();
                    data.addAll(cacheData);
                    adapter.setNewData(data);
                    // Cached rows are one page at most; more pages come after the refresh.
                    adapter.setEnableLoadMore(false);
                }
                if (NetworkUtils.isNetBreak()) {
                    if (!hasCache) {
                        showNetworkBreak();
                    }
                    To.s(R.string.network_break);
                    return;
                }
                swipeRefresh.setRefreshing(true);
                pageNo = 1;
                getServerDate(pageNo);
            }
        });
    }

    /**
     * Reloads from page 1. Offline it only stops the spinner (and shows the network-break view
     * when there are no rows).
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetBreak()) {
            swipeRefresh.setRefreshing(false);
            if (data.size() == 0) {
                showNetworkBreak();
            }
            To.s(R.string.network_break);
            return;
        }
        if (adapter.isLoading()) {
            // A next page is still on its way; page 1 is asked for once it is in, so that its
            // answer is not taken for page 1.
            refreshAfterPage = true;
            return;
        }
        pageNo = 1;
        getServerDate(pageNo);
    }

    /**
     * Asks for the next page when the list has been scrolled to its end.
     */
    @Override
    public void onLoadMoreRequested() {
        if (swipeRefresh.isRefreshing()) {
            // A refresh replaces the rows anyway; the end row asks again after it.
            adapter.loadMoreComplete();
            return;
        }
        if (NetworkUtils.isNetBreak()) {
            adapter.loadMoreFail();
            To.s(R.string.network_break);
            return;
        }
        pageNo++;
        getServerDate(pageNo);
    }

    /**
     * Hands the answer for the current page to the list, on the main thread. Page 1 replaces the
     * rows and an empty page 1 shows the no-data view; a later page is appended. An empty or short
     * page ends paging.
     *
     * @param newData null counts as an empty page
     */
    protected void onDataResponse(@Nullable final List<T> newData) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                if (refreshAfterWaiting()) return;
                swipeRefresh.setRefreshing(false);
                boolean empty = newData == null || newData.size() == 0;
                if (pageNo <= 1) {
                    data.clear();
                    if (!empty) {
                        data.addAll(newData);
                    }
                    adapter.setNewData(data);
                    if (empty) {
                        showNoData();
                        return;
                    }
                    loadStatusView.gone();
                } else if (!empty) {
                    adapter.addData(newData);
                }
                if (!autoLoadMoreEnable) {
                    adapter.setEnableLoadMore(false);
                } else if (empty || newData.size() < pageSize) {
                    // A list that fits in one page shows no end row; a longer one says it ended.
                    adapter.loadMoreEnd(pageNo <= 1);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Asks for page 1 when a refresh waited for the answer that has just come in.
     */
    private boolean refreshAfterWaiting() {
        if (!refreshAfterPage) return false;
        refreshAfterPage = false;
        pageNo = 1;
        getServerDate(pageNo);
        return true;
    }

    /**
     * The request for the current page failed. With no rows the network-break view shows; a failed
     * next page turns the end row into "tap to retry"; a failed refresh keeps the rows and shows a
     * toast.
     */
    protected void loadError() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                if (refreshAfterWaiting()) return;
                swipeRefresh.setRefreshing(false);
                if (pageNo > 1) {
                    // The page was not loaded; asking again asks for the same page.
                    pageNo--;
                    if (data.size() > 0) {
                        adapter.loadMoreFail();
                        return;
                    }
                }
                if (data.size() == 0) {
                    // The rows may have been cleared without telling the adapter.
                    adapter.notifyDataSetChanged();
                    showNetworkBreak();
                } else {
                    To.s(R.string.request_data_error);
                }
            }
        });
    }

    private void showNoData() {
        if (showLoadStatusView) {
            loadStatusView.noData();
        }
        if (showHeaderOnEmpty) {
            rl_header.setVisibility(View.VISIBLE);
        }
    }

    private void showNetworkBreak() {
        if (showLoadStatusView) {
            loadStatusView.networkBreak();
        }
        if (showHeaderOnEmpty) {
            rl_header.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the header area (rl_header) on screen when the list shows its no-data or network-break
     * view, so what it offers stays reachable. The adapter's own header rows show above that view
     * in any case.
     */
    protected void showHeaderIfNoDataOrNetBreak() {
        showHeaderOnEmpty = true;
    }

    /**
     * The list never shows the no-data or network-break view: an empty list then shows only the
     * adapter's header rows. Call after init().
     */
    protected void noShowLoadStatusView() {
        showLoadStatusView = false;
        loadStatusView.gone();
        // The empty row keeps its place after the headers; without the view it takes no room.
        View emptyRow = adapter.getEmptyView();
        if (emptyRow != null) {
            emptyRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Gives the adapter a new load-more row (loading, failed, end) and returns its state.
     */
    protected LoadMoreView createLoadMoreView() {
        LoadMoreView loadMoreView = new LoadMoreView();
        adapter.mLoadMoreView = loadMoreView;
        return loadMoreView;
    }

    /**
     * The top divider in the style of the dynamics feeds: a 10dp band in the page background
     * colour between the title and the list.
     */
    protected void setDynamicsTopDivider() {
        if (divider_recycleview_top == null) return;
        ViewGroup.LayoutParams params = divider_recycleview_top.getLayoutParams();
        params.height = DensityUtils.dp2px(10);
        divider_recycleview_top.setLayoutParams(params);
        divider_recycleview_top.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
        divider_recycleview_top.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the reload button of the status view; subclasses that handle other views call super.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_reload) {
            if (swipeRefresh.isRefreshing()) {
                To.s(R.string.loading_please_wait);
                return;
            }
            loadStatusView.gone();
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Row taps, by data index (header rows are not counted). An index without an item is
     * reported and dropped, so the hooks always get an item.
     */
    protected SimpleClickListener simpleClickListener = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            T item = findItem(position);
            if (item != null) BaseListFragment.this.onItemClick(adapter, view, item);
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            T item = findItem(position);
            if (item != null) BaseListFragment.this.onItemLongClick(adapter, view, item);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            T item = findItem(position);
            if (item != null) BaseListFragment.this.onItemChildClick(adapter, view, item);
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            T item = findItem(position);
            if (item != null) BaseListFragment.this.onItemChildLongClick(adapter, view, item);
        }

        @Nullable
        private T findItem(int position) {
            if (position < 0 || position >= data.size() || data.get(position) == null) {
                To.s(R.string.sorry_data_error);
                return null;
            }
            return data.get(position);
        }
    };

    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull T item) {
    }

    protected void onItemLongClick(BaseQuickAdapter adapter, View view, @NonNull T item) {
    }

    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull T item) {
    }

    protected void onItemChildLongClick(BaseQuickAdapter adapter, View view, @NonNull T item) {
    }

    /**
     * A vertical list by default.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new YdjyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * Rows per page; read once, in init(). Integer.MAX_VALUE for lists that come in one answer.
     */
    protected int setPageSize() {
        return 10;
    }

    protected final int getPageSize() {
        return pageSize;
    }

    protected final int getPageNo() {
        return pageNo;
    }

    /**
     * Rows saved from an earlier visit, shown before the first answer; null when there are none.
     */
    @Nullable
    protected List<T> getCacheData() {
        return null;
    }

    /**
     * Requests the given page (also in {@link #getPageNo()}); ends in onDataResponse or loadError.
     * A subclass implements this or {@link #loadData}, which it hands on to.
     */
    protected void getServerDate(int page) {
        loadData(page);
    }

    /**
     * The older name of {@link #getServerDate}, for subclasses that implement this one instead.
     */
    protected void loadData(int page) {
        throw new UnsupportedOperationException(getClass().getName() + " implements neither getServerDate nor loadData");
    }

    /**
     * Hands a page's rows to the list, as {@link #onDataResponse}.
     */
    protected void showResults(@Nullable List<T> newData) {
        onDataResponse(newData);
    }

    /**
     * Reports a failed page, as {@link #loadError}.
     */
    protected void showLoadError() {
        loadError();
    }

    /**
     * Binds a row. A subclass implements this or {@link #convert}, which it hands on to.
     */
    protected void convertItem(BaseViewHolder helper, T item) {
        convert(helper, item);
    }

    /**
     * The older name of {@link #convertItem}, for subclasses that implement this one instead.
     */
    protected void convert(BaseViewHolder helper, T item) {
        throw new UnsupportedOperationException(getClass().getName() + " implements neither convertItem nor convert");
    }

    /**
     * The row layout of the adapter built here: the class's @ItemLayout. Read while the fields are
     * set up, before a subclass's own fields have their values; a subclass whose layout depends on
     * them sets adapter.layoutResId again once they do.
     */
    protected int getItemLayoutId() {
        return itemLayoutId(getClass());
    }

    /**
     * Rows from the {@link #getItemLayoutId()} layout, bound by convertItem. Created during field
     * initialisation.
     */
    protected class BaseListAdapter extends BaseQuickAdapter<T, BaseViewHolder> {
        public BaseListAdapter() {
            super(BaseListFragment.this.getItemLayoutId(), data);
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            convertItem(helper, item);
        }
    }

    private static int itemLayoutId(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            ItemLayout itemLayout = c.getAnnotation(ItemLayout.class);
            if (itemLayout != null) return itemLayout.value();
        }
        return 0;
    }
}
