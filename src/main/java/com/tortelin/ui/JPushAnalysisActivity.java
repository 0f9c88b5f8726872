/*
 * Handles a push notification tap by parsing the JSON in the posUrl extra, opening the screen that
 * matches its contentType, and then closing. For the like, broadcast and remind types, it first
 * stores the current time under a key for that type. A missing posUrl closes the activity at once,
 * and so does any exception during parsing or routing.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tortelin.manager.WebUrlManager;
import com.tortelin.ui.fragment.BroadCastListFragment;
import com.tortelin.ui.fragment.TransactionListFragment;
import com.tortelin.ui.fragment.PraiseCommentListFragment;
import com.tortelin.ui.fragment.TeacherRemindListFragment;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.L;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;

import org.json.JSONObject;

public class JPushAnalysisActivity extends Activity{
    private String posUrl;
    private String fromJpush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // posUrl carries a JSON object string, not a URL; getStringExtra yields null when the
        // extra is absent, which the isEmpty check below catches.
        posUrl = getIntent().getStringExtra("posUrl");
        fromJpush = getIntent().getStringExtra("isfromjpush");
        L.i("push", "posUrl***" + posUrl);
        if (StringUtils.isEmpty(posUrl)) {
            finish();
        } else {
            // The time is formatted once, as year-month-day hours:minutes:seconds, so every
            // timestamp case below stores the same value.
            String nowTime = TimeUtils.getTimeStr(System.currentTimeMillis(), TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS);
            try {
                JSONObject jsonObj = new JSONObject(posUrl);
                // getString throws if the key is missing. Invalid JSON also throws, and the
                // exception is logged before this screen closes.
                String contentType = jsonObj.getString("contentType");
                L.i("push", contentType);
                if (!StringUtils.isEmpty(contentType)) {
                    switch (contentType) {
                        case "apns_release_tips": //通知公告
                            BaseWebActivity.startMe(new BaseWebActivity.StartParams(this).title("老师公告").url(WebUrlManager.get().getData().h5_page_msg_notices_url));
                            break;
                        case "apns_activity": //活动详情
                            // getString throws when activityURL is absent, and that exception
                            // reaches the catch below, which logs it and closes the screen.
                            String turnUrl = jsonObj.getString("activityURL");
                            L.i("push", turnUrl);
                            if (!StringUtils.isEmpty(turnUrl)) {
                                BaseWebActivity.startMe(new BaseWebActivity.StartParams(this).url(turnUrl).useWebTitle(true));
                            }
                            break;
                        case "apns_paynews": //到账详情
                            TransactionListFragment.startAct(JPushAnalysisActivity.this);
                            break;
                        case "apns_comment": //点赞详情
                            // The time of opening the like list is saved under this preference key
                            // before the list starts.
                            SpUtils.putString("2.0_praiselasttime", nowTime);
                            PraiseCommentListFragment.startAct(JPushAnalysisActivity.this);
                            break;
                        case "apns_broadcast": //播报详情
                            SpUtils.putString("2.0_broadcastlasttime", nowTime);
                            BroadCastListFragment.startAct(JPushAnalysisActivity.this);
                            break;
                        case "apns_remind": //提醒详情
                            SpUtils.putString("2.0_teacherlasttime", nowTime);
                            TeacherRemindListFragment.startAct(JPushAnalysisActivity.this);
                            break;
                        // This type opens the same remind list as apns_remind but leaves the
                        // remind timestamp unchanged.
                        case "apns_remind_tips":
                            TeacherRemindListFragment.startAct(JPushAnalysisActivity.this);
                            break;
                    }
                    // A contentType matching no case skips straight to this finish, so nothing
                    // else is opened.
                    finish();
                }
            } catch (Exception e) {
                L.e(e);
                finish();
            }
        }
    }
}
