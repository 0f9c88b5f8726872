/*
 * Builds a search screen on top of the list fragment: a header with a text box and search, clear
 * and back buttons, plus a history list laid over the results. Typing non-empty text while online
 * sets searchKey and reloads at once, first cancelling the previous page-1 request. The search
 * button and the keyboard's search action also reload and move the key to the front of the
 * history. The history is saved through SpUtils as JSON under a key for each subclass and read
 * back in init. Subclasses supply getServerDate and convertItem, read searchKey for their query,
 * and must call super.onItemClick so that a tapped result also records the key.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.tortelin.R;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.framework.view.swipeback.SwipeBackFrameLayout;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.LoadStatusView;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 搜索列表Fragment基类，带搜索框和搜索历史记录
 * 子类需重写
 * {@link #getServerDate(int)},
 * {@link #convertItem}
 */

public abstract class BaseSearchFragment<T> extends BaseListFragment<T> implements TextView.OnEditorActionListener {
    /** The request started last, which a new key makes stale. */
    private Disposable searchJob;

    /**
     * Every subscription a subclass passes to job is also kept in searchJob, so searchJob always
     * holds the most recently started request.
     */
    @Override
    public void job(Disposable disposable) {
        super.job(disposable);
        searchJob = disposable;
    }

    EditText et_search;
    View btn_search, btn_clean_input, btn_clean_history;
    RecyclerView historyRcv;
    BaseSearchFragment<T>.HistoryListAdapter historyListAdapter; //搜索历史
    /**
     * This is the query that subclasses send to the server. It is set by the search button, by
     * typing, and by tapping a history row.
     */
    String searchKey = "";
    List<String> searchHistory = new ArrayList<>();//搜索历史
    /**
     * The class's simple name is appended to this prefix, so each subclass keeps its own history.
     * For example, BookSearchFragment uses "SP_KEY_SEARCH_HISTORYBookSearchFragment".
     */
    private static final String SP_KEY_SEARCH_HISTORY = "SP_KEY_SEARCH_HISTORY";

