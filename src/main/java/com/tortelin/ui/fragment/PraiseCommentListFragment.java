package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.MessageListRemindResponse;
import com.tortelin.bean.PraiseCommentResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

@ItemLayout(R.layout.item_message_praise_list)
public class PraiseCommentListFragment extends BaseListFragment<PraiseCommentResponse.Records> {

    public static void startAct(@NonNull Activity activity) {
        if (activity == null) return;
        OneFragmentActivity.startMe(activity, PraiseCommentListFragment.class, null, true);
    }

    @Override
    protected void init() {
        super.init();
        initTitle();
        //刷新保存的通知
        cleanBubble();
    }

    private void initTitle() {
        titleView.setTitle("赞&评论");
        titleView.container.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
    }

    private void cleanBubble() {
        MessageListRemindResponse response = SpMethod.getMessageListData();
        if (response != null) {
            response.data.stuReplyNoReadCues.readingDynamicCue.amountRDs = 0;
            // Sets the stored unread reading-dynamic count to 0 and writes the whole response back
            // under "2.0_messagelistData", so the saved count is cleared as soon as this page
            // opens.
            SpUtils.putString("2.0_messagelistData", GsonUtil.toJson(response));
        }
    }

    @Nullable
    @Override
    protected List<PraiseCommentResponse.Records> getCacheData() {
        PraiseCommentResponse response = SpMethod.getPraiseComment();
        // The cache counts only if it holds at least one record. A missing or empty cached
        // response returns null, not an empty list.
        if (response != null && response.data != null && response.data.records != null && response.data.records.size() > 0) {
            return response.data.records;
        }
        return null;
    }

    @Override
    protected void getServerDate(final int page) {
        RemoteModel.instance().getPraiseCommentList(getPageNo()).subscribe(new Observer<PraiseCommentResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(PraiseCommentResponse response) {
                if (response != null && response.data != null && response.data.records != null && response.data.records.size() > 0) {
                    // Only page 1 is written to the cache, so the cache always holds the newest
                    // first page plus the time it was saved.
                    if (getPageNo() == 1) {
                        SpUtils.putString("2.0_praisecommentData", GsonUtil.toJson(response));
                        SpUtils.putString("2.0_praiselasttime", TimeUtils.getTimeStr(System.currentTimeMillis(), TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS));
                    }
                    onDataResponse(response.data.records);
                } else {
                    // A null or empty response is reported as null, the same way as an empty
                    // cache.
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
    protected void convertItem(BaseViewHolder holder, PraiseCommentResponse.Records item) {
        // A createDate of 0 means no time, so tv_time is not set.
        if (item.createDate != 0) {
            holder.setText(R.id.tv_time, TimeUtils.getTimeStr(item.createDate, TimeUtils.TimeFormat.CN_MM_DD_HH_MM));
        }
        String content = item.rdContent;
        // Empty text falls back to a label for the attachment. A ".mp3" attachment shows the voice
        // label, any other attachment shows the image label, and no attachment gives "". This way
        // replaceAll never gets null.
        if (StringUtils.isEmpty(content)) {
            if (!StringUtils.isEmpty(item.rdDynImg)) {
                if (item.rdDynImg.endsWith(".mp3")) {
                    content = "[语音]";
                } else {
                    content = "[图片]";
                }
            } else {
                content = "";
            }
        }
        // The server marks line breaks with "<br/>", and these become real newlines here.
        holder.setText(R.id.tv_content, content.replaceAll("<br/>", "\n"));
        ImageLoader.load(this, item.replyAvatar, (ImageView) holder.getView(R.id.iv_avatar));
        ImageLoader.load(this, item.bookCoverImg, (ImageView) holder.getView(R.id.iv_cover));
        holder.setText(R.id.tv_name, item.replyFullName);
        holder.setText(R.id.tv_above, CharSequenceUtils.getColorText(item.firstContent, item.stuName, R.color.colorPrimary));
        holder.setText(R.id.tv_bottom, item.lastContent);
        // The lines above and below are hidden when their text is empty.
        holder.setVisible(R.id.tv_above, !StringUtils.isEmpty(item.firstContent));
        holder.setVisible(R.id.tv_bottom, !StringUtils.isEmpty(item.lastContent));
    }

}
