/*
 * Shows a web page or an HTML string inside a bridged web view and links that page to the app's
 * native screens. Callers fill a StartParams builder and call startMe, which packs it into intent
 * extras; onCreate reads them back, sets up the view, user data and bridge handlers, and only then
 * loads content. Pages call named handlers to capture or pick media (uploaded through RemoteModel
 * and answered with a MediaJsResponseBean JSON), to read user, child and device data (user and
 * child data only on the app's own host), to open native screens, and to change gestures or title
 * colours. HTML file inputs take a separate path: the chrome client stores the page's callback, a
 * storage permission request leads to a dialog or picker, and onActivityResult ends in
 * setFileResult, which answers the stored callback once.
 */
package com.tortelin.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.MediaUploadResponseBean;
import com.tortelin.bean.ToWebAllInfo;
import com.tortelin.bean.ToWebDeviceInfo;
import com.tortelin.bean.ToWebStuInfoBean;
import com.tortelin.bean.ToWebUserInfoBean;
import com.tortelin.bean.WebJumpBean;
import com.tortelin.config.Config;
import com.tortelin.framework.activities.CameraActivity;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.framework.view.camera.CameraLimit;
import com.tortelin.framework.view.jbwebview.WVJBWebView;
import com.tortelin.framework.view.jbwebview.WVJBWebViewClient;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.BookCommentListFragment;
import com.tortelin.ui.fragment.GiftListFragment;
import com.tortelin.ui.fragment.GradeBookListFragment;
import com.tortelin.ui.fragment.ShoppingCarListFragment;
import com.tortelin.ui.fragment.VoiceBookListFragment;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.RequestPhoto;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import top.zibin.luban.Luban;

/**
 * Implements OnRefreshListener so the pull-to-refresh layout calls onRefresh on this activity;
 * subclasses can be launched instead by passing their class to StartParams.setTo.
 */
