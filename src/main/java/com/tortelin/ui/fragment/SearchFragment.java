/*
 * Search screen that looks up either books or gifts by keyword, with the type fixed at launch
 * through the fragment arguments. init builds a header search box and a history list that sits
 * over the results, then reads the saved keywords for the current type. A submit from the button,
 * the keyboard's search action or a history tap all go through onClick, which stores the key and
 * triggers a refresh. The base list class then calls loadData and renders each result through
 * convert. searchType decides the request, the layout manager, the item layout, the binding and
 * the click target, so these must stay in step.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tortelin.R;
import com.tortelin.api.ExamApi;
import com.tortelin.manager.ChildManager;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.bean.GiftResponse;
import com.tortelin.framework.callback.ResponseCallback;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.GiftExchangeActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.SpMethod;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ViewUtils;
import com.tortelin.util.ImageLoaderHelper;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.SpUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.GiftSpaceItemDecoration;
import com.tortelin.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

import http.HttpCall;

import org.json.JSONException;

/**
 * 搜索页面
 */
public class SearchFragment extends BaseListFragment implements TextView.OnEditorActionListener {

    /**
     * Bundle key under which launch stores the search type and init reads it back.
     */
    public static String EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE";

    /**
     * Opens this fragment inside OneFragmentActivity with the type packed into a bundle; nothing
     * happens when the activity is null.
     */
    public static void launch(@NonNull Activity activity, @SearchType int searchType) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_SEARCH_TYPE, searchType);
            OneFragmentActivity.startMe(activity, SearchFragment.class, bundle, true);
        }
    }

    public @interface SearchType {}

    /**
     * Side of the square gift image, half the screen minus 25 dp; on a 1080 px screen where 25 dp
     * is 75 px this gives 540 - 75 = 465.
     */
    private final int width = DeviceUtils.getScreenWidth() / 2 - DensityUtils.dp2px(25f);
    /**
     * Book cover width for a three-column grid, (screen - 30 dp) / 3; with 1080 px and 30 dp = 90
     * px this gives 990 / 3 = 330.
     */
    private final int itemWidth = (DeviceUtils.getScreenWidth() - DensityUtils.dp2px(30f)) / 3;
    /**
     * Cover height at a 3:4 ratio; with itemWidth 330 this is 330 * 4 / 3 = 440.
     */
    private final int itemHeight = (int) (itemWidth * 4 / 3f);

    EditText searchInput;
    View searchButton;

    RecyclerView historyRecyclerView;

    View cleanInputButton;
    View cleanHistoryButton;
    SearchHistoryAdapter historyAdapter;

    /**
     * Type 1 searches books and type 2 searches gifts; 1 is kept only if the fragment has no
     * arguments.
     */
    int searchType = 1;

    /**
     * Id of the selected child as text, left empty when none is selected; it is passed to the gift
     * search and to the exchange screen.
     */
    String userId = "";
    /**
     * Saved keywords, newest first; historyAdapter is built on this same list, so changing it and
     * notifying the adapter updates the rows.
     */
    List<String> historyList = new ArrayList<>();
    /**
     * Last submitted keyword, which loadData sends with every page request.
     */
    String searchKey = "";

    /**
     * Shared display options for book and gift images, with book_default as the placeholder.
     */
    DisplayImageOptions coverOptions = ImageLoaderHelper.createDisplayOptions(R.drawable.book_default, 10);

    @SuppressLint("MissingSuperCall")
    @Override
    protected void init() {
        // 隐藏标题栏
        hideTitleBar();

        // Once arguments exist, a missing key reads as 0 through Bundle.getInt, which is neither 1
        // nor 2.
        if (getArguments() != null) {
            searchType = getArguments().getInt(EXTRA_SEARCH_TYPE);

            // The item layout is chosen here, after searchType is known, because getItemLayoutId
            // depends on it.
            adapter.layoutResId = getItemLayoutId();
        }

        ChildListResponse.Child userDetail = ChildManager.get().getSelectedChild();
        if (userDetail != null) {
            userId = "" + userDetail.id;
        }

        // White background for book results and the default background for gift results.
        recyclerView.setBackgroundColor(ResourceUtils.getColor(searchType == 1 ? R.color.white : R.color.bg_default));

        if (searchType == 2) {
            recyclerView.addItemDecoration(new GiftSpaceItemDecoration());
        }

        // Full-size status view used as the adapter's empty view, showing a type-specific empty
        // message and calling back into this fragment on retry.
        loadStatusView = new LoadStatusView(getActivity());
        loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(loadStatusView);

        loadStatusView.setRetryListener(this);

        footerView = createLoadMoreView();

        swipeRefresh.setColorSchemeResources(R.color.orange_emphasize);
        swipeRefresh.setOnRefreshListener(this);

        adapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.addItemDecoration(itemDecoration);

        loadStatusView.setEmptyText(searchType == 1 ? "抱歉，没有找到相关的图书~" : "抱歉，没有找到相关的礼品~");

        // Layout manager is set only after searchType has been read, so the column count matches
        // the type.
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);

        // 添加头部搜索框
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_search_fragment, rl_header, true);
        // The header layout is inflated straight into rl_header, so these ids come from the
        // header, not from the list.
        searchInput = (EditText) header.findViewById(R.id.et_search);
        searchButton = header.findViewById(R.id.btn_search);
        View backButton = header.findViewById(R.id.btn_back);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setOnEditorActionListener(this);
        rl_header.setVisibility(View.VISIBLE);
        cleanInputButton = header.findViewById(R.id.btn_clean_input);
        cleanInputButton.setOnClickListener(this);

        // 添加历史记录列表
        historyRecyclerView = new RecyclerView(getActivity());
        // The history list is placed below the header in the content RelativeLayout, covering the
        // results until a search hides it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.rl_header);
        historyRecyclerView.setLayoutParams(params);
        LinearLayoutManager manager = new YdjyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(manager);

        // 清除搜索历史按钮 布局
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_search_history_clean, null);
        // The clear-history footer is attached to the adapter, so it scrolls with the history
        // rows.
        historyAdapter = new SearchHistoryAdapter(historyList);
        historyAdapter.addFooterView(footer);

        cleanHistoryButton = footer.findViewById(R.id.btn_clean_history);
        cleanHistoryButton.setOnClickListener(this);

        // 读取缓存中的搜索历史，有的话，填充列表
        List list = SpMethod.getSPCache("SP_KEY_SEARCH_HISTORY" + searchType, ArrayList.class);
        // The cache key includes searchType, so books and gifts keep separate histories; onClick
        // writes to the same key.
        if (list != null && list.size() > 0) {
            historyList.addAll(list);
        }
        historyRecyclerView.setAdapter(historyAdapter);

        // 如果搜索历史为空，则隐藏清空按钮
        cleanHistoryButton.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);

        ((RelativeLayout) contentLayout).addView(historyRecyclerView);

        // Listeners refer to historyRecyclerView, searchInput and cleanInputButton, so this call
        // must come after they are created.
        initListener();

        // 显示输入法
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus and the soft keyboard are requested 200 ms after init rather than at once.
                SoftkeyUtils.edtRequestSoftKey(getActivity(), searchInput);
            }
        }, 200L);
    }

    /**
     * Type 1 uses a three-column grid and type 2 a two-column grid, matching itemWidth and width;
     * any other value falls back to the base class's manager.
     */
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager;
        switch (searchType) {
            case 1:
                layoutManager = new GridLayoutManager(getActivity(), 3);
                break;
            case 2:
                layoutManager = new GridLayoutManager(getActivity(), 2);
                break;
            default:
                layoutManager = super.getLayoutManager();
                break;
        }
        return layoutManager;
    }

    /**
     * The keyboard's search action is sent to the search button, so both ways of submitting share
     * the onClick path; other actions return false and keep their default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.et_search) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchButton.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * The base class handles the click first; the cases below cover only the ids wired up in init.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                SoftkeyUtils.hideSoftKey(getActivity());
                getActivity().finish();
                break;
            // Clears the list in memory, refreshes the adapter and overwrites the saved entry for
            // this type with an empty string.
            case R.id.btn_clean_history:
                // 隐藏历史记录列表
                historyRecyclerView.setVisibility(View.GONE);
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                SpUtils.putString("SP_KEY_SEARCH_HISTORY" + searchType, "");
                break;
            case R.id.btn_clean_input:
                SoftkeyUtils.edtRequestSoftKeyClear(getActivity(), searchInput);
                break;
            // Empty input only shows a toast and sends no request.
            case R.id.btn_search:
                String key = searchInput.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    // searchKey must be set before onRefresh, because the request built in
                    // loadData reads it.
                    searchKey = key;
                    SoftkeyUtils.hideSoftKey(getActivity());

                    // 请求数据
                    swipeRefresh.setRefreshing(true);
                    // The refresh spinner is shown first so it is visible while the first page
                    // loads.
                    onRefresh();

                    historyRecyclerView.setVisibility(View.GONE);

                    // 为避免重复，先删除本地保存的同名的记录，然后在首位添加搜索记录
                    removeHistoryItem(key);
                    // After duplicates are removed the key goes to the front, so searching "a"
                    // with history [b, a] gives [a, b], not [a, b, a].
                    historyList.add(0, key);
                    historyAdapter.notifyDataSetChanged();
                    // The whole list is saved as JSON under the per-type key that init reads.
                    SpUtils.putString("SP_KEY_SEARCH_HISTORY" + searchType, GsonUtil.toJson(historyList));
                } else {
                    To.s("请输入搜索关键字");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The item is cast according to searchType; if that cast or the launch throws, the error is
     * only logged and nothing opens.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull Object item) {
        try {
            switch (searchType) {
                case 1:
                    BookDetailWebActivity.startMe(getActivity(), ((BookTypeResponse.Book) item).id);
                    break;
                case 2:
                    ChildListResponse.Child userDetail = ChildManager.get().getSelectedChild();
                    // The score passed to the exchange screen is 0 when no child is selected.
                    int userScore = userDetail != null ? userDetail.score : 0;
                    GiftExchangeActivity.startMe(getActivity(), ((GiftResponse.GiftItem) item).id, userId, userScore);
                    break;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Called by the base list with the page number; both branches end in showResults or
     * showLoadError, and a null response or null data is passed on as null.
     */
    @Override
    protected void loadData(int page) {
        switch (searchType) {
            case 1:
                // The two empty strings leave the extra book filters blank, so only the keyword
                // narrows the search.
                ExamApi.searchBooks(this, page, getPageSize(), "", "", searchKey, new ResponseCallback() {
                    @Override
                    public void onResponse(Object result, int requestPage) throws Exception {
                        handleBookResponse((BookTypeResponse) result, requestPage);
                    }

                    @Override
                    public void onError(HttpCall call, Exception exp, int requestPage) {
                        showLoadError();
                    }

                    // Records are passed on as given; showResults(null) handles a missing body.
                    public void handleBookResponse(BookTypeResponse response, int page) throws JSONException {
                        if (response != null && response.data != null) {
                            showResults(response.data.records);
                        } else {
                            showResults(null);
                        }
                    }
                });
                break;
            case 2:
                // The gift search also sends userId, which is empty when no child is selected.
                ExamApi.searchGifts(this, page, getPageSize(), userId, searchKey, new ResponseCallback() {
                    @Override
                    public void onResponse(Object result, int requestPage) throws Exception {
                        handleGiftResponse((GiftResponse) result, requestPage);
                    }

                    @Override
                    public void onError(HttpCall call, Exception exp, int requestPage) {
                        showLoadError();
                    }

                    public void handleGiftResponse(GiftResponse response, int page) throws JSONException {
                        if (response != null && response.data != null) {
                            showResults(response.data.records);
                        } else {
                            showResults(null);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected int getItemLayoutId() {
        // Any type other than 1 gets the gift layout.
        return searchType == 1 ? R.layout.item_grade_book_list : R.layout.item_gift;
    }

    /**
     * Binds one result row; the cast must match the response type that loadData requested for the
     * same searchType.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        switch (searchType) {
            case 1:
                BookTypeResponse.Book bookItem = (BookTypeResponse.Book) item;
                ImageLoaderHelper.getImageLoader().displayImage(bookItem.coverUrl, (ImageView) helper.getView(R.id.iv_cover), coverOptions);

                helper.setText(R.id.tv_name, !StringUtils.isEmpty(bookItem.name) ? bookItem.name : "");
                helper.setText(R.id.tv_author, !StringUtils.isEmpty(bookItem.author) ? bookItem.author : "");
                // readCount is shown in the tv_word_count view.
                helper.setText(R.id.tv_word_count, "" + bookItem.readCount);

                // The audio badge shows only when hasAudio is exactly "Y".
                helper.setVisible(R.id.iv_voice_book, !StringUtils.isEmpty(bookItem.hasAudio) && bookItem.hasAudio.equals("Y"));

                //设置图片的宽高
                View coverView = helper.getView(R.id.iv_cover);
                ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
                // Layout params are rewritten only when they differ, so reused rows that already
                // have the right size skip another setLayoutParams call.
                if (layoutParams.width != itemWidth || layoutParams.height != itemHeight) {
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    coverView.setLayoutParams(layoutParams);
                }
                break;
            case 2:
                GiftResponse.GiftItem giftItem = (GiftResponse.GiftItem) item;
                ImageLoaderHelper.getImageLoader().displayImage(giftItem.avatarUrl, (ImageView) helper.getView(R.id.iv_cover), coverOptions);
                helper.setText(R.id.tv_name, giftItem.name);
                // Score is shown with the 积分 suffix, e.g. 200 becomes "200积分".
                helper.setText(R.id.tv_score, giftItem.gradeScore + "积分");
                //库存量为0，显示礼品卡已兑换完！并将前景置为灰色
                helper.setVisible(R.id.tv_gift_null_bg, giftItem.repoCnt == 0);
                helper.setVisible(R.id.tv_gift_null, giftItem.repoCnt == 0);

                //设置礼品图片的宽高
                View rl_gift = helper.getView(R.id.iv_cover);
                // click_zone is made clickable on every bind.
                helper.getView(R.id.click_zone).setClickable(true);
                ViewGroup.LayoutParams l = rl_gift.getLayoutParams();
                // The gift image is forced to a square of side width.
                if (l.width != width || l.height != width) {
                    l.width = width;
                    l.height = width;
                    rl_gift.setLayoutParams(l);
                }
                break;
        }
    }

    /**
     * 如果有与keyword相等的记录，删除
     */
    private void removeHistoryItem(String keyword) {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked; [a, b, a] with key a becomes [b].
        int size = historyList.size();
        for (int i = size - 1; i >= 0; i--) {
            if (historyList.get(i).equals(keyword)) {
                historyList.remove(i);
            }
        }
    }

    /**
     * Wires history taps, the clear-input button's visibility and the host activity's back button.
     */
    private void initListener() {
        historyRecyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is taken as an index into historyList, the list the adapter shows.
                String keyword = historyList.get(position);
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());

                // Sends the tapped keyword through the same path as a manual search, so it also
                // moves to the front of the history.
                searchButton.performClick();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear-input button shows only while the box has text, and hides again once
                // it is emptied.
                cleanInputButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // If the host activity has its own title view, its back button also hides the keyboard
        // before finishing.
        if (getActivity() != null) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity.titleView != null) {
                baseActivity.titleView.setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoftkeyUtils.hideSoftKey(getActivity());
                        getActivity().finish();
                    }
                });
            }
        }
    }

    private void hideTitleBar() {
        // Hides the title view at the start of init, since the search header takes its place.
        titleView.setVisibility(View.GONE);
    }

    /**
     * Shows saved keywords in item_search_history_list rows.
     */
    class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public SearchHistoryAdapter(List<String> dataList) {
            super(R.layout.item_search_history_list, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // 为实现奇偶的背景色不同的效果
            ViewUtils.setViewBackground(helper.getView(R.id.tv_search_history),
                    ResourceUtils.getDrawable(helper.getLayoutPosition() % 2 == 0 ?
                            R.drawable.image_search_history_double_selector : R.drawable.image_search_history_single_selector));
            helper.setText(R.id.tv_search_history, item);
        }
    }
}
