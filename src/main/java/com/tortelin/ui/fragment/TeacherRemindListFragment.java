/*
 * Shows the teacher reminder messages for a class and grade as a paged list, drawing the first
 * page from stored data when available. init takes the class and grade ids from the first child in
 * ChildManager's list and zeroes the stored unread count for reminders. getServerDate then
 * requests a page from RemoteModel with those ids. The first page's response and the save time are
 * written to SpUtils. getCacheData supplies stored records through SpMethod. Each row's look and
 * click target depend on its msgType, compared with the MSG_TYPE constants. Friendly time strings
 * are kept in a small LRU cache keyed by createDate.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.MessageListRemindResponse;
import com.tortelin.bean.TeacherRemindListBean;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.RecordVoiceNoteActivity;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 描述: 老师提醒列表
 */
@ItemLayout(R.layout.item_message_list)
public class TeacherRemindListFragment extends BaseListFragment<TeacherRemindListBean.Records> {

    /**
     * These msgType codes drive both the click routing in onItemChildClick and the text and
     * background choice in convertItem.
     */
    private final int MSG_TYPE_REMIND = 3;
    private final int MSG_TYPE_PLAN = 2;
    private final int MSG_TYPE_DYNAMIC = 1;
    private final int MSG_TYPE_MASTER_RECOM = 4;
    private final int MSG_TYPE_DELETE = 5;//删除书籍
    private final int PUBLISH_REMIND = 6;//发布公告
    /**
     * Both ids stay 0 when ChildManager has no child list, and the request is then sent with
     * zeros.
     */
    private int clz_id = 0;
    private int grade_id = 0;
    /**
     * Holds at most 50 formatted times keyed by the boxed createDate, so rebinding the same row
     * skips TimeUtils formatting.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);

    public static void startAct(@NonNull Activity activity) {
        if (activity == null) return;
        OneFragmentActivity.startMe(activity, TeacherRemindListFragment.class, null, true);
    }

    @Override
    protected void init() {
        super.init();
        initTitle();
        ChildListResponse childListResponse = ChildManager.get().getChildList();
        if (childListResponse != null && childListResponse.data != null && childListResponse.data.size() != 0) {
            // Only the first child in the list is used, not the child picked elsewhere through
            // getSelectedChild.
            clz_id = childListResponse.data.get(0).clzId;
            grade_id = childListResponse.data.get(0).gradeDsid;
        }
        // The stored unread bubble is cleared as soon as the screen opens, before any data loads.
        cleanBubble();
    }

    private void initTitle() {
        titleView.setTitle("老师提醒");
    }

    /**
     * 清空消息数的气泡
     */
    private void cleanBubble() {
        MessageListRemindResponse messageListRemindResponse = SpMethod.getMessageListData();
        if (messageListRemindResponse!=null) {
            // Only the reminder count is zeroed; the rest of the stored message list data is
            // written back unchanged under the same key.
            messageListRemindResponse.data.tRemindNoReadCues.count = 0;
            SpUtils.putString("2.0_messagelistData", GsonUtil.toJson(messageListRemindResponse));
        }
    }


