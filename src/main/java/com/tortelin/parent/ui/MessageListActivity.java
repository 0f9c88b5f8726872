/*
 * Shows the latest item, its time and an unread badge for five message categories, and opens each
 * category's screen. onCreate binds the views and starts an automatic pull-to-refresh. The refresh
 * builds per-category since-times with getRequestMessageApiParams, fetches the summary and passes
 * a successful reply to setData. Tapping a row hides its badge and opens its screen;
 * checkBubbleEmpty then broadcasts ACTION_BUBBLE_CLEAN once every badge is hidden. Badge
 * visibility is the state that setData, onClick and checkBubbleEmpty share.
 */
package com.tortelin.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortelin.R;
import com.tortelin.bean.MessageListRemindResponse;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.views.status.LoadingStatusView;
import com.tortelin.parent.views.status.StatusTransformer;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.fragment.BroadCastListFragment;
import com.tortelin.ui.fragment.TeacherRemindListFragment;
import com.tortelin.ui.fragment.TransactionListFragment;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * desc：消息列表
 */
public class MessageListActivity extends BaseActivity implements OnRefreshListener, View.OnClickListener {

    /**
     * Local broadcast action sent when all five unread badges are hidden; it is public, so other
     * classes can register a receiver for it.
     */
    public static final String ACTION_BUBBLE_CLEAN = "ACTION_BUBBLE_CLEAN";
    /**
     * Each category has a message view, a date view and a badge view; checkBubbleEmpty reads the
     * visibility of the badge views (the …Notify fields).
     */
    private TextView mTvTeacherAnnouncementMessage;
    private TextView mTvTeacherAnnouncementDate;
    private TextView mTvTeacherAnnouncementNotify;
    private TextView mTvBoardReceiverMessage;
    private TextView mTvBoardReceiverDate;
    private TextView mTvBoardReceiverNotify;
    private TextView mTvTeacherRemindMessage;
    private TextView mTvTeacherRemindDate;
    private TextView mTvTeacherRemindNotify;
    private TextView mTvTransactionLogisticsMessage;
    private TextView mTvTransactionLogisticsDate;
    private TextView mTvTransactionLogisticsNotify;
    private TextView mTvFeedBackMessage;
    private TextView mTvFeedBackDate;
    private TextView mTvFeedBackNotify;
    private SmartRefreshLayout mSrlMessageList;
    /**
     * Status view that onRefresh binds the request's StatusTransformer to.
     */
    private LoadingStatusView mLsvMessageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        mSrlMessageList = findViewById(R.id.srl_message_list);
        // Only pull-to-refresh is used; the summary has no paging.
        mSrlMessageList.setEnableLoadMore(false);
        // The listener is registered before autoRefresh runs at the end of onCreate, which fires
        // it for the first load.
        mSrlMessageList.setOnRefreshListener(this);
        mTvTeacherAnnouncementMessage = findViewById(R.id.tv_teacher_announcement_message);
        mTvTeacherAnnouncementDate = findViewById(R.id.tv_teacher_announcement_date);
        mTvTeacherAnnouncementNotify = findViewById(R.id.tv_teacher_announcement_notify);
        mTvBoardReceiverMessage = findViewById(R.id.tv_board_receiver_message);
        mTvBoardReceiverDate = findViewById(R.id.tv_board_receiver_date);
        mTvBoardReceiverNotify = findViewById(R.id.tv_board_receiver_notify);
        mTvTeacherRemindMessage = findViewById(R.id.tv_teacher_remind_message);
        mTvTeacherRemindDate = findViewById(R.id.tv_teacher_remind_date);
        mTvTeacherRemindNotify = findViewById(R.id.tv_teacher_remind_notify);
        mTvTransactionLogisticsMessage = findViewById(R.id.tv_transaction_logistics_message);
        mTvTransactionLogisticsDate = findViewById(R.id.tv_transaction_logistics_date);
        mTvTransactionLogisticsNotify = findViewById(R.id.tv_transaction_logistics_notify);
        mTvFeedBackMessage = findViewById(R.id.tv_feed_back_message);
        mTvFeedBackDate = findViewById(R.id.tv_feed_back_date);
        mTvFeedBackNotify = findViewById(R.id.tv_feed_back_notify);
        mLsvMessageList = findViewById(R.id.lsv_message_list);
        // All row containers and the back arrow share this activity as their click listener;
        // onClick tells them apart by view id.
        findViewById(R.id.cl_teacher_announcement).setOnClickListener(this);
        findViewById(R.id.cl_board_receiver).setOnClickListener(this);
        findViewById(R.id.cl_teacher_remind).setOnClickListener(this);
        findViewById(R.id.cl_transaction_logistics).setOnClickListener(this);
        findViewById(R.id.cl_feed_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.cl_actionbar)
                .init();
        //刷新
        mSrlMessageList.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Since-times are indexed teacher 0, broadcast 1, praise 2, transaction 3; this request
        // passes entries 0, 1 and 3.
        final String[] requestMessageApiParams = getRequestMessageApiParams();

