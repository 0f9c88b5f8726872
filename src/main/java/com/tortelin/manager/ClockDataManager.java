/*
 * Holds one day's clock-in records for all children in static fields shared by every caller, with
 * no locking. A cached record counts only while updateDate equals today's date string.
 * requestChildClockInfo answers from the cache when a current record exists and otherwise fetches
 * the full list. clockAdd posts a clock-in and patches the cached records in place.
 * isSelectedChildClockToday reads the cache for ChildManager's selected child.
 */
package com.tortelin.manager;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.tortelin.bean.ChildClockReponse;
import com.tortelin.bean.ChildClockReponse.ClockBean;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.ClockAddResponse;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 用来判定打卡的工具类
 */
public class ClockDataManager {

    /**
     * Replaced as a whole on each non-empty fetch. clockAdd changes its records in place.
     */
    private static List<ClockBean> data; //打卡信息

    /**
     * Written only when a fetch returns non-empty data; the TimeUtils YYYY_MM_DD string of today
     * at that moment.
     */
    private static String updateDate = ""; //最近更新打卡信息的日期

    private static List<ClockBean> getData() {

        boolean needOutOfDate = false;
        // needOutOfDate is true only when the cache exists and was fetched today. For example,
        // data fetched yesterday evening yields null after midnight.
        if (data != null && TimeUtils.getCurrentTimeStr(TimeUtils.TimeFormat.YYYY_MM_DD).equals(updateDate)) {
            needOutOfDate = true;
        }

        if (needOutOfDate) {
            return data;
        } else {
            return null;
        }
    }

    /**
     * @return 当前选中孩子今天是否已打卡（本地数据不是当天的则为false）
     */
    public static boolean isSelectedChildClockToday() {

        boolean needOutOfDate = false;
        if (data != null && TimeUtils.getCurrentTimeStr(TimeUtils.TimeFormat.YYYY_MM_DD).equals(updateDate)) {
            needOutOfDate = true;
        }

        if (needOutOfDate) {
            // Returns false when no child is selected or when the cache has no record for the
            // child.
            ChildListResponse.Child child = ChildManager.get().getSelectedChild();
            if (child == null) { return false; }
            for (ClockBean bean : data) {
                if (bean.studentId == child.id) {
                    return bean.clockToday;
                }
            }
        }
        return false;
    }

    /**
     * @param childId 学生id
     * @param callback 打卡后回调 可为null
     */
    public static void clockAdd(final int childId, @Nullable final OnClockAddResponse callback) {
        RemoteModel.instance().addChildClock(childId, "")
                .subscribe(new Observer<ClockAddResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ClockAddResponse bean) {
                if (bean != null && bean.code == 100 && bean.data != null) {
                    //更新数据成功
                    if (data != null) {
                        boolean needOutOfDate = false;
                        // Unlike getData, the date is checked only to decide the reset of other
                        // children. The target record is patched even when the cache is stale, and
                        // updateDate is not touched, so a stale cache stays stale.
                        if (TimeUtils.getCurrentTimeStr(TimeUtils.TimeFormat.YYYY_MM_DD).equals(updateDate)) {
                            needOutOfDate = true;
                        }
                        for (ClockBean clockBean : data) {
                            //本地数据为当天时，将非该孩子打卡状态全部重置
                            if (clockBean.studentId != childId) {
                                if (needOutOfDate) {
                                    clockBean.clockToday = false;
                                }
                            } else {
                                clockBean.clockToday = true;
                                clockBean.readingClockCnt = bean.data.readingClockCnt;
                                clockBean.clockCount = bean.data.clockCount;
                                clockBean.description = bean.data.description;
                                clockBean.lastClockDate = bean.data.lastClockDate;
                            }
                        }
                    }
                    // Success is reported even when there was no cache to patch.
                    if (callback != null) {
                        callback.onResponse(true);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResponse(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onResponse(false);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 请求打卡信息
     */
    public static void requestChildClockInfo(final int childId, @Nullable final OnClockInfoResponse callback) {

        // The cache is read only when a callback exists. A call with a null callback always
        // fetches, which only refreshes the cache. A current cache that lacks this child also
        // falls through to a fetch.
        if (callback != null) {
            List<ClockBean> data = getData();
            if (data != null) {
                for (ClockBean clockBean : data) {
                    if (clockBean.studentId == childId) {
                        //直接回调，本地数据未过时
                        callback.onResponse(clockBean);
                        return;
                    }
                }
            }
        }

        RemoteModel.instance().getChildClockInfo().subscribe(new Observer<ChildClockReponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ChildClockReponse reponse) {
                // Null or empty responses leave the old data and updateDate in place.
                if (reponse == null || reponse.data == null || reponse.data.size() <= 0) {
                    //请求失败或没有数据
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } else {
                    //更新打卡数据
                    data = reponse.data;
                    updateDate = TimeUtils.getCurrentTimeStr(TimeUtils.TimeFormat.YYYY_MM_DD);
                    if (callback != null) {
                        boolean hasClock = false;
                        for (ClockBean clockBean : data) {
                            if (clockBean.studentId == childId) {
                                hasClock = true;
                                callback.onResponse(clockBean);
                                break;
                            }
                        }
                        //没有该孩子的打卡数据
                        if (!hasClock) {
                            callback.onResponse(null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @UiThread
    public interface OnClockInfoResponse {
        /**
         * 主线程打卡回调
         * @param bean 返回当前孩子打卡数据, 为null代表获取不到或没有数据
         */
        void onResponse(@Nullable ClockBean bean);
    }

    @UiThread
    public interface OnClockAddResponse {
        /**
         * 主线程打卡回调
         * @param succ true - 打卡成功, false - 打卡失败
         */
        void onResponse(boolean succ);
    }
}
