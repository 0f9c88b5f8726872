/* Stand-in for the unserved AndroidGodEye core's permission hook: how the library asks an activity
 * for permissions, answering whether all were granted. */
package cn.fennelia.godeye.core.helper;

import android.app.Activity;

import io.reactivex.Observable;

public interface PermissionRequest {
    Observable<Boolean> dispatchRequest(Activity activity, String... permissions);
}