        RemoteModel.instance()
                .getMessageList(
                        requestMessageApiParams[0],
                        requestMessageApiParams[1],
                        requestMessageApiParams[3])
                .compose(StatusTransformer.<MessageListRemindResponse>bindStatus(mLsvMessageList))
                .subscribe(new Observer<MessageListRemindResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(MessageListRemindResponse response) {
                        // Only code 100 with non-null data counts as success. Any other reply ends
                        // the refresh as failed, shows a toast and leaves the previous values on
                        // screen.
                        if (response != null && response.code == 100 && response.data != null) {
                            setData(response.data);
                            mSrlMessageList.finishRefresh(true);
                        } else {
                            mSrlMessageList.finishRefresh(false);
                            To.s("服务器请求失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors also end the refresh, so the layout leaves its refreshing
                        // state.
                        mSrlMessageList.finishRefresh(false);
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Each row hides its own badge and then opens its screen; a badge comes back only when
        // setData sees a non-zero count again.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cl_teacher_announcement:
                mTvTeacherAnnouncementNotify.setVisibility(View.INVISIBLE);
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(this)
                        .title("老师公告")
                        .url(WebUrlManager.get().getData().h5_page_msg_notices_url));
                break;
            case R.id.cl_board_receiver:
                mTvBoardReceiverNotify.setVisibility(View.INVISIBLE);
                BroadCastListFragment.startAct(this);
                break;
            case R.id.cl_teacher_remind:
                mTvTeacherRemindNotify.setVisibility(View.INVISIBLE);
                TeacherRemindListFragment.startAct(this);
                break;
            case R.id.cl_transaction_logistics:
                mTvTransactionLogisticsNotify.setVisibility(View.INVISIBLE);
                TransactionListFragment.startAct(this);
                break;
            case R.id.cl_feed_back:
                mTvFeedBackNotify.setVisibility(View.INVISIBLE);
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(this)
                        .title("帮助反馈")
                        .url(WebUrlManager.get().getData().h5_page_msg_mine_suggest_list_url));
                break;
        }
        // Runs after every click, including back, so the clean broadcast goes out as soon as the
        // last visible badge is dismissed, and again on later clicks while all stay hidden.
        checkBubbleEmpty();

    }

    /**
     * Sends ACTION_BUBBLE_CLEAN only when all five badges are INVISIBLE; a single VISIBLE badge
     * keeps it from firing.
     */
    private void checkBubbleEmpty() {
        if (
                mTvBoardReceiverNotify.getVisibility() == View.INVISIBLE
                        && mTvTeacherAnnouncementNotify.getVisibility() == View.INVISIBLE
                        && mTvFeedBackNotify.getVisibility() == View.INVISIBLE
                        && mTvTeacherRemindNotify.getVisibility() == View.INVISIBLE
                        && mTvTransactionLogisticsNotify.getVisibility() == View.INVISIBLE) {
            Intent intent = new Intent(ACTION_BUBBLE_CLEAN);
            LocalBroadcastUtils.sendLocalBroadcase(intent);
        }
    }

