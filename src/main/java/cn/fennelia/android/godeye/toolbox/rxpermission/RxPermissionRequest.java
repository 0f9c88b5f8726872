/*
 * Answers permission requests through an RxPermissions helper for the given activity.
 */
package cn.fennelia.android.godeye.toolbox.rxpermission;

import android.app.Activity;

import cn.fennelia.godeye.core.helper.PermissionRequest;

import io.reactivex.Observable;

public class RxPermissionRequest implements PermissionRequest {

    @Override
    public Observable<Boolean> dispatchRequest(Activity activity, String... permission) {
        // Builds a new helper for each call and returns its Observable unchanged.
        return new RxPermissions(activity).request(permission);
    }
}
