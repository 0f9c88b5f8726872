package com.tortelin.framework.view.jbwebview;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The WebViewClient a WVJBWebView must use: it sets up the JavaScript bridge in every page that
 * finishes loading. Subclasses that override onPageStarted or onPageFinished must call super.
 */
public class WVJBWebViewClient extends WebViewClient {

    private final WVJBWebView webView;

    public WVJBWebViewClient(@NonNull WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageFinished();
    }
}