    /**
     * super.init() is not called. This method repeats the list setup itself (empty view, page
     * size, refresh and load-more listeners, layout manager, adapter) and then adds the search
     * header and the history list.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void init() {
        initTitle();
        // Pull-to-refresh is turned off, so a reload only starts from a search. The refresh
        // indicator is still shown by hand when a search runs.
        swipeRefresh.setEnabled(false);
        loadStatusView = new LoadStatusView(getActivity());
        loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(loadStatusView);
        loadStatusView.setReloadClickListener(this);

        pageSize = setPageSize();
        swipeRefresh.setColorSchemeResources(R.color.orange_emphasize);
        swipeRefresh.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.addOnItemTouchListener(simpleClickListener);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);

        // Because attachToRoot is true, inflate returns rl_header_scroll itself, so the
        // findViewById lookups below search inside that header container.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_search_fragment, rl_header_scroll, true);
        et_search = (EditText) headerView.findViewById(R.id.et_search);
        btn_search = headerView.findViewById(R.id.btn_search);
        headerView.findViewById(R.id.btn_back).setOnClickListener(this);
        btn_search.setOnClickListener(this);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setOnEditorActionListener(this); //搜索按钮
        rl_header_scroll.setVisibility(View.VISIBLE);
        //清除输入
        btn_clean_input = headerView.findViewById(R.id.btn_clean_input);
        btn_clean_input.setOnClickListener(this);
        //搜索历史
        historyRcv = new RecyclerView(getActivity());
        // The history list fills the container (-1 is MATCH_PARENT) and sits below the view with
        // id rl_header. It is added over the results list in rl_list_container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_header);
        historyRcv.setLayoutParams(layoutParams);
        LinearLayoutManager linearLayoutManager = new YdjyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        historyRcv.setLayoutManager(linearLayoutManager);

        //添加清除历史记录按钮和历史记录适配器
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_search_history_clean, null);
        // The adapter is given searchHistory itself. Every later change to that list is followed
        // by notifyDataSetChanged.
        historyListAdapter = new HistoryListAdapter(searchHistory);
        historyListAdapter.addFooterView(footerView);
        btn_clean_history = footerView.findViewById(R.id.btn_clean_history);
        btn_clean_history.setOnClickListener(this);

        // The saved history is loaded before the adapter is attached, so the first layout already
        // shows the earlier keys.
        List<String> cacheHistory = SpMethod.getSPCache(SP_KEY_SEARCH_HISTORY + getClass().getSimpleName(), ArrayList.class);
        if (cacheHistory != null && cacheHistory.size() > 0)
            searchHistory.addAll(cacheHistory);
        historyRcv.setAdapter(historyListAdapter);
        // The clear-history footer button is shown only when at least one saved key exists.
        btn_clean_history.setVisibility(searchHistory.size() > 0 ? View.VISIBLE : View.GONE);
        ViewGroup contaier = (ViewGroup) rootView.findViewById(R.id.rl_list_container);
        contaier.addView(historyRcv);
        initListener();

        et_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The keyboard is requested 200 ms after init rather than during it.
                SoftkeyUtils.edtRequestSoftKey(getActivity(), et_search); //请求弹出输入法(记得在退出Fragment时设置隐藏输入法)
            }
        }, 200);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action goes through the same search-button path. It returns true
        // to consume the event; any other action returns false so default handling goes on.
        if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            btn_search.performClick();  //点击搜索按钮
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_clean_input:
                SoftkeyUtils.edtRequestSoftKeyClear(getActivity(), et_search);
                break;
            case R.id.btn_clean_history:
                historyRcv.setVisibility(View.GONE);
                searchHistory.clear();
                historyListAdapter.notifyDataSetChanged();
                // The stored history is overwritten, not just the list in memory, so the next init
                // loads nothing back.
                SpUtils.putString(SP_KEY_SEARCH_HISTORY + getClass().getSimpleName(), "");
                break;
            case R.id.btn_search:
                final String keyStr = et_search.getText().toString();
                // An empty box only shows a toast. Nothing is searched and the history is not
                // touched.
                if (!StringUtils.isEmpty(keyStr)) {
                    searchKey = keyStr;
                    SoftkeyUtils.hideSoftKey(getActivity());
                    swipeRefresh.setRefreshing(true);
                    onRefresh();
                    //记住搜索的关键字
                    historyRcv.setVisibility(View.GONE);
                    // Removes duplicates before inserting at index 0, so each key appears once and
                    // the newest is first. For example, ["a","b"] searched with "b" becomes
                    // ["b","a"].
                    removeSameHistory(keyStr);
                    searchHistory.add(0, keyStr);
                    historyListAdapter.notifyDataSetChanged();
                    SpUtils.putString(SP_KEY_SEARCH_HISTORY + getClass().getSimpleName(), GsonUtil.toJson(searchHistory));
                } else {
                    To.s("请输入搜索关键字");
                }
                break;
            case R.id.btn_back:
                // The keyboard is hidden before the activity finishes.
                SoftkeyUtils.hideSoftKey(getActivity());
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @CallSuper
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull T item) {
        //记住搜索的关键字
        removeSameHistory(searchKey);
        searchHistory.add(0, searchKey);
        historyListAdapter.notifyDataSetChanged();
        SpUtils.putString(SP_KEY_SEARCH_HISTORY + getClass().getSimpleName(), GsonUtil.toJson(searchHistory));
    }

    private void removeSameHistory(String searchKey) {
        // The loop runs backwards so that removing an entry does not shift an index still to be
        // checked. For example, ["a","b","a"] with "a": i=2 removes it, i=1 keeps "b", i=0 removes
        // it, leaving ["b"].
        for (int i = searchHistory.size() - 1; i >= 0; i--) {
            if (searchHistory.get(i).equals(searchKey))
                searchHistory.remove(i);
        }
    }

    //添加监听
    private void initListener() {
        //历史搜索记录点击事件
        historyRcv.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes searchHistory directly; the clear button is a footer after
                // all rows.
                String history = searchHistory.get(position);
                et_search.setText(history);
                // The cursor goes to the end of the filled text. performClick then runs the full
                // search path, which also moves this key to the front.
                et_search.setSelection(history.length());
                btn_search.performClick();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when the text is non-empty and the network is up. Clearing the box, or
                // typing while offline, leaves searchKey and the results as they were.
                if (!StringUtils.isEmpty(s) && !NetworkUtils.isNetBreak()) {
                    //显示搜索结果，隐藏历史记录
                    historyRcv.setVisibility(View.GONE);
                    searchKey = s.toString();
                    // Cancels the last search for page 1, and OkHttpUtils requests tagged with this
                    // class's name, before the new refresh.
                    OkHttpUtils.getInstance().cancelTag(BaseSearchFragment.this.getClass().getName());
                    // Only a request for page 1 is disposed. This stops an older first-page
                    // response from arriving after the new one.
                    if (searchJob != null && getPageNo() == 1) searchJob.dispose();
                    onRefresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear-input button is visible only while the box holds text.
                btn_clean_input.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        //侧滑返回
        if (getActivity() != null) {
            // The host activity must be a BaseActivity, or this cast throws a ClassCastException.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity.swipeBackFrameLayout != null) {
                baseActivity.swipeBackFrameLayout.setCallback(new SwipeBackFrameLayout.Callback() {
                    @Override
                    public void onShouldFinish() {
                        // Swiping back hides the keyboard and then finishes, the same as the back
                        // button.
                        SoftkeyUtils.hideSoftKey(getActivity());
                        Objects.requireNonNull(getActivity()).finish();
                    }
                });
            }
        }
    }

    /*
     * 清除普通Titlebar
     */
    private void initTitle() {
        titleView.setVisibility(View.GONE);
    }

    //搜索历史记录列表适配器
    class HistoryListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public HistoryListAdapter(List<String> data) {
            super(R.layout.item_search_history_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int positon = helper.getLayoutPosition();
            // Rows alternate backgrounds by layout position: positions 0, 2, 4 get the double
            // selector, and 1, 3, 5 get the single one.
            Drawable drawable = ResourceUtils.getDrawable(positon % 2 == 0 ? R.drawable.image_search_history_double_selector : R.drawable.image_search_history_single_selector);
            ViewUtils.setViewBackground(helper.getView(R.id.tv_search_history), drawable);
            helper.setText(R.id.tv_search_history, item);
        }
    }
}
