package com.tortelin.framework.view.jbwebview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with a two-way message bridge between the page's JavaScript and named Java handlers.
 * <p>
 * After each page load (see WVJBWebViewClient) a script defines window.WebViewJavascriptBridge
 * with registerHandler(name, fn(data, respond)) and callHandler(name, data, fn(response)), calls
 * the functions the page queued in window.WVJBCallbacks and fires the document event
 * "WebViewJavascriptBridgeReady".
 * <p>
 * Messages are JSON objects. The page sends them to the Java object registered as
 * {@value #INTERFACE_NAME}, method notice(String): {handlerName, data, callbackId} calls a
 * handler registered here, {responseId, responseData} answers an earlier callHandler from Java.
 * Java sends the same two shapes to the page with evaluateJavascript. Handlers and callbacks run on
 * the main thread.
 */
public class WVJBWebView extends WebView {

    private static final String TAG = "WVJBWebView";
    /**
     * Name of the JavaScript interface the page sends its messages to.
     */
    static final String INTERFACE_NAME = "WVJBInterface";

    /**
     * Answers the page's message; data is a String (often JSON text), a number, a boolean, a
     * JSONObject or a JSONArray.
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /**
     * Receives the page's calls to one handler name.
     *
     * @see #registerHandler(String, WVJBHandler)
     */
    public interface WVJBHandler {
        /**
         * @param data     what the page sent: a JSONObject, JSONArray, String, number or boolean;
         *                 "" when it sent nothing
         * @param callback answers the page; does nothing when the page asked for no answer
         */
        void request(Object data, WVJBResponseCallback callback);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * Messages to the page that wait for the bridge script; null once the script is in the page.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
    }

    /**
     * Makes name callable from the page. A second handler for the same name replaces the first.
     */
    public void registerHandler(@NonNull String handlerName, @NonNull WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler registered under handlerName with data. Messages sent before the
     * bridge is in the page wait for it.
     *
     * @param callback receives the page's answer; null when no answer is wanted
     */
    public void callHandler(@NonNull String handlerName, @Nullable Object data, @Nullable WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", toJsonValue(data));
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            L.e(TAG, e);
            return;
        }
        queueMessage(message);
    }

    // ---- page side --------------------------------------------------------------------------

    /**
     * A new page is loading; its bridge has to be set up again.
     */
    void onPageStarted() {
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    /**
     * Puts the bridge script into the loaded page and sends the messages that waited for it.
     */
    void onPageFinished() {
        evaluate(BRIDGE_SCRIPT);
        List<JSONObject> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchToPage(message);
            }
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchToPage(message);
        }
    }

    private void dispatchToPage(JSONObject message) {
        // JSONObject.quote makes the JSON text a JavaScript string literal.
        evaluate("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");");
    }

    private void evaluate(final String script) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluate(script);
                }
            });
            return;
        }
        try {
            evaluateJavascript(script, null);
        } catch (Throwable t) {
            // A WebView without evaluateJavascript still runs javascript: URLs.
            loadUrl("javascript:" + script);
        }
    }

    /**
     * A message from the page, on the main thread.
     */
    private void handleMessageFromPage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            L.e(TAG, "bad bridge message: " + json);
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            WVJBResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.callback(fromJsonValue(message.opt("responseData")));
            }
            return;
        }
        String handlerName = message.optString("handlerName", null);
        WVJBHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            L.e(TAG, "no handler for " + handlerName);
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (callbackId == null) return;
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", toJsonValue(data));
                } catch (JSONException e) {
                    L.e(TAG, e);
                    return;
                }
                queueMessage(response);
            }
        };
        try {
            handler.request(fromJsonValue(message.opt("data")), responseCallback);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    private static Object fromJsonValue(Object value) {
        return value == null || value == JSONObject.NULL ? "" : value;
    }

    /**
     * Java values become JSON values. A String goes to the page as a string, even when it holds
     * JSON text, as the handlers produce it.
     */
    private static Object toJsonValue(Object data) {
        if (data == null) return JSONObject.NULL;
        if (data instanceof JSONObject || data instanceof JSONArray || data instanceof String
                || data instanceof Number || data instanceof Boolean) {
            return data;
        }
        // A bean goes as its Gson JSON.
        try {
            return new JSONTokener(GsonUtil.toJson(data)).nextValue();
        } catch (JSONException e) {
            return String.valueOf(data);
        }
    }

    /**
     * The object the page calls (public, as the WebView reaches it by reflection). The WebView
     * calls it on its own thread, so each message is handed to the main thread.
     */
    public class BridgeInterface {
        @JavascriptInterface
        public void notice(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }

    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){window." + INTERFACE_NAME + ".notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){"
            + "if(typeof data==='function'){cb=data;data=null;}"
            + "var m={handlerName:name,data:data};"
            + "if(cb){var id='js_cb_'+(++uid);callbacks[id]=cb;m.callbackId=id;}"
            + "send(m);},"
            + "_handleMessageFromNative:function(m){"
            + "if(typeof m==='string'){m=JSON.parse(m);}"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];if(!h){return;}"
            + "var id=m.callbackId;"
            + "h(m.data,function(d){if(id){send({responseId:id,responseData:d});}});}"
            + "};"
            + "var q=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(q){for(var i=0;i<q.length;i++){q[i](window.WebViewJavascriptBridge);}}"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";
}
