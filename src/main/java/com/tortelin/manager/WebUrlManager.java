/*
 * Holds the app's web URL settings, loading them first from a preferences cache and then
 * refreshing them from the server. getData and checkData trigger a one-time cache read and a
 * request; when isLogin is false the request uses the default endpoint, otherwise it uses the
 * selected child's loginNo. A successful response replaces data, fills in absent read sections,
 * marks the data current and caches it as JSON. Login and selected-child broadcasts dispose any
 * running request and fetch the data again.
 */
package com.tortelin.manager;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.WebUrlResponse;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.receiver.AnnotationLocalReceiver;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WebUrlManager {
    private static final String CACHE_KEY = "WEB_URL_CACHE";
    private static volatile WebUrlManager instance;
    /**
     * Starts as an empty Data, so getData never returns null, even before the cache or network has
     * answered.
     */
    private WebUrlResponse.Data data = new WebUrlResponse.Data();
    /**
     * Set after the first successful response, after which checkData does nothing. It is never
     * reset, so the broadcasts are the only later refresh.
     */
    private boolean isUpdata = false;
    private boolean isTryCache = false;
    /**
     * Prevents overlapping requests. It is cleared by onNext or onError, or directly by onReceive
     * after disposing a request.
     */
    private boolean isUpdating = false;
    private Disposable disposable;


    private WebUrlManager() {
        AnnotationLocalReceiver.bind(this);
    }

    public static WebUrlManager get() {
        if (instance == null) {
            synchronized (WebUrlManager.class) {
                if (instance == null) {
                    instance = new WebUrlManager();
                }
            }
        }
        return instance;
    }

    /**
     * Until a request succeeds, each call tries the server again unless a request is already in
     * flight.
     */
    public void checkData() {
        if (isUpdata) return;
        tryLoadCache();
        requestData();
    }

    @NonNull
    public WebUrlResponse.Data getData() {
        checkData();
        return data;
    }

    private void requestData() {
        if (!AcM.get().isLogin()) {
            requestWebUrl(null);
        } else {
            // Asynchronous; the callback may receive a null child, in which case the default
            // endpoint is used.
            ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(null) {
                @Override
                public void onCallback(@Nullable ChildListResponse.Child selectedChild) {
                    requestWebUrl(selectedChild);
                }
            });
        }

    }

    private void requestWebUrl(@Nullable ChildListResponse.Child selectedChild) {
        if(isUpdating) return;
        isUpdating = true;
        getModel(selectedChild).subscribe(new Observer<WebUrlResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(WebUrlResponse response) {
                isUpdating = false;
                // On failure only isUpdating is cleared; the current data, whether cached or
                // empty, stays in place.
                if (response.code == 100 && response.data != null) {
                    data = response.data;
                    isUpdata = true;
                    // Absent sections are replaced with empty objects so callers can read them
                    // without null checks.
                    if (data.parental_read == null)
                        data.parental_read = new WebUrlResponse.ParentalRead();
                    if (data.school_read == null)
                        data.school_read = new WebUrlResponse.SchoolRead();
                    SpUtils.putString(CACHE_KEY, GsonUtil.toJson(data));
                } else {
                    onError(new Exception("code != 100 or response.data == null"));
                }
            }

            @Override
            public void onError(Throwable e) {
                isUpdating = false;
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private Observable<WebUrlResponse> getModel(ChildListResponse.Child child) {
        if (child == null) {
            return RemoteModel.instance().getDefaultWebUrl();
        } else {
            return RemoteModel.instance().getGlobalWebUrl(child.loginNo);
        }
    }

    private void tryLoadCache() {
        if (isTryCache) return;
        isTryCache = true;
        WebUrlResponse.Data cache = SpMethod.getSPCache(CACHE_KEY, WebUrlResponse.Data.class);
        if (cache != null) {
            data = cache;
        }
    }

    @OnReceive({"ACTION_SELECTED_CHILD_CHANGE", "ACTION_USER_LOGIN"})
    public void onReceive(final Intent intent) {
        switch (intent.getAction()) {
            case "ACTION_USER_LOGIN":
            case "ACTION_SELECTED_CHILD_CHANGE":
                // A disposed request delivers no further callbacks, so isUpdating has to be
                // cleared here or the new request would be refused.
                if (disposable != null) disposable.dispose();
                isUpdating = false;
                requestData();
                break;
        }
    }
}
