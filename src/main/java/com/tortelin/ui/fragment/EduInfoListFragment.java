/*
 * Shows the news feed, where each record holds a newsList: a TYPE_ONE record is a single card, and
 * a TYPE_MULTI record is a headline with a nested list of the rest. A custom multi-type adapter is
 * installed, and each response page is reversed in place before it is shown. Nested lists get
 * adapters cached in itemAdapterMap by outer layout position. That map is cleared whenever new
 * data arrives, so positions are rebuilt. A single shared touch listener maps inner row taps back
 * to the record's newsList, offset by one for the headline.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.tortelin.R;
import com.tortelin.bean.EduInfoResponse;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.EduWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 资讯列表
 */
public class EduInfoListFragment extends BaseListFragment<EduInfoResponse.Records> {
    /**
     * Inner-list adapters keyed by the outer row's layout position, so rebinding a recycled row
     * reuses the same adapter instead of copying the news list again.
     */
    SparseArray<ItemListAdapter> itemAdapterMap = new SparseArray<>();
    /**
     * One listener instance is shared by every inner list. It finds the record through the
     * adapter's pos field.
     */
    ItemListItemClick itemListItemClick = new ItemListItemClick();
    /**
     * Memoizes friendly send-time strings for up to 50 timestamps.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);


    public static void startAct(@NonNull Activity activity) {
        if (activity == null)
            return;
        OneFragmentActivity.startMe(activity, EduInfoListFragment.class, null, true);
    }

    @Override
    protected void init() {
        initTitle();
        // Built on the fragment's own data list (see the constructor), so the adapter and the
        // click handlers read the same records.
        adapter = new MultiItemAdapter();
        super.init();
    }

    private void initTitle() {
        titleView.setTitle("悦读资讯");
    }

    @Nullable
    @Override
    protected List<EduInfoResponse.Records> getCacheData() {
        EduInfoResponse cache = SpMethod.getEduInfoData();
        if (cache != null && cache.data != null && cache.data.records.size() > 0) {
            // The cache holds the server order; show it reversed like fresh data.
            Collections.reverse(cache.data.records);
            return cache.data.records;
        } else {
            return null;
        }
    }

    @Override
    protected void getServerDate(int startIndex) {
        RemoteModel.instance().requestEduInfo(getPageNo()).subscribe(new Observer<EduInfoResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(EduInfoResponse response) {
                // records is dereferenced without a null check, so this path needs the server to
                // always send the field.
                if (response != null && response.data != null && response.data.records.size() > 0) {
                    if (getPageNo() == 1) {
                        // Page 1 is saved before the reversal below, so the stored JSON keeps
                        // server order; this is why getCacheData reverses it again.
                        SpUtils.putString("2.0_eduinfoData", GsonUtil.toJson(response));
                    }
                    // Cached inner adapters are dropped because the same layout positions may now
                    // hold different records.
                    itemAdapterMap.clear();
                    Collections.reverse(response.data.records);
                    onDataResponse(response.data.records);
                } else {
                    onDataResponse(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                loadError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull final EduInfoResponse.Records item) {
        switch (view.getId()) {
            // Both the multi headline image and the whole single card open newsList[0].
            case R.id.image_item_eduinfo_title:
            case R.id.item_eduinfo_list_one_ll:
                // An empty or missing newsList throws here, which shows the error toast instead of
                // crashing.
                try {
                    EduWebActivity.startMe(getActivity(), item.newsList.get(0).id);
                } catch (Exception e) {
                    To.s("抱歉，参数错误，33611");
                }
                break;
        }
    }

    @Override
    protected void convertItem(BaseViewHolder helper, EduInfoResponse.Records item) {
        // Computed once per bind, before the switch, since both layouts show the same day text.
        String time = friendlyTimeCache.get(item.sendTime);
        if (StringUtils.isEmpty(time)) {
            time = TimeUtils.getFriendlyTime(item.sendTime);
            friendlyTimeCache.put(item.sendTime, time);
        }
        //根据返回的ItemType生成相应的Layout
        switch (helper.getItemViewType()) {
            // TYPE_ONE is a card with a single news item (item_eduinfo_list_one). TYPE_MULTI shows a
            // headline plus an inner list of the rest.
            case EduInfoResponse.Records.TYPE_ONE:
                //Day
                helper.setText(R.id.tv_item_eduinfo_one_day, time);
                //Title
                helper.setText(R.id.tv_item_eduinfo_one_title, item.newsList.get(0).title)
                        .setText(R.id.tv_item_eduinfo_one_main, item.newsList.get(0).summary);
                //Image
                ImageView oneTitleImg = helper.getView(R.id.image_item_eduinfo_one_title);
                ImageLoader.load(this, item.newsList.get(0).coverImg, oneTitleImg);
                //ClickEvent
                helper.addOnClickListener(R.id.item_eduinfo_list_one_ll);
                break;
            case EduInfoResponse.Records.TYPE_MULTI:
                helper.setText(R.id.tv_item_eduinfo_day, time);
                helper.setText(R.id.tv_item_eduinfo_title, item.newsList.get(0).title);
                ImageView titleImage = helper.getView(R.id.image_item_eduinfo_title);
                ImageLoader.load(this, item.newsList.get(0).coverImg, titleImage);
                helper.addOnClickListener(R.id.image_item_eduinfo_title);
                //Inner List
                final RecyclerView innerList = helper.getView(R.id.rv_item_eduinfo);
                // The layout manager is attached only the first time a recycled inner RecyclerView
                // is bound.
                if (innerList.getLayoutManager() == null) {
                    LinearLayoutManager layoutManager = new YdjyLinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    innerList.setLayoutManager(layoutManager);
                }
                // Example: a record at position 2 with 4 news items gets an adapter over items 1
                // to 3, stored under key 2; item 0 is the headline shown above.
                int pos = helper.getLayoutPosition();
                ItemListAdapter itemAdapter = itemAdapterMap.get(pos);
                if (itemAdapter == null) {
                    // Works on a copy, so removing the headline does not change the record's own
                    // newsList, which the click mapping indexes.
                    List<EduInfoResponse.ItemData> items = new ArrayList<>();
                    items.addAll(item.newsList);
                    items.remove(0);
                    itemAdapter = new ItemListAdapter(items, pos);
                    itemAdapterMap.put(pos, itemAdapter);
                }
                innerList.setAdapter(itemAdapter);
                // Removing before adding keeps a recycled inner list from piling up duplicate
                // copies of the shared listener.
                innerList.removeOnItemTouchListener(itemListItemClick);
                innerList.addOnItemTouchListener(itemListItemClick);
                break;
        }
    }

    @Override
    protected int setPageSize() {
        // Gives the base list a page size of 1.
        return 1;
    }

    private class MultiItemAdapter extends BaseMultiItemQuickAdapter<EduInfoResponse.Records, BaseViewHolder> {

        public MultiItemAdapter() {
            super(EduInfoListFragment.this.data);
            addItemType(EduInfoResponse.Records.TYPE_ONE, R.layout.item_eduinfo_list_one);
            addItemType(EduInfoResponse.Records.TYPE_MULTI, R.layout.item_eduinfo_list_multi);
        }

        @Override
        protected void convert(BaseViewHolder helper, EduInfoResponse.Records item) {
            // Looks the record up by layout position in getData() instead of using the item
            // argument.
            int position = helper.getLayoutPosition();
            EduInfoListFragment.this.convertItem(helper, getData().get(position));
        }
    }

    private class ItemListAdapter extends BaseQuickAdapter<EduInfoResponse.ItemData, BaseViewHolder> {
        /**
         * The outer layout position this inner list was built for; the click listener uses it to
         * find the record in data.
         */
        public int pos;

        public ItemListAdapter(List<EduInfoResponse.ItemData> data, int pos) {
            super(R.layout.item_eduinfo_rv_list, data);
            this.pos = pos;
        }

        @Override
        protected void convert(BaseViewHolder helper, EduInfoResponse.ItemData item) {
            helper.setText(R.id.tv_item_eduinfo_rv_list_title, item.title);
            ImageView img = helper.getView(R.id.image_item_eduinfo_rv_list_title);
            ImageLoader.load(EduInfoListFragment.this, item.coverImg, img);
        }
    }

    private class ItemListItemClick extends SimpleClickListener {
        /**
         * Inner rows register no child views, so only whole-row clicks are handled; the other
         * callbacks stay empty.
         */
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                int pos = ((ItemListAdapter) adapter).pos;
                // position + 1 skips the headline: tapping inner row 0 opens newsList[1]. A stale
                // pos or bad index throws and shows the error toast.
                EduInfoResponse.ItemData item = data.get(pos).newsList.get(position + 1);
                EduWebActivity.startMe(getActivity(), item.id);
            } catch (Exception e) {
                To.s("抱歉，参数错误，33612");
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        }
    }
}
