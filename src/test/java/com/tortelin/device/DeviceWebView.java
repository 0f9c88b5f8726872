package com.tortelin.device;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's web engine, as far as the host plays it: Robolectric's WebView has none, so a page
 * loaded with loadUrl is fetched from its server (the backend stand-in) and the load is reported to
 * the WebView's clients as an engine would (page started, title, progress, page finished). No
 * JavaScript runs: what the app evaluates in a page (evaluateJavascript, javascript: URLs) is kept
 * in order, for the host to show what the page was sent. The page's calls into the app go through
 * the objects the app registered with addJavascriptInterface (see AppHost.js).
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    @RealObject
    private WebView webView;
    private final List<String> scripts = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected void loadUrl(String url, java.util.Map<String, String> headers) {
        if (url != null && url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
            return;
        }
        super.loadUrl(url, headers);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            main.post(() -> load(url));
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        scripts.add(script);
    }

    /**
     * The page's file input (accepting accept, e.g. "image/*") is tapped: the engine asks the app's
     * chrome client for a file chooser. What the app hands back is kept in {@link #chosenFiles()}.
     *
     * @return false when the app shows no chooser
     */
    public boolean tapFileInput(final String accept) {
        WebChromeClient chrome = getWebChromeClient();
        if (chrome == null) return false;
        return chrome.onShowFileChooser(webView, uris -> chosen.add(uris == null ? "null" : java.util.Arrays.toString(uris)),
                new WebChromeClient.FileChooserParams() {
                    @Override
                    public int getMode() {
                        return MODE_OPEN;
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return new String[]{accept};
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return false;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return null;
                    }

                    @Override
                    public String getFilenameHint() {
                        return null;
                    }

                    @Override
                    public android.content.Intent createIntent() {
                        return new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType(accept);
                    }
                });
    }

    /** What the app handed to the page's file inputs, in order ("null" for nothing). */
    public List<String> chosenFiles() {
        return chosen;
    }

    private final List<String> chosen = new ArrayList<>();

    private String pageText = "";

    /** The text the page last loaded shows (its markup left out, one line per block). */
    public String pageText() {
        return pageText;
    }

    /** Every script the app ran in this WebView's pages, in order. */
    public List<String> scripts() {
        return scripts;
    }

    private void load(String url) {
        if (wasDestroyCalled()) return;
        WebViewClient client = getWebViewClient();
        WebChromeClient chrome = getWebChromeClient();
        if (client != null) client.onPageStarted(webView, url, null);
        String html = fetch(url);
        pageText = html.replaceAll("(?is)<head>.*?</head>", "").replaceAll("(?i)</?(p|li|h\\d|ul|div|br)[^>]*>", "\n")
                .replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
                .replaceAll("\n\\s*\n+", "\n").trim();
        if (chrome != null) {
            chrome.onProgressChanged(webView, 100);
            Matcher m = TITLE.matcher(html);
            if (m.find()) chrome.onReceivedTitle(webView, m.group(1).trim());
        }
        if (client != null) client.onPageFinished(webView, url);
    }

    /** The page's HTML, or "" when the server does not give it. */
    private static String fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(5000);
            if (c.getResponseCode() != 200) return "";
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
