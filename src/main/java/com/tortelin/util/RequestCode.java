package com.tortelin.util;

/**
 * Messages for the result codes the older screens pass through their Handler: -100 the request
 * failed on the network, 1 the server sent no usable body, 2 the server refused the change.
 */
public class RequestCode {

    public static String getCodeInfo(int code) {
        switch (code) {
            case -100:
                return "网络连接失败，请检查网络后重试";
            case 1:
                return "获取数据失败，请稍后重试";
            case 2:
                return "操作失败，请稍后重试";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
