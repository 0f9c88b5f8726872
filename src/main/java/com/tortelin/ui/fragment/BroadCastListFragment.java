/*
 * Shows the broadcast message list for the first bound child's class and grade, filling the hooks
 * of BaseListFragment. init() reads the class and grade ids from the first child and zeroes the
 * stored unread count for this feed. getCacheData() supplies a saved first page, and
 * getServerDate() fetches the page given by getPageNo() and feeds the records, or null, to
 * onDataResponse(). A successful first page is persisted along with a fetch timestamp. Rows show a
 * friendly send time that is memoized per timestamp, and tapping a row opens the detail screen.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.BroadCastResponse;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.MessageListRemindResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BroadCastDetailsActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 广播列表
 */
@ItemLayout(R.layout.item_broadcastlist_list)
public class BroadCastListFragment extends BaseListFragment<BroadCastResponse.Records> {

    /**
     * Both ids stay 0 when no child list is available, and those zeros are then sent with every
     * broadcast request.
     */
    private int clz_id = 0, grade_id = 0;
    /**
     * Memoizes friendly-time strings by sendTime, so rebinding a row while scrolling does not
     * reformat the same timestamp; at most 50 entries are kept.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);

    public static void startAct(@NonNull Activity activity) {
        // @NonNull is only a lint hint and does not stop a null at runtime, so a null activity
        // returns silently here.
        if (activity == null)
            return;
        OneFragmentActivity.startMe(activity, BroadCastListFragment.class, null, true);
    }

    @Override
    protected void init() {
        super.init();
        initTitle();

        // Only the first child counts: with several children bound, the list is always for
        // data.get(0)'s class and grade.
        ChildListResponse childs = ChildManager.get().getChildList();
        if (childs != null && childs.data != null && childs.data.size() != 0) {
            clz_id = childs.data.get(0).clzId;
            grade_id = childs.data.get(0).gradeDsid;
        }
        // Runs after the ids are read, so opening this screen marks the broadcast cues as seen.
        cleanBubble();
    }

    private void initTitle() {
        titleView.setTitle("悦好小广播");
    }

    private void cleanBubble() {
        MessageListRemindResponse messageListData = SpMethod.getMessageListData();
        if (messageListData != null) {
            // Sets the broadcast cue count in the saved message-list data to zero and writes the
            // whole object back as JSON under the same key.
            messageListData.data.yuehaopushCues.count = 0;
            SpUtils.putString("2.0_messagelistData", GsonUtil.toJson(messageListData));
        }
    }

    @Nullable
    @Override
    protected List<BroadCastResponse.Records> getCacheData() {
        BroadCastResponse cache = SpMethod.getBroadCastListData();
        // Returns null instead of an empty list when there is no cache, no data, or no records.
        if (cache != null && cache.data != null && cache.data.records != null && cache.data.records.size() > 0) {
            return cache.data.records;
        }
        return null;
    }

    @Override
    protected void getServerDate(int startIndex) {
        // The startIndex argument is not used; paging goes only by getPageNo().
        RemoteModel.instance().getBroadcastList(clz_id, grade_id, getPageNo()).subscribe(new Observer<BroadCastResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(BroadCastResponse requestData) {
                if (requestData != null && requestData.data != null && requestData.data.records != null && requestData.data.records.size() > 0) {
                    // Only page 1 is saved, so later pages never overwrite the cached first page
                    // or its timestamp.
                    if (getPageNo() == 1) {
                        SpUtils.putString("2.0_broadcastlistData", GsonUtil.toJson(requestData));
                        SpUtils.putString("2.0_broadcastlasttime", TimeUtils.getTimeStr(System.currentTimeMillis(), TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS));
                    }
                    onDataResponse(requestData.data.records);
                } else {
                    // A null response, missing data or an empty record list all reach
                    // onDataResponse as null.
                    onDataResponse(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or parse errors go only to loadError(); onComplete does nothing.
                loadError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, BroadCastResponse.Records item) {
        // sendTime is boxed to a Long key. A miss returns null, which isEmpty treats like an empty
        // string, so the value is computed and stored.
        String time = friendlyTimeCache.get(item.sendTime);
        if (StringUtils.isEmpty(time)) {
            time = TimeUtils.getFriendlyTime(item.sendTime);
            friendlyTimeCache.put(item.sendTime, time);
        }
        helper.setText(R.id.tv_item_broadcastlist_list_day, time);
        helper.setText(R.id.tv_item_broadcastlist_list_title, item.msgTitle)
                .setText(R.id.tv_item_broadcastlist_list_content, item.msgContent);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @Nullable BroadCastResponse.Records item) {
        // Ignores taps that come after the fragment is detached or that have no item.
        if (getActivity() == null || item == null)
            return;
        // The detail screen gets title, content and send time directly, so it does not need to
        // fetch the record again.
        BroadCastDetailsActivity.startMe(getActivity(),item.msgTitle,item.msgContent,item.sendTime);
    }
}
