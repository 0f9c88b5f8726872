/*
 * Handles JPush broadcasts by logging every extra. When the user taps a notification, it reads the
 * JSON payload's contentType and opens the matching screen from the main activity. For three types
 * it first saves the tap time under a per-type preference key. Taps are ignored when no
 * MainActivity is registered with ActivityManager, and any parse failure is caught and logged, so
 * no screen opens.
 */
package com.tortelin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.tortelin.MainActivity;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.fragment.BroadCastListFragment;
import com.tortelin.ui.fragment.PraiseCommentListFragment;
import com.tortelin.ui.fragment.TeacherRemindListFragment;
import com.tortelin.ui.fragment.TransactionListFragment;
import com.tortelin.util.L;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or extras bundle leaves nothing to log or route, and printBundle needs a
        // non-null bundle.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        L.i(TAG, "action:" + intent.getAction() + ", extras: " + printBundle(bundle));

        // Only the notification-opened action is routed; every other action ends after the log
        // line above.
        if (intent.getAction() != null) {
            if (intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {//用户点击了推送
                try {
                    // EXTRA_EXTRA carries the custom JSON sent with the push; a missing or
                    // malformed payload, or a missing contentType, throws and lands in the catch
                    // below.
                    JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    String contentType = jsonObject.getString("contentType");
                    MainActivity mainActivity = ActivityManager.get().getMainActivity();
                    // The timestamp is computed once before the switch, but only the remind,
                    // comment and broadcast cases store it.
                    String nowTime = TimeUtils.getTimeStr(System.currentTimeMillis(),TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS);

                    // Screens are started from the main activity, so without a live one the tap is
                    // dropped.
                    if (StringUtils.isEmpty(contentType) || null == mainActivity) {
                        return;
                    }

                    // An unknown contentType matches no case and does nothing.
                    switch (contentType) {
                        // This opens the same list as apns_remind but does not record a tap time.
                        case "apns_remind_tips":
                            TeacherRemindListFragment.startAct(mainActivity);
                            break;
                        case "apns_release_tips":
                            BaseWebActivity.startMe(new BaseWebActivity.StartParams(mainActivity).title("老师公告").url(WebUrlManager.get().getData().h5_page_msg_notices_url));
                            break;
                        case "apns_activity":
                            // getString throws when activityURL is absent, which is logged; an
                            // empty value just opens nothing.
                            String activityURL = jsonObject.getString("activityURL");
                            if (!StringUtils.isEmpty(activityURL)) {
                                BaseWebActivity.startMe(new BaseWebActivity.StartParams(mainActivity).url(activityURL).useWebTitle(true));
                            }
                            break;
                        case "apns_remind":
                            // The tap time is saved before the list opens; apns_comment and
                            // apns_broadcast follow the same pattern with their own keys.
                            SpUtils.putString("2.0_teacherlasttime", nowTime);
                            TeacherRemindListFragment.startAct(mainActivity);
                            break;
                        case "apns_comment":
                            SpUtils.putString("2.0_praiselasttime", nowTime);
                            PraiseCommentListFragment.startAct(mainActivity);
                            break;
                        case "apns_paynews":
                            TransactionListFragment.startAct(mainActivity);
                            break;
                        case "apns_broadcast":
                            SpUtils.putString("2.0_broadcastlasttime", nowTime);
                            BroadCastListFragment.startAct(mainActivity);
                            break;
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification id is read as an int and the connection flag as a boolean; every other
        // key is read with getString, which yields null for non-string values.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