public class BaseWebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Extra keys written by startMe and read back in onCreate and initView; StartParams always
     * writes every one of them, so their read defaults only apply to intents built some other way.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_HTML_CONTENT = "EXTRA_HTML_CONTENT";
    public static final String EXTRA_STRAIGHT_BACK = "EXTRA_STRAIGHT_BACK";
    public static final String EXTRA_USE_WEB_TITLE = "EXTRA_USE_WEB_TITLE";
    public static final String EXTRA_IS_SWIPE_BACK = "EXTRA_IS_SWIPE_BACK";
    public static final String EXTRA_IS_FIT_WIDTH = "EXTRA_IS_FIT_WIDTH";
    public static final String EXTRA_TITLE_BAR_INVISIBLE = "EXTRA_TITLE_BAR_INVISIBLE";
    public static final String EXTRA_STATUS_BAR_COLOR = "EXTRA_STATUS_BAR_COLOR";
    public static final String EXTRA_BACK_BTN_COLOR = "EXTRA_BACK_BTN_COLOR";
    public static final String EXTRA_TITLE_DIVIDER_GONE = "EXTRA_TITLE_DIVIDER_GONE";

    private static final String LOG_TAG = "web";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on the first three, and
     * the fourth ties PermissionGen's result to the annotated success and fail methods.
     */
    private static final int REQUEST_CODE_FILE = 311;
    private static final int REQUEST_CODE_AUDIO = 312;
    private static final int REQUEST_CODE_VIDEO = 313;
    private static final int REQUEST_CODE_PERMISSION_FILE_REQUEST = 411;
    /**
     * Output file of the video capture intent, set just before that intent starts and handed to
     * setFileResult when REQUEST_CODE_VIDEO returns, because that result is read from here and not
     * from the returned intent.
     */
    Uri uri;
    @Bind(R.id.webview)
    WVJBWebView webview;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @Bind(R.id.progress)
    View progress;
    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    /**
     * Rebuilt by setChildInfo before each data request that sends it; stays null while the child
     * list is empty.
     */
    ToWebStuInfoBean toWebStuInfoBean;
    /**
     * Filled once by setUserInfo during onCreate and only when logged in; it stays null otherwise,
     * and handlers then send an empty reply.
     */
    ToWebUserInfoBean toWebUserInfoBean;
    /**
     * Pending answer for a page's file input: the single Uri form comes from openFileChooser and
     * the array form from onShowFileChooser; setFileResult answers whichever is set and then
     * clears both.
     */
    ValueCallback<Uri> valueCallback;
    ValueCallback<Uri[]> valueCallbackL;
    /**
     * Kept in a field because the permission success callback takes no arguments and fileReqeust()
     * reads the type from here.
     */
    String acceptType;
    /**
     * Shared by pickFile and the video capture item; each overwrites it before starting its
     * activity.
     */
    Intent intent;
    boolean isStraightBack, isUserWebTitle, isFitWidth;
    private ValueAnimator progressBarAnimator;
    /**
     * Start value for the next progress animation; setLoadProgress keeps it at the last drawn
     * value and resets it to 0 once loading reaches 100.
     */
    private int curProgress = 0;
    /**
     * The refresh setting asked for by the page or a caller; onPageFinished re-enables
     * pull-to-refresh only when this is true, since onPageStarted turns it off during every load.
     */
    private boolean isSwipeRefreshEnable = true;
    /**
     * True between onPageStarted and onPageFinished, so setSwipeRefreshEnable(true) does not turn
     * refresh back on in the middle of a load.
     */
    private boolean isWebLoading = false;
    /**
     * Static, so the state is shared by every instance in the process: the first web activity
     * created clears the web cache and sets this to false, and in this file nothing sets it back
     * to true.
     */
    public static boolean shouldClearCache = true;
    private boolean isTitleBarInvisible = false, isTitleDividerGone = false;

    /**
     * Returns quietly when from is null, and shows a toast and returns when url and htmlContent
     * are both empty, so an activity never starts with nothing to load.
     */
    public static void startMe(@NonNull StartParams params) {
        if (params.from == null) {
            return;
        }
        if (StringUtils.isEmpty(params.url) && StringUtils.isEmpty(params.htmlContent)) {
            To.s(R.string.not_link_url);
            return;
        }
        Intent intent = new Intent(params.from, params.to);
        intent.putExtra(EXTRA_TITLE, params.title);
        intent.putExtra(EXTRA_URL, params.url);
        intent.putExtra(EXTRA_HTML_CONTENT, params.htmlContent);
        intent.putExtra(EXTRA_STRAIGHT_BACK, params.straightBack);
        intent.putExtra(EXTRA_USE_WEB_TITLE, params.isUseWebTitle);
        intent.putExtra(EXTRA_IS_SWIPE_BACK, params.swipeBackEnable);
        intent.putExtra(EXTRA_IS_FIT_WIDTH, params.isFitWidth);
        intent.putExtra(EXTRA_TITLE_BAR_INVISIBLE, params.titleBarInvisible);
        intent.putExtra(EXTRA_STATUS_BAR_COLOR, params.statusBarColor);
        intent.putExtra(EXTRA_BACK_BTN_COLOR, params.backBtnColor);
        intent.putExtra(EXTRA_TITLE_DIVIDER_GONE, params.titleDividerGone);
        // putExtras runs after the fixed extras, so a key in extraData with the same name as one
        // of the EXTRA_ keys replaces the value written above.
        if (params.extraData != null) {
            intent.putExtras(params.extraData);
        }
        params.from.startActivity(intent);
    }

    /**
     * Fluent builder; each setter returns this. Its fields are private, but jump in the outer
     * class writes statusBarColor and backBtnColor directly, which Java allows for a nested class.
     */
    public static class StartParams {
        private Activity from;
        private Class<? extends BaseWebActivity> to = BaseWebActivity.class;
        /**
         * Empty strings rather than null, so startMe's emptiness check and the extras read back in
         * onCreate start from a known value unless a setter passes null.
         */
        private String title = "", url = "", htmlContent = "";
        private boolean straightBack = false, isUseWebTitle = false, swipeBackEnable = true, isFitWidth = false, titleBarInvisible = false;
        private String statusBarColor = "", backBtnColor = "";
        private Bundle extraData;
        private boolean titleDividerGone = false;

        /**
         * @param from 起始Activity,通常为当前Activity
         */
        public StartParams(@NonNull Activity from) {
            this.from = from;
        }

        /**
         * 前往哪个Activity,默认可不填
         */
        public StartParams setTo(Class<? extends BaseWebActivity> to) {
            this.to = to;
            return this;
        }

        /**
         * 把要传递的其他Bundle参数也传进来，默认可不填
         */
        public StartParams extraData(Bundle data) {
            this.extraData = data;
            return this;
        }

        /**
         * 网页标题
         */
        public StartParams title(String title) {
            this.title = title;
            return this;
        }

        /**
         * 网页地址链接
         */
        public StartParams url(String url) {
            this.url = url;
            return this;
        }

        /**
         * 直接载入html文档字符串，使用该方法以后url被忽略
         */
        public StartParams htmlContent(String html) {
            this.htmlContent = html;
            return this;
        }

        /**
         * 是否直接返回上个界面
         */
        public StartParams straightBack(boolean straightBack) {
            this.straightBack = straightBack;
            return this;
        }

        /**
         * 是否使用网页自带的标题，默认不使用，强制android标题
         */
        public StartParams useWebTitle(boolean isUseWebTitle) {
            this.isUseWebTitle = isUseWebTitle;
            return this;
        }

        /**
         * 是否启用手势向右滑动返回上一页面，默认启用
         */
        public StartParams swipeBackEnable(boolean swipeBackEnable) {
            this.swipeBackEnable = swipeBackEnable;
            return this;
        }

        /**
         * 是否加载以后一页面撑满屏幕的宽度，默认false即不撑满
         */
        public StartParams fitWidth(boolean isFitWidth) {
            this.isFitWidth = isFitWidth;
            return this;
        }

        /**
         * Makes the title bar transparent and lets the page and progress bar start at the top of
         * the screen; see initView.
         */
        public StartParams titleBarInvisible(boolean titleBarInvisible) {
            this.titleBarInvisible = titleBarInvisible;
            return this;
        }

        /**
         * Hides only the divider under the title bar, whatever value titleBarInvisible has.
         */
        public StartParams titleDividerGone(boolean gone) {
            titleDividerGone = gone;
            return this;
        }

        /**
         * A colour string handed to ImmersionBar; an empty value makes setStatusBarColor fall back
         * to colorPrimary.
         */
        public StartParams statusBarColor(String statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        /**
         * Only "black" and "white" change the back icon; setBackBtnColor ignores any other value.
         */
        public StartParams backBtnColor(String color) {
            this.backBtnColor = color;
            return this;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe-back choice has to be made before any content view is set, so it is read
        // directly from the intent here, ahead of the null intent check below.
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_IS_SWIPE_BACK, false)) {
            setSwipeBackContentView(R.layout.activity_web);
            swipeBackFrameLayout.setWebViewChild(webview);
        } else {
            setContentView(R.layout.activity_web);
        }
        Intent intent = getIntent();
        // Without an intent there is nothing to load, so the activity closes at once.
        if (intent == null) {
            finish();
            return;
        }
        // Runs at most once per process in this file because of the static flag; later instances
        // keep the cache.
        if (shouldClearCache) {
            shouldClearCache = false;
            clearCache();
        }
        String url = intent.getStringExtra(EXTRA_URL);
        String html = intent.getStringExtra(EXTRA_HTML_CONTENT);
        isStraightBack = intent.getBooleanExtra(EXTRA_STRAIGHT_BACK, false);
        isUserWebTitle = intent.getBooleanExtra(EXTRA_USE_WEB_TITLE, false);
        isFitWidth = intent.getBooleanExtra(EXTRA_IS_FIT_WIDTH, false);
        isTitleBarInvisible = intent.getBooleanExtra(EXTRA_TITLE_BAR_INVISIBLE, false);
        isTitleDividerGone = intent.getBooleanExtra(EXTRA_TITLE_DIVIDER_GONE, false);
        // Order matters: initView configures the web view and clients, setUserInfo fills the user
        // bean, and registerJsHandler binds the handlers, all before content loads, so calls the
        // page makes early find both handlers and data ready.
        initView();
        setUserInfo();
        registerJsHandler();
        // HTML content wins over the URL when both are present; it loads with an empty base URL
        // and the given utf-8 encoding.
        if (!StringUtils.isEmpty(html)) {
            webview.loadDataWithBaseURL("", html, "", "utf-8", "");
        } else if (!StringUtils.isEmpty(url)) {
            webview.loadUrl(url);
        } else {
            // Reached only when both extras are empty, which startMe already rules out, so this
            // covers intents built some other way.
            noContentFinish();
        }
    }

    /**
     * 初始化组件
     */
    protected void initView() {
        initWebView();
        initListener();
        swipe_refresh.setColorSchemeColors(ResourceUtils.getColor(R.color.colorPrimary));
        // An empty or missing title leaves whatever title the layout already shows; the web page
        // can still replace it through onReceivedTitle or Native_setTitle.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!StringUtils.isEmpty(title)) {
            titleView.setTitle(title);
        }
        // A missing extra gives null here, and setStatusBarColor then uses colorPrimary.
        setStatusBarColor(getIntent().getStringExtra(EXTRA_STATUS_BAR_COLOR));
        setBackBtnColor(getIntent().getStringExtra(EXTRA_BACK_BTN_COLOR));
        // Clearing the BELOW rule (anchor 0) lets the refresh layout and the progress bar start at
        // the top of the parent under a title bar whose background and text are made transparent;
        // the back icon keeps its image and stays visible.
        if (isTitleBarInvisible) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipe_refresh.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            swipe_refresh.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) progress.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            progress.setLayoutParams(layoutParams);
            titleView.container.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.transparent));
            titleView.diviver_bottom.setVisibility(View.GONE);
        }
        if (isTitleDividerGone) {
            titleView.diviver_bottom.setVisibility(View.GONE);
        }
    }

    protected void initWebView() {
        WebSettings settings = webview.getSettings();
        // The chrome client drives the progress bar, page titles, alerts and file inputs; the web
        // view client carries the bridge and the page start and finish handling.
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.setWebViewClient(new MyWebViewClient(webview));
        // The name "handler" has to match the javascript: URL that onPageFinished injects, which
        // calls window.handler.getContent.
        webview.addJavascriptInterface(new JavascriptHandler(), "handler");
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: 允许混合内容
            settings.setMixedContentMode(0);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        if (isFitWidth) {//加载页面撑满宽度
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
    }

    /**
     * Protected so a subclass can handle empty content differently; here it shows a toast and
     * closes.
     */
    protected void noContentFinish() {
        To.s(R.string.not_link_url);
        finish();
    }

    private void initListener() {
        // The back arrow goes through onBackPressed so it follows the same straight-back and
        // web-history rules as the system back key.
        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        swipe_refresh.setOnRefreshListener(BaseWebActivity.this);
        // Debug-only aid: a long press on the title shows a toast saying whether the X5 kernel is
        // active, judged by a non-null getX5WebViewExtension.
        if (L.isPrintLog()) {
            titleView.tv_title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    To.s(webview.getX5WebViewExtension() != null ? "已使用X5内核" : "未使用X5内核");
                    return false;
                }
            });
        }
    }

    protected void registerJsHandler() {
        // The data is parsed as a JSON object whose "type" picks the action; each path answers
        // later through callback, after the user records, picks or shoots something.
        webview.registerHandler("Native_getMediaData", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                L.i("web", "Native_getMediaData");
                try {
                    JSONObject object = new JSONObject(data.toString());
                    String type = object.getString("type");
                    switch (type) {
                        case "actAudio":
                            // limitTime is read as a string; if it is missing or not a number the
                            // value stays 0 and becomes 60 below, so "15" gives 15 seconds and
                            // "abc" gives 60.
                            int time = 0;
                            try {
                                time = Integer.valueOf(object.getString("limitTime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // (录音)未指定时长时默认60秒
                            if (time <= 0) {
                                time = 60;
                            }
                            // The limit goes to the recorder in milliseconds, computed as a long,
                            // for example 15 * 1000L = 15000.
                            RecordVoiceActivity.launcher(BaseWebActivity.this, time * 1000L, new RecordVoiceActivity.RecordAudioCallback() {
                                @Override
                                public void onReturn(String path) {
                                    // An empty path means nothing was recorded, and the page gets
                                    // code 99 instead of an upload result.
                                    if (TextUtils.isEmpty(path)) {
                                        MediaJsResponseBean responseBean = new MediaJsResponseBean();
                                        responseBean.code = 99;
                                        callback.callback(GsonUtil.toJson(responseBean));
                                    } else {
                                        uploadMediaFile(object, path, callback);
                                    }
                                }
                            });
                            break;
                        case "actFile":
                            //根据参数，从文件浏览器获取不同类型的文件
                            int count = object.getInt("count");//数量
                            String format = object.getString("format");//格式
                            switch (format) {
                                case "image":
                                    // Images allow multiple choice up to count; a cancel or an
                                    // empty selection sends code 99, and otherwise every chosen
                                    // path goes to the batch upload, which sends a single combined
                                    // reply.
                                    Album.image(BaseWebActivity.this)
                                            .multipleChoice()
                                            .columnCount(3)
                                            .selectCount(count)
                                            .onCancel(new Action<String>() {
                                                @Override
                                                public void onAction(@NonNull String result) {
                                                    MediaJsResponseBean responseBean = new MediaJsResponseBean();
                                                    responseBean.code = 99;
                                                    callback.callback(GsonUtil.toJson(responseBean));
                                                }
                                            })
                                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                                @Override
                                                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                                    if (result.size() == 0) {
                                                        MediaJsResponseBean responseBean = new MediaJsResponseBean();
                                                        responseBean.code = 99;
                                                        callback.callback(GsonUtil.toJson(responseBean));
                                                    } else {
                                                        List<String> paths = new ArrayList<>();
                                                        for (AlbumFile file : result) {
                                                            paths.add(file.getPath());
                                                        }
                                                        uploadMediaFiles(object, paths, callback);
                                                    }
                                                }
                                            })
                                            .start();
                                    break;
                                // No picker is opened for this format, so the page gets no reply.
                                case "audio":
                                    //音频
                                    break;
                                case "video":
                                    // Each chosen video is uploaded on its own through
                                    // uploadMediaFile, so the page receives one reply for each
                                    // file.
                                    Album.video(BaseWebActivity.this)
                                            .multipleChoice()
                                            .selectCount(count)
                                            .columnCount(3)
                                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                                @Override
                                                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                                    for (AlbumFile file : result) {
                                                        uploadMediaFile(object, file.getPath(), callback);
                                                    }
                                                }
                                            }).start();
                                    break;
                            }
                            break;
                        case "actVideo":
                            // (视频)调起相机录像
                            CameraActivity.launcher(BaseWebActivity.this, CameraLimit.ONLY_VIDEO.getValue(), new CameraActivity.CameraCallback() {
                                @Override
                                public void onVideoReturn(String path) {
                                    L.i("拍摄", path);
                                    uploadMediaFile(object, path, callback);
                                }

                                @Override
                                public void onPictureReturn(String path) {

                                }

                                @Override
                                public void onCancel() {
                                    MediaJsResponseBean responseBean = new MediaJsResponseBean();
                                    responseBean.code = 99;
                                    callback.callback(GsonUtil.toJson(responseBean));
                                }
                            });
                            break;
                        // Any type not listed above also lands here and opens the camera for a
                        // photo.
                        case "actImage":
                        default:
                            // (拍照)调起相机拍照
                            CameraActivity.launcher(BaseWebActivity.this, CameraLimit.ONLY_PICTURE.getValue(), new CameraActivity.CameraCallback() {
                                @Override
                                public void onVideoReturn(String path) {
                                }

                                @Override
                                public void onPictureReturn(String path) {
                                    uploadMediaFile(object, path, callback);
                                }

                                @Override
                                public void onCancel() {
                                    MediaJsResponseBean responseBean = new MediaJsResponseBean();
                                    responseBean.code = 99;
                                    callback.callback(GsonUtil.toJson(responseBean));
                                }
                            });
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webview.registerHandler("Native_getAllData", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                L.i(LOG_TAG, "Native_getAllData");
                // Rebuilt on each call so the reply shows the current child list and selection.
                setChildInfo();
                ToWebAllInfo info = new ToWebAllInfo();
                // User and child data are attached only when the current page is on the app's own
                // host; elsewhere an empty ToWebAllInfo is sent.
                if (isOwnPage()) {
                    info.user = toWebUserInfoBean;
                    info.childList = toWebStuInfoBean;
                }
                callback.callback(GsonUtil.toJson(info));
            }
        });

        webview.registerHandler("Native_getDeviceData", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                L.i(LOG_TAG, "Native_getDeviceData");
                // The reply holds whatever a new ToWebDeviceInfo contains when serialized.
                ToWebDeviceInfo info = new ToWebDeviceInfo();
                callback.callback(GsonUtil.toJson(info));
            }
        });

        webview.registerHandler("Native_getUserData", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                L.i(LOG_TAG, "Native_getUserData");
                // An empty string is sent when no one is logged in or when the page is on another
                // host.
                callback.callback(toWebUserInfoBean != null && isOwnPage() ? GsonUtil.toJson(toWebUserInfoBean) : "");
            }
        });

        webview.registerHandler("Native_getChildrenData", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                L.i(LOG_TAG, "Native_getChildrenData");
                setChildInfo();
                callback.callback(toWebStuInfoBean != null && isOwnPage() ? GsonUtil.toJson(toWebStuInfoBean) : "");
            }
        });
        webview.registerHandler("Native_jumpInterface", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                L.i(LOG_TAG, "Native_jumpInterface " + data.toString());
                // Navigation only; the callback is never called, so the page gets no reply.
                jump(data);
            }
        });
        webview.registerHandler("Native_gestureSet", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                L.i(LOG_TAG, "Native_gestureSet:" + data.toString());
                gustureSet(data);
            }
        });
        webview.registerHandler("Native_setTitle", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                L.i(LOG_TAG, "Native_setTitle:" + data.toString());
                try {
                    // A malformed payload is swallowed by the empty catch and nothing changes.
                    JSONObject object = new JSONObject(data.toString());
                    L.i(LOG_TAG, object.toString());
                    // optString returns "" for a missing key, which makes each setter below skip,
                    // with one exception: setStatusBarColor then falls back to colorPrimary.
                    String title = object.optString("title");//标题文字
                    if (!StringUtils.isEmpty(title)) {
                        titleView.setTitle(title);
                    }
                    // titleTextColor drives both the back icon and the title text, and
                    // titleBackgroundColor drives both the status bar and the title bar, so
                    // {"titleTextColor":"white","titleBackgroundColor":"#000000"} gives a black
                    // bar with a white icon and title.
                    setBackBtnColor(object.optString("titleTextColor"));
                    setTitleTextColor(object.optString("titleTextColor"));
                    setStatusBarColor(object.optString("titleBackgroundColor"));
                    setTitleViewColor(object.optString("titleBackgroundColor"));
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 批量压缩上传
     *
     * @param object  back from js
     * @param paths   local file paths
     * @param callback callback for js
     */
    private void uploadMediaFiles(JSONObject object, List<String> paths, WVJBWebView.WVJBResponseCallback callback) {
        // Pipeline: compress all images on an io thread with Luban, upload each compressed file,
        // collect every upload result into one list, then build a single reply.
        Observable.just(paths)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> fileList) throws Exception {
                        // Luban's get() compresses synchronously and returns a list of files,
                        // which is why this runs after observeOn(Schedulers.io()).
                        return Luban.with(BaseWebActivity.this).load(fileList).get();
                    }
                })
                .flatMap(new Function<List<File>, Observable<File>>() {
                    @Override
                    public Observable<File> apply(List<File> files) throws Exception {
                        return Observable.fromIterable(files);
                    }
                })
                .flatMap(new Function<File, ObservableSource<MediaUploadResponseBean>>() {
                    @Override
                    public ObservableSource<MediaUploadResponseBean> apply(File file) throws Exception {
                        return RemoteModel.instance().uploadMediaFile(file);
                    }
                })
                .toList()
                .subscribe(new Consumer<List<MediaUploadResponseBean>>() {
                    @Override
                    public void accept(List<MediaUploadResponseBean> beanList) throws Exception {
                        // A reply is built only for actFile with format image, the one caller of
                        // this method; other combinations send nothing.
                        try {
                            String type = object.getString("type");
                            switch (type) {
                                case "actFile":
                                    String format = object.getString("format");
                                    if ("image".equals(format)) {
                                        MediaJsResponseBean js = new MediaJsResponseBean();
                                        List<MediaJsResponseBean.ImageBean> images = new ArrayList<>();
                                        for (MediaUploadResponseBean bean : beanList) {
                                            // code and message are overwritten on each pass, so
                                            // the reply carries the code and message of the last
                                            // result in the list.
                                            js.code = bean.getCode();
                                            js.message = bean.getMessage();
                                            MediaJsResponseBean.ImageBean image = new MediaJsResponseBean.ImageBean();
                                            // Each upload result's first data entry gives that
                                            // image's URL, so every result must contain at least
                                            // one entry.
                                            image.actual = bean.getData().get(0).getFullPath();
                                            images.add(image);
                                        }
                                        js.imgUrl = images;
                                        String s = GsonUtil.toJson(js);
                                        callback.callback(s);
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Failures are answered with plain failure text rather than a
                            // MediaJsResponseBean JSON.
                            callback.callback("文件上传失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.callback("文件上传失败");
                    }
                });
    }

    @NotNull
    private MediaUploadResponseBean createErrorMediaResponse() {
        MediaUploadResponseBean error = new MediaUploadResponseBean();
        error.setCode(-1);
        error.setMessage("图片上传失败");
        MediaUploadResponseBean.DataBean data = new MediaUploadResponseBean.DataBean();
        data.setFullPath("");
        data.setPath("");
        data.setPlayLen(0.0);
        ArrayList<MediaUploadResponseBean.DataBean> dataBeans = new ArrayList<>();
        dataBeans.add(data);
        error.setData(dataBeans);
        return error;
    }

    private void uploadMediaFile(JSONObject object, String path, WVJBWebView.WVJBResponseCallback callback) {
        // A missing file is answered at once with plain text instead of JSON, and no upload
        // starts.
        File file = new File(path);
        if (!file.exists()) {
            callback.callback("选择了错误的文件");
            return;
        }
        RemoteModel.instance().uploadMediaFile(new File(path))
                .subscribe(new Observer<MediaUploadResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passes the subscription to job as soon as it starts.
                        job(d);
                    }

                    @Override
                    public void onNext(MediaUploadResponseBean bean) {
                        // Assumes the server returns at least one data entry; the first entry's
                        // fullPath is logged and later copied into the reply.
                        List<MediaUploadResponseBean.DataBean> data = bean.getData();
                        L.i("服务器地址", data.get(0).getFullPath());
                        MediaJsResponseBean js = new MediaJsResponseBean();
                        try {
                            String type = object.getString("type");
                            // type, and format for actFile, pick which fields are filled; an
                            // unmatched value leaves js at its defaults, so the reply carries code
                            // 0 with no URLs.
                            switch (type) {
                                case "actImage":
                                    // 拍照
                                    fillImageData(bean, js);
                                    break;
                                case "actVideo":
                                    // 拍视频
                                    fillVideoData(bean, js);
                                    break;
                                case "actAudio":
                                    // 录音
                                    fillAudioData(bean, js);
                                    break;
                                case "actFile":
                                    // 读取文件，这里分为图片和音频，使用format进行判断
                                    String format = object.getString("format");
                                    switch (format) {
                                        case "image":
                                            fillImageData(bean, js);
                                            break;
                                        case "audio":
                                            fillAudioData(bean, js);
                                            break;
                                        case "video":
                                            fillVideoData(bean, js);
                                            break;
                                    }
                                    break;
                            }
                            // Serialized and sent only when the lookups above succeed; a
                            // JSONException is printed and the page gets no reply.
                            String data_json = GsonUtil.toJson(js);
                            callback.callback(data_json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Upload errors send plain text, the same form used by the batch upload.
                        callback.callback("文件上传失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * playLen is the double from the server turned into a string, so 12.5 gives "12.5" and 0.0
     * gives "0.0".
     */
    private void fillVideoData(MediaUploadResponseBean bean, MediaJsResponseBean js) {
        js.code = bean.getCode();
        js.message = bean.getMessage();
        js.videoUrl = bean.getData().get(0).getFullPath();
        js.playLen = String.valueOf(bean.getData().get(0).getPlayLen());
    }

    private void fillAudioData(MediaUploadResponseBean bean, MediaJsResponseBean js) {
        js.code = bean.getCode();
        js.message = bean.getMessage();
        js.audioUrl = bean.getData().get(0).getFullPath();
        js.playLen = String.valueOf(bean.getData().get(0).getPlayLen());
    }

    /**
     * Images always go back as a list, even for a single upload; only actual is set and preview
     * stays null.
     */
    private void fillImageData(MediaUploadResponseBean bean, MediaJsResponseBean js) {
        js.code = bean.getCode();
        js.message = bean.getMessage();
        List<MediaJsResponseBean.ImageBean> images = new ArrayList<>();
        MediaJsResponseBean.ImageBean image = new MediaJsResponseBean.ImageBean();
        image.actual = bean.getData().get(0).getFullPath();
        images.add(image);
        js.imgUrl = images;
    }

    /** The user's token and the user's and children's data go only to a page of the app's own server. */
    private boolean isOwnPage() {
        // String.valueOf turns a null URL into "null", which parses with a null host, so before
        // anything has loaded this returns false.
        String host = Uri.parse(String.valueOf(webview.getUrl())).getHost();
        // The hosts must be equal exactly, so a subdomain of REQUEST_URL's host, or the same host
        // in different case, counts as another site.
        return host != null && host.equals(Uri.parse(Config.REQUEST_URL).getHost());
    }

    private void setUserInfo() {
        // Read only once, from onCreate, so a login or logout after this screen opens does not
        // change what it sends.
        if (AcM.get().isLogin()) {//登录才设置
            LoginResponse.Data userInfo = AcM.get().getUser();
            toWebUserInfoBean = new ToWebUserInfoBean();
            toWebUserInfoBean.access_token = userInfo.appDeviceInfoVo.accessToken;
            toWebUserInfoBean.avatar = userInfo.appUserVo.avatarUrl;
            toWebUserInfoBean.full_name = userInfo.appUserVo.fullName;
            toWebUserInfoBean.login_no = userInfo.appUserVo.loginNo;
            toWebUserInfoBean.mobile_no = userInfo.appUserVo.mobileNo;
            toWebUserInfoBean.role_type_dsid = userInfo.appUserVo.roleTypeDsid + "";
            toWebUserInfoBean.user_id = userInfo.appUserVo.userId + "";
        }
    }

    protected void setChildInfo() {
        ChildListResponse.Child selectedChild = ChildManager.get().getSelectedChild();
        // With no selected child the id stays 0, and index keeps its default unless some child has
        // id 0.
        int chosenChildId = 0;
        if (selectedChild != null) {
            chosenChildId = selectedChild.id;
        }
        ChildListResponse childListResponse = ChildManager.get().getChildList();
        // With a null or empty list the method returns without touching toWebStuInfoBean, so any
        // earlier value, or null, is kept.
        if (childListResponse != null && childListResponse.data != null && childListResponse.data.size() > 0) {
            toWebStuInfoBean = new ToWebStuInfoBean();
            List<ToWebStuInfoBean.ChildrensBean> stuInfos = new ArrayList<>();
            List<ChildListResponse.Child> webChildren = childListResponse.data;
            int size = webChildren.size();
            for (int i = 0; i < size; i++) {
                ChildListResponse.Child child = webChildren.get(i);
                // index is the selected child's position in the list, for example child ids [5, 9]
                // with 9 selected give index 1.
                if (chosenChildId == child.id) {//确定当前选中孩子的index
                    toWebStuInfoBean.index = i;
                }
                ToWebStuInfoBean.ChildrensBean stuInfo = new ToWebStuInfoBean.ChildrensBean();
                stuInfo.studentName = child.fullName;
                stuInfo.gradeDsid = child.gradeDsid + "";
                stuInfo.studentId = child.id + "";
                stuInfo.clz_name = child.clzName;
                stuInfo.clzSn = child.clzSn;
                stuInfo.schoolOrgId = child.schoolOrgId + "";
                stuInfo.id = child.clzId + "";
                stuInfo.score = child.score + "";
                stuInfo.avatar = child.coverUrl;
                stuInfos.add(stuInfo);
                // Assigned on every pass, but always the same list, so after the loop it holds
                // every child.
                toWebStuInfoBean.childrens = stuInfos;
            }
        }
    }

    public void jump(Object data) {
        try {
            // Any parse failure, a null pageName in the switch, or a failing launch is caught by
            // the outer catch and only logged.
            WebJumpBean bean = GsonUtil.fromJson(data.toString(), WebJumpBean.class);
            MainActivity mainActivity = ActivityManager.get().getMainActivity();
            switch (bean.pageName) {
                case JumpPage.WEB://新页面
                    // A new web page opens only when a URL is given; without a title the page's
                    // own title is used.
                    if (bean.parameter != null && !StringUtils.isEmpty(bean.parameter.url)) {
                        StartParams startParams = new StartParams(BaseWebActivity.this).url(bean.parameter.url)
                                .titleBarInvisible(bean.parameter.titleBarInvisible);
                        if (!StringUtils.isEmpty(bean.parameter.title)) {
                            startParams.title(bean.parameter.title);
                        } else {
                            startParams.useWebTitle(true);
                        }
                        // Written straight into the builder's fields; null values from the page go
                        // through as extras, and setStatusBarColor then uses colorPrimary.
                        startParams.statusBarColor = bean.parameter.statusBarColor;
                        startParams.backBtnColor = bean.parameter.backBtnColor;
                        BaseWebActivity.startMe(startParams);
                        // isBack closes the current page after the new screen starts.
                        if (bean.isBack) {
                            finish();
                        }
                    }
                    break;
                case JumpPage.HOME://主页
                    // Closes this page only; no screen is started.
                    finish();
                    break;
                case JumpPage.READTASK://阅读任务
                    Intent intent = new Intent(this, ReadTaskListActivity.class);
                    // The extra is passed only when type is exactly "2".
                    if (bean.parameter != null && "2".equals(bean.parameter.type)) {
                        intent.putExtra("EXTRA_PUBLIC_TYPE", bean.parameter.type);
                    }
                    startActivity(intent);
                    if (bean.isBack) {
                        finish();
                    }
                    break;
                case JumpPage.READ_ANALYSIS://阅读分析
                    startActivity(ReadAnalysisActivity.class, bean.isBack);
                    break;
                case JumpPage.MALL://商城
                    // The mall always closes this page, whatever isBack says.
                    startActivity(BookListActivity.class, true);
                    break;
                // These three list screens always close this page after opening.
                case JumpPage.GRADE_BOOK://年级教材
                    GradeBookListFragment.startAct(this);
                    finish();
                    break;
                case JumpPage.VOICE_BOOK://亲自读书
                    VoiceBookListFragment.startAct(this);
                    finish();
                    break;
                case JumpPage.GIFT://空间礼品
                    GiftListFragment.startAct(this);
                    finish();
                    break;
                case JumpPage.MINE://我的
                    // Without a main activity nothing happens and this page stays open.
                    if (mainActivity != null) {
                        mainActivity.switchMeFragment();
                        finish();
                    }
                    break;
                case JumpPage.ORDER://我的订单
                    startActivity(MyOrderActivity.class, bean.isBack);
                    break;
                case JumpPage.ORDER_INFO://订单详情
                    if (bean.parameter != null) {
                        MyOrderMessageActivity.startMe(this, bean.parameter.id);
                        if (bean.isBack) {
                            finish();
                        }
                    }
                    break;
                case JumpPage.COMMENT_LIST://孩子评论列表
                    if (bean.parameter != null) {
                        // A non-numeric id makes parseInt throw; the outer catch logs it and
                        // nothing opens.
                        BookCommentListFragment.startAct(this, Integer.parseInt(bean.parameter.id));
                        if (bean.isBack) {
                            finish();
                        }
                    }
                    break;
                case JumpPage.SHOPPING_CAR://购物车
                    // Every running screen that hosts a shopping cart fragment is closed first, so
                    // only the newly started cart remains.
                    List<Activity> activityList = ActivityManager.get().runningActivityList;
                    List<Activity> carActList = new ArrayList<>();
                    if (activityList != null && activityList.size() > 0) {
                        for (Activity activity : activityList) {
                            if (activity instanceof OneFragmentActivity) {
                                Fragment fragment = ((OneFragmentActivity) activity).fragment;
                                if (fragment != null && fragment instanceof ShoppingCarListFragment) {
                                    carActList.add(activity);
                                }
                            }
                        }
                    }
                    if (carActList.size() > 0) {
                        for (Activity act : carActList) {
                            act.finish();
                        }
                    }
                    ShoppingCarListFragment.startAct(BaseWebActivity.this);
                    if (bean.isBack) {
                        finish();
                    }
                    break;
                case JumpPage.VOICE_BOOK_PLAY://亲自读书播放
                    if (bean.parameter != null && !StringUtils.isEmpty(bean.parameter.id)) {
                        VoiceReadActivity.startMe(this, bean.parameter.id, bean.parameter.coverUrl);
                        if (bean.isBack) {
                            finish();
                        }
                    }
                    break;
                case JumpPage.BOOKS:
                    if (bean.parameter != null && !StringUtils.isEmpty(bean.parameter.id)) {
                        BooksActivity.startMe(this, bean.parameter.id);
                        if (bean.isBack) {
                            finish();
                        }
                    }
                    break;
                // Closes the activity at once, skipping any web history the page has.
                case JumpPage.BACK:
                    finish();
                    break;
                // Accepted with no action.
                case JumpPage.READ:
                    //进入阅读
                    break;
            }
        } catch (Exception e) {
            //保证不会闪退
            L.e(e);
        }
    }

    private void gustureSet(Object data) {
        try {
            JSONObject object = new JSONObject(data.toString());
            // optBoolean gives false for a missing key, so {"isRefreshEnable":true} alone also
            // turns swipe-back off.
            boolean isRefreshEnable = object.optBoolean("isRefreshEnable");
            boolean isSwipeBackEnable = object.optBoolean("isSwipeBackEnable");
            // swipeBackFrameLayout is null when the activity was created without swipe-back, so
            // only refresh changes then.
            if (swipeBackFrameLayout != null) {
                swipeBackFrameLayout.setEnabled(isSwipeBackEnable);
            }
            swipe_refresh.setEnabled(isRefreshEnable);
            // Stored so that onPageFinished does not turn refresh back on against the page's
            // request.
            isSwipeRefreshEnable = isRefreshEnable;
        } catch (Exception e) {
        }
    }

    /**
     * Helper for screens opened without extras; isBack closes this page after starting.
     */
    private void startActivity(Class act, boolean isBack) {
        startActivity(new Intent(BaseWebActivity.this, act));
        if (isBack) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Straight-back closes the activity even when the web view has history.
        if (isStraightBack) {
            finish();
            return;
        }
        // Otherwise back moves through web history first and closes the activity only on the first
        // page.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webview != null) {
            // Loads a blank page, detaches the view from its parent, then pauses and destroys it,
            // before the base class's own teardown.
            webview.loadUrl("about:blank");
            ViewGroup parent = (ViewGroup) webview.getParent();
            if (parent != null) {
                parent.removeView(webview);
            }
            webview.removeAllViews();
            webview.onPause();
            webview.destroy();
        }
        super.onDestroy();
    }

    private void refreshHtmlContent(String html) {
        try {
            // Only an element with id isCache changes anything; a page without one keeps the
            // current cache mode.
            final Element element = Jsoup.parse(html).getElementById("isCache");
            if (element == null) {
                return;
            }
            // Switches to the UI thread before changing the web view's settings, since this runs
            // from the page's script callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A value of "true" gives the default cache mode and any other value turns
                        // the cache off, for example "false" or "" give LOAD_NO_CACHE; the change
                        // affects later loads.
                        webview.getSettings().setCacheMode(element.val().equals("true") ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            L.e(getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onRefresh() {
        try {
            // clearCache also clears history, so after a pull-to-refresh the back key leaves the
            // activity rather than going to earlier pages.
            clearCache();
            webview.reload();
        } catch (Exception e) {
        }
        // The spinner is hidden straight away; the progress bar reports the reload from here on.
        swipe_refresh.setRefreshing(false);
    }

    private void fileReqeust() {
        // Cancelling any dialog answers the page with null, which releases its file input.
        IOSBottomDialog.OnCancelClickListener cancelClickListener = new IOSBottomDialog.OnCancelClickListener() {
            @Override
            public void onClick() {
                setFileResult(null);
            }
        };
        // A null type becomes "" and falls through to the generic picker.
        switch (acceptType == null ? "" : acceptType) {
            case "image/*":
                RequestPhoto.RequestPhotoCallback callback = new RequestPhoto.RequestPhotoCallback() {
                    @Override
                    public void onPhotoBack(@NonNull Uri result) {
                        setFileResult(result);
                    }
                };
                // 拍照
                requestPhoto(callback.requestUri());
                // The cancel listener is attached only when the photo request created a dialog.
                if (requestPhoto != null && requestPhoto.dialog != null) {
                    requestPhoto.dialog.setOnCancelClickListener(cancelClickListener);
                }
                break;

            case "audio/*":
                // 使用录音
                new IOSBottomDialog(this).addSheetItem("录音", null, new IOSBottomDialog.OnDialogItemClickListener() {
                    @Override
                    public void onClick(int content) {
                        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                        startActivityForResult(intent, REQUEST_CODE_AUDIO);
                    }
                }).addSheetItem("从文件中选择", null, new IOSBottomDialog.OnDialogItemClickListener() {
                    @Override
                    public void onClick(int content) {
                        pickFile();
                    }
                }).setOnCancelClickListener(cancelClickListener)
                        .setCancelable(false).show();
                break;
            case "video/*":
                // 开启相机, 录像
                new IOSBottomDialog(this).addSheetItem("录视频", null, new IOSBottomDialog.OnDialogItemClickListener() {
                    @Override
                    public void onClick(int content) {
                        intent = new Intent();
                        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // 用于存放拍摄的视频的临时文件
                        File file = new File(Config.FILE_PATH + "photo/webRequestVideo.3gp");
                        uri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, REQUEST_CODE_VIDEO);
                    }
                }).addSheetItem("从文件中选择", null, new IOSBottomDialog.OnDialogItemClickListener() {
                    @Override
                    public void onClick(int content) {
                        pickFile();
                    }
                }).setOnCancelClickListener(cancelClickListener)
                        .setCancelable(false).show();
                break;
            default:
                pickFile();
                break;
        }
    }

    /**
     * Storage permission is asked first; PermissionGen then calls requestPermissionSuccess or
     * requestPermissionFail, which continue with the type saved here.
     */
    private void fileReqeust(String acceptType) {
        this.acceptType = acceptType;
        PermissionGen.with(this)
                .addRequestCode(REQUEST_CODE_PERMISSION_FILE_REQUEST)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = BaseWebActivity.REQUEST_CODE_PERMISSION_FILE_REQUEST)
    public void requestPermissionSuccess() {
        fileReqeust();
    }

    @PermissionFail(requestCode = BaseWebActivity.REQUEST_CODE_PERMISSION_FILE_REQUEST)
    public void requestPermissionFail() {
        // Without permission the page's file input is answered with null so it does not stay
        // waiting.
        To.s("请开启存储权限");
        setFileResult(null);
    }

    private void pickFile() {
        // Any file type may be picked, whatever the page's accept type, and only openable content
        // is offered.
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE_FILE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for any request code, answers the page with null.
        if (resultCode != Activity.RESULT_OK) {
            setFileResult(null);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_AUDIO:
            case REQUEST_CODE_FILE:
                // Recording and picking both return their Uri in the result intent.
                Uri result = data.getData();
                setFileResult(result);
                break;
            case REQUEST_CODE_VIDEO:
                setFileResult(uri);
                break;
        }
    }

    private void setFileResult(@Nullable Uri result) {
        // A null result becomes a null array for the array callback, which the web view reads as a
        // cancelled choice.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(result);
        }
        if (valueCallbackL != null) {
            valueCallbackL.onReceiveValue(result != null ? new Uri[]{result} : null);
        }
        // Both are cleared so a later result cannot answer the same request a second time.
        valueCallback = null;
        valueCallbackL = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionGen, which dispatches to the methods annotated with the
        // matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            startProgressAnimation(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title replaces the bar title only when useWebTitle was set.
            if (isUserWebTitle && titleView != null) {
                titleView.setTitle(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The native dialog opens and the alert is confirmed at once, so the page's script
            // goes on without waiting for the tap.
            new AlertDialog(BaseWebActivity.this).setMsg(message).setPositiveButton("好的", null).show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Only the first accept type is used to choose the flow.
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            L.i("onShowFileChooser,acceptTypes: " + acceptTypes[0]);
            // Returning true means the app takes over the chooser and must answer
            // filePathCallback, which setFileResult does.
            valueCallbackL = filePathCallback;
            fileReqeust(acceptTypes[0]);
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            L.i("openFileChooser:acceptType " + acceptType + " " + capture);
            valueCallback = uploadMsg;
            fileReqeust(acceptType);
        }
    }

    /**
     * 进度条动画
     */
    private void startProgressAnimation(int targetProgress) {
        // A running animation is cancelled so two animators do not set the bar's width at the same
        // time.
        if (progressBarAnimator != null && progressBarAnimator.isRunning()) {
            progressBarAnimator.cancel();
        }
        // It animates from the current value, or from 0 when the new target is lower, as when a
        // new load starts: from 40 to 70 it runs 40 to 70, but from 80 to 10 it runs 0 to 10.
        progressBarAnimator = ValueAnimator.ofInt(targetProgress < curProgress ? 0 : curProgress, targetProgress);
        // Reaching 100 runs in 300 ms so the bar finishes quickly; other steps take 1000 ms with
        // deceleration.
        progressBarAnimator.setDuration(targetProgress == 100 ? 300 : 1000);
        progressBarAnimator.setInterpolator(new DecelerateInterpolator());
        progressBarAnimator.start();
        progressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int p = (int) animation.getAnimatedValue();
                setLoadProgress(p);
            }
        });
    }

    /**
     * 设置进度条宽度
     */
    private void setLoadProgress(int progress) {
        if (this.progress != null) {
            this.curProgress = progress;
            ViewGroup.LayoutParams params = this.progress.getLayoutParams();
            // The width is the screen width scaled by progress, so on a 1080-pixel screen 35 gives
            // 378 pixels.
            params.width = (int) (DeviceUtils.getScreenWidth() * progress / 100F);
            this.progress.setLayoutParams(params);
            // At 100 the bar is hidden and curProgress goes back to 0, so the next load animates
            // from the left edge.
            this.progress.setVisibility(progress >= 100 ? View.INVISIBLE : View.VISIBLE);
            if (progress >= 100) {
                this.curProgress = 0;
            }
        }
    }

    private void setBackBtnColor(String color) {
        // Only "black" and "white" switch the back icon; empty or other values leave it as it is.
        if (!StringUtils.isEmpty(color)) {
            switch (color) {
                case "black":
                    titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selector_btn_voice_note_back));
                    break;
                case "white":
                    titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_back_title_selector));
                    break;
            }
        }
    }

    private void setTitleTextColor(String color) {
        // Skipped when the title bar is invisible so its text stays transparent; only "black" and
        // "white" are handled.
        if (!StringUtils.isEmpty(color) && !isTitleBarInvisible) {
            switch (color) {
                case "black":
                    titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.text_title));
                    break;
                case "white":
                    titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.white));
                    break;
            }
        }
    }

    private void setStatusBarColor(String color) {
        try {
            // The string goes to ImmersionBar as given; an empty value restores colorPrimary, and
            // any exception, such as an unparsable colour, is swallowed.
            if (!StringUtils.isEmpty(color)) {
                ImmersionBar.with(this).statusBarColor(color).init();
            } else {
                ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).init();
            }
        } catch (Exception e) {

        }
    }

    private void setTitleViewColor(String color) {
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; a bad value throws and
        // the bar keeps its colour, and nothing changes while the title bar is invisible.
        if (!StringUtils.isEmpty(color) && !isTitleBarInvisible) {
            try {
                titleView.container.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
            }
        }
    }

    protected void clearCache() {
        if (webview != null) {
            // true also removes disk cache files; history and saved form data are cleared too.
            webview.clearCache(true);
            webview.clearHistory();
            webview.clearFormData();
        }
    }

    public void setSwipeRefreshEnable(boolean enable) {
        // Enabling during a load only records the request, and onPageFinished applies it;
        // disabling takes effect at once.
        if (enable) {
            isSwipeRefreshEnable = true;
            if (!isWebLoading) {
                swipe_refresh.setEnabled(true);
            }
        } else {
            isSwipeRefreshEnable = false;
            swipe_refresh.setEnabled(false);
        }
    }

    /**
     * Empty hooks that subclasses can override; MyWebViewClient calls them for each page start,
     * page finish and resource load.
     */
    public void onPageStarted(String url){}

    public void onPageFinished(String url){}

    public void onLoadResource(String url){}

    /**
     * Reply object serialized by GsonUtil for media requests; code 99 is sent on cancel or empty
     * selection, and the fill methods copy the server's code and message.
     */
    public static class MediaJsResponseBean {
        String audioUrl, videoUrl, playLen, message;
        int code;
        List<ImageBean> imgUrl;

        public static class ImageBean {
            String preview, actual;
        }
    }

    public class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WVJBWebView webView) {
            super(webView);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        /**
         * Pull-to-refresh is off while a page loads and is turned back on in onPageFinished when
         * allowed.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            L.i(LOG_TAG, "onPageStarted:" + url);
            isWebLoading = true;
            super.onPageStarted(view, url, favicon);
            BaseWebActivity.this.onPageStarted(url);
            swipe_refresh.setEnabled(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injects a script that passes the body HTML to the "handler" interface, which ends in
            // refreshHtmlContent and may change the cache mode.
            view.loadUrl("javascript:window.handler.getContent(document.body.innerHTML);");
            super.onPageFinished(view, url);
            isWebLoading = false;
            BaseWebActivity.this.onPageFinished(url);
            // Refresh is turned back on only if neither the page nor a caller has disabled it.
            if (isSwipeRefreshEnable) {
                swipe_refresh.setEnabled(true);
            }
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            L.i(LOG_TAG, "onLoadResource:" + s);
            BaseWebActivity.this.onLoadResource(s);
            super.onLoadResource(webView, s);
        }
    }

    class JavascriptHandler {

        @JavascriptInterface
        public void getContent(String html) {
            refreshHtmlContent(html);
        }
    }

    /**
     * The pageName values that jump recognises; any other value matches no case and is ignored.
     */
    private interface JumpPage {
        String WEB = "newWeb";
        String HOME = "home";
        String READTASK = "readTask";
        String READ_ANALYSIS = "readAnalysis";
        String MALL = "mall";
        String GRADE_BOOK = "gradeBook";
        String VOICE_BOOK = "voiceBook";
        String GIFT = "gift";
        String MINE = "mine";
        String ORDER = "myOrder";
        String ORDER_INFO = "orderInfo";
        String COMMENT_LIST = "commentList";
        String SHOPPING_CAR = "shoppingCar";
        String VOICE_BOOK_PLAY = "voiceBookPlay";
        String BOOKS = "booksDetail";
        String BACK = "goBack";
        String READ = "read";
    }
}
