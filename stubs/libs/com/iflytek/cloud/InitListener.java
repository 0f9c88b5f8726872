/* Stand-in for the unserved iFlytek MSC SDK (a speech and face service not reachable here): told when an engine is ready. */
package com.iflytek.cloud;

public interface InitListener {
    /**
     * @param code 0 when the engine is ready
     */
    void onInit(int code);
}
