/* Stand-in for the unserved iFlytek MSC SDK (a speech and face service not reachable here): an error of
 * the service, by code. */
package com.iflytek.cloud;

import android.util.SparseArray;

public class SpeechError extends Exception {
    /**
     * No model is registered for the user.
     */
    static final int ERROR_NO_MODEL = 11700;
    /**
     * The job got no data.
     */
    static final int ERROR_NO_DATA = 10118;
    /**
     * The engine was used before SpeechUtility.createUtility.
     */
    static final int ERROR_NO_UTILITY = 21001;
    /**
     * The request is not one the service knows.
     */
    static final int ERROR_INVALID_PARAM = 10106;

    private static final SparseArray<String> DESCRIPTIONS = new SparseArray<>();

    static {
        DESCRIPTIONS.put(ERROR_NO_MODEL, "没有注册过人脸模型");
        DESCRIPTIONS.put(ERROR_NO_DATA, "没有收到数据");
        DESCRIPTIONS.put(ERROR_NO_UTILITY, "没有初始化");
        DESCRIPTIONS.put(ERROR_INVALID_PARAM, "参数无效");
    }

    private final int errorCode;

    public SpeechError(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    /**
     * @param withCode whether to add "(错误码:code)"
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? describe(errorCode) + "(错误码:" + errorCode + ")" : describe(errorCode);
    }

    private static String describe(int code) {
        return DESCRIPTIONS.get(code, "未知错误");
    }
}
