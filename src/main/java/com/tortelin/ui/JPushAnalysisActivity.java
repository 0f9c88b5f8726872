package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tortelin.config.AppConfig;
import com.tortelin.ui.fragment.BroadcastHelper;
import com.tortelin.ui.fragment.PayNewsHelper;
import com.tortelin.ui.fragment.PraiseHelper;
import com.tortelin.ui.fragment.RemindHelper;
import com.tortelin.util.DateUtils;
import com.tortelin.util.LogUtil;
import com.tortelin.util.PreferenceUtils;
import com.tortelin.util.StringUtil;

import org.json.JSONObject;

public class JPushAnalysisActivity extends Activity{
    private String posUrl;
    private String fromJpush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra holds a JSON object string, not a URL.
        posUrl = getIntent().getStringExtra("posUrl");
        fromJpush = getIntent().getStringExtra("isfromjpush");
        LogUtil.i("push", "posUrl***" + posUrl);
        // With no payload there is nothing to route, so this screen closes at once.
        if (StringUtil.isEmpty(posUrl)) {
            finish();
        } else {
            // Taken once, so every stored last-seen time matches the moment the push was opened.
            String nowTime = DateUtils.format(System.currentTimeMillis(), DateUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS);
            try {
                JSONObject jsonObj = new JSONObject(posUrl);
                // getString throws if the key is missing. Invalid JSON also throws, and the
                // exception is only logged.
                String contentType = jsonObj.getString("contentType");
                LogUtil.i("push", contentType);
                if (!StringUtil.isEmpty(contentType)) {
                    switch (contentType) {
                        case "apns_release_tips": //通知公告
                            BaseWebActivity.start(new BaseWebActivity.Builder(this).title("老师公告").url(AppConfig.getInstance().getConfig().h5_page_msg_notices_url));
                            break;
                        case "apns_activity": //活动详情
                            // A missing activityURL throws here. An empty one opens nothing but
                            // still reaches finish().
                            String turnUrl = jsonObj.getString("activityURL");
                            LogUtil.i("push", turnUrl);
                            if (!StringUtil.isEmpty(turnUrl)) {
                                BaseWebActivity.start(new BaseWebActivity.Builder(this).url(turnUrl).activityPage(true));
                            }
                            break;
                        case "apns_paynews": //到账详情
                            PayNewsHelper.start(JPushAnalysisActivity.this);
                            break;
                        case "apns_comment": //点赞详情
                            // Records when the praise list was last opened from a push.
                            PreferenceUtils.putString("2.0_praiselasttime", nowTime);
                            PraiseHelper.start(JPushAnalysisActivity.this);
                            break;
                        case "apns_broadcast": //播报详情
                            PreferenceUtils.putString("2.0_broadcastlasttime", nowTime);
                            BroadcastHelper.start(JPushAnalysisActivity.this);
                            break;
                        case "apns_remind": //提醒详情
                            PreferenceUtils.putString("2.0_teacherlasttime", nowTime);
                            RemindHelper.start(JPushAnalysisActivity.this);
                            break;
                        // Unlike apns_remind, this does not update the stored remind time.
                        case "apns_remind_tips":
                            RemindHelper.start(JPushAnalysisActivity.this);
                            break;
                    }
                    // Runs for unknown content types too, so this routing screen never stays open
                    // after a readable payload.
                    finish();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }
}