    @Override
    protected void getServerDate(int page) {
        // The page argument is not used; the request takes its page from getPageNo().
        RemoteModel.instance().getTacherRemindList(clz_id, grade_id, getPageNo()).subscribe(new Observer<TeacherRemindListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(TeacherRemindListBean bean) {

                // An empty or malformed page is reported as no data through onDataResponse(null),
                // not as an error.
                if (bean == null || bean.data == null || bean.data.records == null || bean.data.records.size() <= 0) {
                    onDataResponse(null);
                    return;
                }

                // Only page 1 is stored, together with the current time formatted as
                // YYYY_MM_DD_HH_MM_SS, so later pages never overwrite the stored first page.
                if (getPageNo() == 1) {//第一页数据保存
                    SpUtils.putString("2.0_teacherremindlistData", GsonUtil.toJson(bean));
                    SpUtils.putString("2.0_teacherlasttime",
                            TimeUtils.getTimeStr(System.currentTimeMillis(), TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS));
                }

                onDataResponse(bean.data.records);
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

    @Nullable
    @Override
    protected List<TeacherRemindListBean.Records> getCacheData() {

        TeacherRemindListBean data = SpMethod.getTeacherRemindListData();
        // The stored list counts as usable only if it holds at least one record; otherwise null is
        // returned, so an empty store is treated the same as no store.
        if (data != null && data.data != null && data.data.records != null && data.data.records.size() > 0)
            return data.data.records;
        return null;
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, TeacherRemindListBean.Records data) {

        // Clicks are ignored once the fragment is detached, since every branch needs an activity.
        if (getActivity() == null) return;

        if (view.getId() == R.id.rl_item_message_list_content) {

            // Only PLAN, REMIND and PUBLISH_REMIND open another screen; DYNAMIC, MASTER_RECOM,
            // DELETE and any unknown code do nothing.
            switch (data.msgType) {
                case MSG_TYPE_DYNAMIC:
                    break;
                case MSG_TYPE_PLAN:
                    ReadPlanDetailListFragment.startAct(getActivity(), data.buyBookBagId, data.tpub, data.msgTitle);
                    break;
                case MSG_TYPE_REMIND:
                    RecordVoiceNoteActivity.startMe(getActivity(), String.valueOf(data.readId), false);
                    break;
                case MSG_TYPE_MASTER_RECOM:

                    break;
                case MSG_TYPE_DELETE:

                    break;
                case PUBLISH_REMIND:
                    BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("老师公告").url(WebUrlManager.get().getData().h5_page_msg_notices_url));
                    break;
            }
        }
    }

    @Override
    protected void convertItem(BaseViewHolder helper, TeacherRemindListBean.Records item) {
        // An empty cached value is treated as a miss and formatted again, so a createDate whose
        // friendly text is empty is recomputed on every bind.
        String timeStr = friendlyTimeCache.get(item.createDate);
        if (StringUtils.isEmpty(timeStr)) {
            timeStr = TimeUtils.getFriendlyTime(item.createDate);
            friendlyTimeCache.put(item.createDate, timeStr);
        }

        helper.setText(R.id.tv_item_messege_list_day, timeStr);
        helper.setText(R.id.tv_item_messege_list_grade, item.grade);
        helper.setText(R.id.tv_item_messege_list_readtype, item.msgTitle);

        ImageView img_book_url = (ImageView) helper.getView(R.id.image_item_messege_list_book_pictrue);
        ImageLoader.load(this, item.bookImgUrl, img_book_url);

        TextView tv_content = (TextView) helper.getView(R.id.tv_item_messege_list_read_content);
        RelativeLayout rl_content = (RelativeLayout) helper.getView(R.id.rl_item_message_list_content);
        // The click is registered on the content block, not the whole row, which is why
        // onItemChildClick checks this view id.
        helper.addOnClickListener(R.id.rl_item_message_list_content);

        // Keeps the layout's own background so a recycled view can get it back.
        Drawable[] defaultBg = (Drawable[]) rl_content.getTag(R.id.rl_item_message_list_content);
        // The background is captured only on the first bind of each view and stored as a
        // one-element array in the view's tag under the layout's id.
        if (defaultBg == null) {
            defaultBg = new Drawable[]{rl_content.getBackground()};
            rl_content.setTag(R.id.rl_item_message_list_content, defaultBg);
        }
        // The background is reset before the switch on every bind, so the PLAN background set
        // below cannot carry over to a recycled row of another type.
        ViewCompat.setBackground(rl_content, defaultBg[0]);

        switch (item.msgType) {
            case MSG_TYPE_REMIND://老师提醒，书名高亮
                // Only the first 《 and the first 》 are found, so only one title is coloured. For
                // 读《书》 the indexes are start 1 and end 3, and 1 and 4 are passed, so the range
                // reaches past the closing mark.
                if (item.content.contains("《") && item.content.contains("》")) {

                    int start = item.content.indexOf("《");
                    int end = item.content.indexOf("》");
                    if (start == -1 || end == -1) {
                        tv_content.setText(item.content);
                    } else {
                        tv_content.setText(CharSequenceUtils
                                .getColorText(item.content, R.color.teacherremind_bookname, start, end + 1));
                    }
                } else {
                    tv_content.setText(item.content);
                }

                break;
            case MSG_TYPE_PLAN:
                tv_content.setText(item.content);
                // PLAN is the only type that replaces the default background restored above.
                rl_content.setBackgroundResource(R.drawable.shaw_login_bg);
                break;

            // These types show the plain content with the default background; an unlisted msgType
            // leaves tv_content holding whatever text the recycled view last had.
            case MSG_TYPE_DYNAMIC:
            case MSG_TYPE_MASTER_RECOM:
            case MSG_TYPE_DELETE:
            case PUBLISH_REMIND:
                tv_content.setText(item.content);
                break;
        }
    }
}
