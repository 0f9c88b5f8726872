/*
 * Gives typed access to values stored through SpUtils: first-run flags, last-time strings, and
 * cached server responses saved as JSON. Each getter reads one fixed key. The response getters
 * share getSPCache, which reads the JSON string and parses it with GsonUtil into the requested
 * class. Within this class only putFirst writes anything; every other method only reads.
 */
package com.tortelin.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tortelin.bean.BannerResponse;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.bean.BroadCastResponse;
import com.tortelin.bean.EduInfoResponse;
import com.tortelin.bean.LogisticsResponse;
import com.tortelin.bean.MediaGuideResponse;
import com.tortelin.bean.MessageListRemindResponse;
import com.tortelin.bean.PraiseCommentResponse;
import com.tortelin.bean.ReadDynamicsResponse;
import com.tortelin.bean.TeacherRemindListBean;
import com.tortelin.bean.VoiceReadBean;

/**
 * 描述： 管理SpUtils
 */

public class SpMethod {
    private static final String TAG = "SpMethod";

    /**
     * Returns true when the key has never been stored, so a first-run check passes until putFirst
     * records false.
     */
    public static boolean getFirst(String keep) {
        return SpUtils.getBoolean(keep, true);
    }

    public static void putFirst(String keep, boolean isFirst) {
        SpUtils.putBoolean(keep, isFirst);
    }

    /**
     * Returns an empty string rather than null when nothing was saved; the time getters below
     * behave the same way.
     */
    public static String getLastLoginMobile() {
        return SpUtils.getString("2.0_loginmobileData", "");
    }

    public static String getReadLastTime() {
        return SpUtils.getString("2.0_readlasttime", "");
    }

    public static String getTeacherLastTime() {
        return SpUtils.getString("2.0_teacherlasttime", "");
    }

    public static String getBroadCastLastTime() {
        return SpUtils.getString("2.0_broadcastlasttime", "");
    }

    public static String getPraiseLastTime() {
        return SpUtils.getString("2.0_praiselasttime", "");
    }

    public static String getTransactionLastTime() {
        return SpUtils.getString("2.0_transaction_lasttime", "");
    }

    /**
     * These return null when nothing is cached under the key or the stored JSON cannot be parsed,
     * so callers must handle null.
     */
    public static BannerResponse getBannerData() {
        return getSPCache("2.0_bannerData", BannerResponse.class);
    }

    public static MessageListRemindResponse getMessageListData() {
        return getSPCache("2.0_messagelistData", MessageListRemindResponse.class);
    }

    public static PraiseCommentResponse getPraiseComment() {
        return getSPCache("2.0_praisecommentData", PraiseCommentResponse.class);
    }

    public static LogisticsResponse getLogistics() {
        return getSPCache("2.0_logisticsData", LogisticsResponse.class);
    }

    public static BookTypeResponse getGradeBookListData() {
        return getSPCache("2.0_booktypeData", BookTypeResponse.class);
    }

    public static VoiceReadBean getVoiceBookListData() {
        return getSPCache("2.0_voicereaddata", VoiceReadBean.class);
    }

    public static BroadCastResponse getBroadCastListData() {
        return getSPCache("2.0_broadcastlistData", BroadCastResponse.class);
    }

    public static TeacherRemindListBean getTeacherRemindListData() {
        return getSPCache("2.0_teacherremindlistData", TeacherRemindListBean.class);
    }

    public static EduInfoResponse getEduInfoData() {
        return getSPCache("2.0_eduinfoData", EduInfoResponse.class);
    }

    public static MediaGuideResponse getMediaGuide() {
        return getSPCache("2.0_media_guide", MediaGuideResponse.class);
    }

    public static ReadDynamicsResponse getHomeReadDynamics() {
        return getSPCache("2.0_home_read_dynamics", ReadDynamicsResponse.class);
    }

    /**
     * Returns null for an empty key, for a missing stored value (read with the default ""), and
     * when parsing throws; the exception is logged, not rethrown.
     */
    @Nullable
    public static <V> V getSPCache(@NonNull String keep, @NonNull Class<V> clazz) {
        if (StringUtils.isEmpty(keep)) return null;
        V bean = null;
        String jsonData = SpUtils.getString(keep, "");
        if (StringUtils.isEmpty(jsonData)) return null;
        try {
            bean = GsonUtil.fromJson(jsonData, clazz);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return bean;
    }
}
