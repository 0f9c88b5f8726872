/*
 * Keeps one shared copy of the children list and the currently selected child, first in memory and
 * then in SpUtils storage, and refreshes it from RemoteModel.getChildListData(). Network results
 * go through saveChildListInfo, which stores the list, clears the selected child and sends a local
 * broadcast. Readers call getChildList or getSelectedChild: synchronously from the cache, or
 * through a callback that falls back to a request. A code of 101 from the server wipes the stored
 * data and may show a dialog asking the user to log in again. setSelectedChild, updateChildAvatar
 * and cleanData change the same cached state, and broadcast the change where the code does so.
 */
package com.tortelin.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;

import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.UpdateChildAvatarResponse;
import com.tortelin.framework.http.GenCallback;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.parent.util.RxSchedulers;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.util.Base64Utils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Iterator;
import java.util.List;

/**
 * 孩子管理类
 */
public class ChildManager {

    /**
     * volatile so that the double-checked locking in get() never hands out a partly built instance
     * to another thread.
     */
    private static volatile ChildManager instance;
    //所有孩子信息
    private ChildListResponse childsData = null;
    /**
     * Resolved lazily by getSelectedChild and reset to null whenever a new list is saved, so it
     * always points into the current childsData.
     */
    private ChildListResponse.Child selectedChild = null;

    /**
     * Set to false in the callback-based requestChildList when its request ends, on success or
     * error.
     */
    public boolean isSyncing = false;

    /**
     * Stops a second relogin dialog while one is showing; set after show() and cleared in the
     * dialog's dismiss listener.
     */
    private boolean isReloginAlertShow = false;
    private static final String TAG = "ChildManager";

    private ChildManager(){ }