    /**
     * Fills the rows in a fixed order. The first three sections read nested objects without null
     * checks, so a null there jumps to the catch: rows already written keep their new values and
     * the rest stay unchanged.
     */
    private void setData(MessageListRemindResponse.Data data) {
        try {
            String msgTitle = data.yuehaopushCues.pushmsginfo.msgTitle;
            // TextUtils.isEmpty covers both null and empty text, and either shows the placeholder.
            msgTitle = TextUtils.isEmpty(msgTitle) ? "暂无" : msgTitle;
            mTvBoardReceiverMessage.setText(msgTitle);
            mTvBoardReceiverDate.setText(TimeUtils.getFriendlyTime(data.yuehaopushCues.pushmsginfo.sendTime));
            if (data.yuehaopushCues.count > 0) {
                // Badge text is capped at two digits: a count of 7 shows "7", 99 shows "99", and
                // 150 shows "99+".
                mTvBoardReceiverNotify.setText(data.yuehaopushCues.count <= 99 ? String.valueOf(data.yuehaopushCues.count) : "99+");
                mTvBoardReceiverNotify.setVisibility(View.VISIBLE);
            } else {
                mTvBoardReceiverNotify.setVisibility(View.INVISIBLE);
            }

            String content = data.tRemindNoReadCues.remindinfo.content;
            content = TextUtils.isEmpty(content) ? "暂无" : content;
            mTvTeacherRemindMessage.setText(content);
            mTvTeacherRemindDate.setText(TimeUtils.getFriendlyTime(data.tRemindNoReadCues.remindinfo.createDate));
            // The broadcast row tests count > 0, but this row and the ones below show the badge
            // for any non-zero count.
            if (!(data.tRemindNoReadCues.count == 0)) {
                mTvTeacherRemindNotify.setText(data.tRemindNoReadCues.count <= 99 ? String.valueOf(data.tRemindNoReadCues.count) : "99+");
                mTvTeacherRemindNotify.setVisibility(View.VISIBLE);
            } else {
                mTvTeacherRemindNotify.setVisibility(View.INVISIBLE);
            }

            // For this row, the badge number comes from the amount field of payAndRefundCues.
            String content1 = data.orderPayAndRefundCues.payAndRefundCues.content;
            content1 = TextUtils.isEmpty(content1) ? "暂无" : content1;
            mTvTransactionLogisticsDate.setText(TimeUtils.getFriendlyTime(data.orderPayAndRefundCues.payAndRefundCues.createDate));
            mTvTransactionLogisticsMessage.setText(content1);
            if (!(data.orderPayAndRefundCues.payAndRefundCues.amount == 0)) {
                mTvTransactionLogisticsNotify.setText(data.orderPayAndRefundCues.payAndRefundCues.amount <= 99 ? String.valueOf(data.orderPayAndRefundCues.payAndRefundCues.amount) : "99+");
                mTvTransactionLogisticsNotify.setVisibility(View.VISIBLE);
            } else {
                mTvTransactionLogisticsNotify.setVisibility(View.INVISIBLE);
            }

            // The last two sections are optional: when one is null, its row keeps whatever text
            // and badge state it already had.
            if (data.teacherTipsCues != null) {
                String msgContent = data.teacherTipsCues.msgContent;
                msgContent = TextUtils.isEmpty(msgContent) ? "暂无" : msgContent;
                mTvTeacherAnnouncementDate.setText(TimeUtils.getFriendlyTime(data.teacherTipsCues.sendTime));
                mTvTeacherAnnouncementMessage.setText(msgContent);
                if (!(data.teacherTipsCues.count == 0)) {
                    mTvTeacherAnnouncementNotify.setText(data.teacherTipsCues.count <= 99 ? String.valueOf(data.teacherTipsCues.count) : "99+");
                    mTvTeacherAnnouncementNotify.setVisibility(View.VISIBLE);
                } else {
                    mTvTeacherAnnouncementNotify.setVisibility(View.INVISIBLE);
                }
            }
            if (data.userfeedbackCues != null) {
                String fmsgContent = data.userfeedbackCues.msgContent;
                fmsgContent = TextUtils.isEmpty(fmsgContent) ? "暂无" : fmsgContent;
                mTvFeedBackDate.setText(TimeUtils.getFriendlyTime(data.userfeedbackCues.sendTime));
                mTvFeedBackMessage.setText(fmsgContent);
                if (!(data.userfeedbackCues.count == 0)) {
                    mTvFeedBackNotify.setText(data.userfeedbackCues.count <= 99 ? String.valueOf(data.userfeedbackCues.count) : "99+");
                    mTvFeedBackNotify.setVisibility(View.VISIBLE);
                } else {
                    mTvFeedBackNotify.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // The exception does not leave setData, so onNext still finishes the refresh as
            // successful after this toast.
            To.s("数据出错");
        }
    }

    @NonNull
    public static String[] getRequestMessageApiParams() {
        String teacherLastTime = SpMethod.getTeacherLastTime();
        String broadCastLastTime = SpMethod.getBroadCastLastTime();
        String praiseLastTime = SpMethod.getPraiseLastTime();
        String transactionLastTime = SpMethod.getTransactionLastTime();
        // 未记录过时间时默认取30天前
        String nowString = TimeUtils.getTimeStr(System.currentTimeMillis() - TimeUtils.TimeType.DAY.getTime() * 30L, TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS);

        // The fallback is the moment 30 days before now, in YYYY_MM_DD_HH_MM_SS format. The 30L
        // forces long arithmetic, since 30 days of milliseconds is 2,592,000,000, above
        // Integer.MAX_VALUE. For example, if only the broadcast time is stored, entries 0, 2 and 3
        // all hold the fallback.
        return new String[]{
                StringUtils.isEmpty(teacherLastTime) ? nowString : teacherLastTime,
                StringUtils.isEmpty(broadCastLastTime) ? nowString : broadCastLastTime,
                StringUtils.isEmpty(praiseLastTime) ? nowString : praiseLastTime,
                StringUtils.isEmpty(transactionLastTime) ? nowString : transactionLastTime
        };
    }

}
