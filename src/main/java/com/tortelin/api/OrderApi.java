package com.tortelin.api;

import com.tortelin.framework.callback.ResponseCallback;
import com.tortelin.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Orders as the older screens ask for them (the endpoint of ParentService's postOrderLogInfo),
 * through HttpUtils.
 */
public class OrderApi {

    /** An order's carrier and tracking, handed on as the body text. */
    public static void getLogistics(HttpUtils.HttpFrom from, String logisticsNo, String orderId, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("logistics_no", logisticsNo);
        params.put("id", orderId);
        HttpUtils.getInstance().doPost(from, "/p/buy/get_order_logistics_info.json", ApiCallbacks.of(callback, null), params);
    }
}