    public static ChildManager get() {
        if (instance == null) {
            synchronized (ChildManager.class) {
                if (instance == null) {
                    instance = new ChildManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求孩子数据并保存
     */
    public void requestChildList(@Nullable final OnRequestChildCallback onRequestChildCallback) {
        // Each outcome reaches the callback exactly once. Code 100 with a non-empty list saves it
        // and passes the bean. Code 101 clears the data and passes null. Every other case passes
        // null through onError, which also broadcasts ACTION_UPDATE_CHILD_FAILED.
        RemoteModel.instance().getChildListData().subscribe(new Observer<ChildListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ChildListResponse bean) {
                isSyncing = false;
                if (bean == null) {
                    // Calls onError directly so that a bad response takes the same failure path as
                    // a network error.
                    onError(new Exception("bean = null or code != 100"));
                    return;
                }

                // Returns before onError on purpose, so a 101 sends no failure broadcast; the
                // relogin dialog handles this case instead.
                if (bean.code == 101) { //101表示需要登录
                    cleanData();
                    if (onRequestChildCallback != null) {
                        onRequestChildCallback.onCallback(null);
                    }
                    showReloginDialog();
                    return;
                }

                if (bean.code != 100) {
                    onError(new Exception("bean = null or code != 100"));
                    return;
                }

                if (bean.data == null || bean.data.size() == 0) {
                    onError(new Exception("bean.code = 100 but bean.data = null"));
                    return;
                }
                saveChildListInfo(bean);
                if (onRequestChildCallback != null) {
                    onRequestChildCallback.onCallback(bean);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                isSyncing = false;
                //发送更新失败广播
                LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_UPDATE_CHILD_FAILED));
                if (onRequestChildCallback != null) {
                    onRequestChildCallback.onCallback(null);
                }
            }

            @Override
            public void onComplete() { }
        });
    }

    /**
     * Every rejected response is dropped by the filter, so a subscriber gets no onNext at all and
     * the stream just completes. Saving happens inside the filter, so the cache is updated before
     * map turns the response into the bare list.
     */
    public Observable<List<ChildListResponse.Child>> requestChildList() {
        return RemoteModel.instance().getChildListData()
                .filter(new Predicate<ChildListResponse>() {
                    @Override
                    public boolean test(ChildListResponse bean) throws Exception {
                        if (bean == null) { return false; }
                        if (bean.code == 101) { //101表示需要登录
                            cleanData();
                            showReloginDialog();
                            return false;
                        }
                        if (bean.code != 100) {
                            return false;
                        }
                        if (bean.data == null || bean.data.size() == 0) {
                            return false;
                        }
                        saveChildListInfo(bean);
                        return true;
                    }
                })
                .map(new Function<ChildListResponse, List<ChildListResponse.Child>>() {
                    @Override
                    public List<ChildListResponse.Child> apply(ChildListResponse bean) throws Exception {
                        return bean.data;
                    }
                });
    }

    /**
     * 更新孩子列表数据，如果返回数据不为null则覆盖本地数据
     */
    public void updateChildInfo() {
        // The observer does nothing. The update works only through the side effects in
        // requestChildList()'s filter: saving the data, sending broadcasts, or cleanData plus the
        // relogin dialog. Errors are ignored.
        requestChildList().compose(RxSchedulers.io_background()).subscribe(new Observer<List<ChildListResponse.Child>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<ChildListResponse.Child> bean) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Action strings for the LocalBroadcastUtils intents sent by this class; receivers have to
     * match them exactly.
     */
    public static final String ACTION_UPDATE_CHILD_SUCCESS = "ACTION_UPDATE_CHILD_SUCCESS";
    public static final String ACTION_UPDATE_CHILD_FAILED = "ACTION_UPDATE_CHILD_FAILED";
    public static final String ACTION_SELECTED_CHILD_CHANGE = "ACTION_SELECTED_CHILD_CHANGE";
    public static final String ACTION_UPDATE_CHILD_AVATAR = "ACTION_UPDATE_CHILD_AVATAR";

    /**
     * The from value is only stored here. getSelectedChild(callback) copies it into the inner
     * callback it creates.
     */
    public abstract static class OnRequestChildCallback<T> {
        public HttpUtils.HttpFrom from;
        public OnRequestChildCallback(@Nullable HttpUtils.HttpFrom from) {
            this.from = from;
        }
        /**
         * 请求子线程回调,该方法已在主线程
         * @param bean 为null说明请求失败或者code != 100或者bean.data为null或无其他孩子
         */
        @UiThread
        public abstract void onCallback(@Nullable ChildListResponse bean);
    }

    public abstract static class OnRequestSelectedChildCallback<T> {
        public HttpUtils.HttpFrom from;
        public OnRequestSelectedChildCallback(@Nullable HttpUtils.HttpFrom from) {
            this.from = from;
        }
        /**
         * 请求子线程回调,该方法已在主线程
         * @param child 为null说明请求失败或者没有孩子
         */
        @UiThread
        public abstract void onCallback(@Nullable ChildListResponse.Child child);
    }

    /**
     * Only code 100 responses are stored. Clearing selectedChild first makes the next
     * getSelectedChild look up the stored id again in the new list, so the cache never keeps a
     * Child object from the old list.
     */
    public void saveChildListInfo(ChildListResponse bean) {

        if (bean == null || bean.code != 100) {
            //发送更新失败广播
            LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_UPDATE_CHILD_FAILED));
            return;
        }
        selectedChild = null;
        //保存JSON串
        SpUtils.putString(SP_KEY_CHILD_LIST, GsonUtil.toJson(bean));
        childsData = bean;
        //发送更新成功广播
        LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_UPDATE_CHILD_SUCCESS));
    }

    /**
     * 同步获取所有孩子数据
     * @return 获取不到为null
     */
    @Nullable
    public ChildListResponse getChildList() {
        //先从内存获取数据
        if (childsData != null) { return childsData; }
        //从SP读取数据
        ChildListResponse bean = SpMethod.getSPCache(SP_KEY_CHILD_LIST, ChildListResponse.class);
        // When storage has nothing, childsData stays null, so the next call reads storage again.
        if (bean != null){
            childsData = bean;
        } else {
            childsData = null;
        }
        return childsData;
    }

    /**
     * 同步获取当前孩子数据
     * @return 获取不到为null
     */
    @Nullable
    public ChildListResponse.Child getSelectedChild() {
        // Returns the cached object even if its id no longer matches the stored id; the two only
        // realign after saveChildListInfo or cleanData.
        if (selectedChild != null) {
            return selectedChild;
        }
        // 0 stands for "no choice stored", and the lookup below is skipped.
        int id = SpUtils.getInt(SP_KEY_SELECTED_CHILD_ID, 0);
        ChildListResponse childList = getChildList();
        //如果未同步读取到孩子列表,返回null
        if (childList == null || childList.data == null || childList.data.size() <= 0) {
            return null;
        }
        if (id != 0) {
            for (ChildListResponse.Child child : childList.data) {
                if (id == child.id) {
                    selectedChild = child;
                    return child;
                }
            }
        }
        // Fallback when no id is stored or the stored id is not in the list. For example, stored
        // id 7 with list ids [3, 5] picks child 3. The fallback is cached but not written back to
        // storage.
        selectedChild = childList.data.get(0);
        return selectedChild;
    }

    /**
     * 异步获取所有孩子数据
     */
    public void getChildList(@NonNull final OnRequestChildCallback callback) {
        if (callback == null) {
            return;
        }
        ChildListResponse bean = getChildList();
        // With cached data the callback runs right away, on the caller's thread and before this
        // method returns. Only a cache miss goes to the network.
        if (bean != null) {
            //回调到主线程,读取到数据
            callback.onCallback(bean);
            return;
        }
        requestChildList(callback);
    }

    /**
     * 异步获取当前孩子数据
     * @param callback 回调方法在主线程
     */
    public void getSelectedChild(@NonNull final OnRequestSelectedChildCallback callback) {
        if (callback == null) {
            return;
        }
        ChildListResponse.Child child = getSelectedChild();
        if (child != null) {
            //回调到主线程,读取到数据
            callback.onCallback(child);
            return;
        }
        // Needs a non-null selected child, so after the request it reads getSelectedChild again
        // instead of using bean. It passes null when the list still cannot be loaded.
        requestChildList(new OnRequestChildCallback(callback.from) {
            @Override
            public void onCallback(@Nullable ChildListResponse bean) {
                ChildListResponse.Child child = getSelectedChild();
                callback.onCallback(child);
            }
        });
    }

    /**
     * 切换选择孩子
     */
    public void setSelectedChild(int id) {
        // An id that is not in the cached list, or a call with no list, changes nothing and sends
        // no broadcast.
        ChildListResponse childList = getChildList();
        //如果未同步读取到孩子列表
        if (childList == null || childList.data == null || childList.data.size() <= 0) {
            return;
        }
        for (ChildListResponse.Child child : childList.data) {
            if (id == child.id) {
                selectedChild = child;
                SpUtils.putInt(SP_KEY_SELECTED_CHILD_ID, id);
                LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_SELECTED_CHILD_CHANGE));
                onSelectChildChange();
                break;
            }
        }
    }

    private void onSelectChildChange() {
        // Static flag read by BaseWebActivity, so web content cached for the previous child is
        // dropped.
        BaseWebActivity.shouldClearCache = true;
    }

    /**
     * Removes both storage keys and both memory fields. The next getChildList and getSelectedChild
     * return null until a new list is saved.
     */
    public void cleanData() {
        SpUtils.remove(SP_KEY_SELECTED_CHILD_ID);
        SpUtils.remove(SP_KEY_CHILD_LIST);
        selectedChild = null;
        childsData = null;
    }

    /**
     * 修改孩子头像
     */
    public void updateChildAvatar(@Nullable HttpUtils.HttpFrom httpFrom, @NonNull final int childId, @NonNull Bitmap bitmap, @Nullable final GenCallback<UpdateChildAvatarResponse> callback) {
        // Returns with no callback and no request when childId is 0 or bitmap is null.
        if (childId == 0 || bitmap == null) { return; }
        // Sent as a JPEG data URI: the prefix is followed by the Base64 text of the bitmap.
        String base64 = "data:image/jpeg;base64," + Base64Utils.bitmapToBase64(bitmap);
        RemoteModel.instance().postChildAvatar(childId + "", base64).subscribe(new Observer<UpdateChildAvatarResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UpdateChildAvatarResponse bean) {
                // The callback gets the raw response before the result is checked, so it also sees
                // failures. Its exceptions are caught so that the cache update below still runs.
                if (callback != null) {
                    try {
                        callback.onResponse(bean, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bean.code != 100 || StringUtils.isEmpty(bean.data)) { return; }

                // Updates coverUrl in the cached list and saves it again. The save passes the code
                // check because only code 100 lists are ever stored. It also clears selectedChild
                // and broadcasts success, before the avatar broadcast.
                ChildListResponse list = get().getChildList();
                if (list != null) {
                    for (ChildListResponse.Child child : list.data) {
                        if (child.id == childId) {
                            child.coverUrl = bean.data;
                            break;
                        }
                    }
                    saveChildListInfo(list);
                }
                LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_UPDATE_CHILD_AVATAR));
            }

            @Override
            public void onError(Throwable e) {
                // On a transport error only To.s is called with a fixed message; the caller's
                // callback is not invoked.
                To.s("头像上传失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Example: ids [1, 2, 3] with grades A, B, C, and child 2 selected. Appending gives "-A",
     * inserting B at the front gives "B-A", and appending gives "B-A-C". It reads the
     * selectedChild field directly, so the result is also empty while that field is still
     * unresolved, for example right after a new list was saved.
     */
    public String getAllChildGradeStr() {

        ChildManager instance = ChildManager.get();
        ChildListResponse list = instance.getChildList();
        StringBuilder sb = new StringBuilder();

        //选中孩子的年级在最前，其余以"-"拼接；未读取到孩子列表时返回空串
        if (list != null && list.data != null && selectedChild != null) {
            for (int i = 0; i < list.data.size(); i++) {
                ChildListResponse.Child child = list.data.get(i);
                if (child.id == selectedChild.id) {
                    sb.insert(0, child.gradeDsid);
                } else {
                    sb.append("-" + child.gradeDsid);
                }

            }
        }

        return sb.toString();

    }

    private void showReloginDialog() {
        // Checked before posting so that repeated 101 responses while the user is logged out, or
        // while the dialog is showing, post nothing.
        if (isReloginAlertShow || !AcM.get().isLogin()) {
            return;
        }
        Handler handler = new Handler(YdjyApplication.getAppContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = ActivityManager.get().getMainActivity();
                // Checked again on the main thread, because several posts may be queued before the
                // first one sets the flag.
                if (isReloginAlertShow || !AcM.get().isLogin()
                    || activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    // The button calls AcM.get().loginOut(), starts LoginActivity and finishes all
                    // tracked activities. setCancelable(false) keeps back presses from dismissing
                    // the dialog. Exceptions are swallowed, and the flag is then left unset.
                    new AlertDialog(activity).setMsg("没有获取到孩子账号，请重新登录添加孩子").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                AcM.get().loginOut();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                ActivityManager.get().finishAllActivity();
                            } catch (Exception e) {}
                        }
                    }).setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isReloginAlertShow = false;
                        }
                    }).show();
                    isReloginAlertShow = true;
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Storage key for the JSON of the whole children list response.
     */
    private static final String SP_KEY_CHILD_LIST = "CHILD_LIST";

    /**
     * Storage key for the selected child's id; 0 or absent means none was chosen.
     */
    private static final String SP_KEY_SELECTED_CHILD_ID = "SELECTED_CHILD_ID";

}
