/* Stand-in for the unserved iFlytek MSC SDK (a speech and face service not reachable here): told the outcome of an identity job. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface IdentityListener {
    void onResult(IdentityResult result, boolean islast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
