/*
 * Sets up the app process and tracks whether any of its activities is on screen. A static block
 * registers default pull-to-refresh header and footer factories. attachBaseContext installs
 * MultiDex and Tinker. onCreate stores the application in a static field, then configures the
 * storage path, logging, the database, report upload, push, analytics and crash reporting. The
 * class registers itself for activity lifecycle callbacks and keeps BaseActivity instances in
 * ActivityManager. It counts started activities, so the 0-to-1 and 1-to-0 changes run the
 * foreground and background handlers. Those handlers move audio playback between FlowWindowService
 * and PlayerProcessKeepService and send pending uploads.
 */
package com.tortelin.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;
import com.litesuits.orm.db.DataBaseConfig;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.config.Config;
import com.tortelin.framework.LiteOrmManager;
import com.tortelin.framework.dialog.LoadDialog;
import com.tortelin.framework.report.ReportManager;
import com.tortelin.framework.report.bean.Report;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ErrorManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.service.FlowWindowService;
import com.tortelin.service.PlayerProcessKeepService;
import com.tortelin.service.TomatoClockService;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.FileUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.JPushUtils;
import com.tortelin.util.L;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.UtilsInit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class YdjyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Set at the start of onCreate; getAppContext() returns null before that.
     */
    private static Application application;
    private static String TAG = YdjyApplication.class.getSimpleName();

    static {//静态代码块
        // Runs once when the class loads, before onCreate, so every SmartRefreshLayout built later
        // gets these defaults unless it sets its own header or footer. The header factory calls
        // getAppContext(), so it relies on onCreate having stored the instance before any refresh
        // layout is created.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(
                new DefaultRefreshHeaderCreator() {
                    @Override
                    public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                        layout.setPrimaryColorsId(R.color.transparent, R.color.main_text);
                        MaterialHeader materialHeader = new MaterialHeader(context);
                        materialHeader.setColorSchemeColors(YdjyApplication.getAppContext().getResources().getColor(R.color.colorPrimary));
                        return materialHeader;
                    }
                });
        //设置默认的 Footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator(
                new DefaultRefreshFooterCreator() {
                    @Override
                    public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                        //指定为经典Footer
                        return new ClassicsFooter(context).setDrawableSize(20);
                    }
                });
    }

    public static Application getAppContext() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the database config and analytics setup below read the context
        // back through getAppContext().
        application = this;
        UtilsInit.init(this);

        //设置数据存储路径
        Config.FILE_PATH = FileUtils.getFilePath() + "/YDJY/";
        //初始化图片加载
        ImageLoader.init(this);

        //设置是否打印日志
        L.setIsPrintLog(Config.buildType != Config.BuildType.RELEASE);

        // Forces AsyncTask to load here in onCreate, on the main thread, so its static state is
        // created there rather than on whichever thread first uses it.
        loadAsyncTask();
        // 监听应用崩溃日志
        ErrorManager.get();
        //初始化数据库
        LiteOrmManager.config = new DataBaseConfig(getAppContext(), PacketUtils.getPacketName() + ".db", L.isPrintLog(), 1, null);
        //上报日志
        ReportManager.get().init(this, new ReportManager.GetUserIdCall() {
            @Nullable
            @Override
            public String getUserId() {
                // Gives reports the logged-in user's id as a string, or an empty string when
                // nobody is logged in; the body is evaluated each time ReportManager asks, so a
                // login after startup is picked up.
                return AcM.get().isLogin() ? AcM.get().getUser().appUserVo.userId + "" : "";
            }
        });
        // From here on this instance receives every activity's lifecycle events, and these drive
        // foregroundActivityCount.
        registerActivityLifecycleCallbacks(this);
        //极光推送初始化
        if (!AcM.get().isLogin()) JPushUtils.initJPush();
        To.setCustomToast(R.layout.tools_toast_layout, R.id.tv_toast_text);


        //初始化友盟的统计渠道
        String channel = ChannelReaderUtil.getChannel(YdjyApplication.getAppContext());
        // When ChannelReaderUtil yields no channel, a fixed channel name is used instead, so
        // analytics always gets a non-empty channel.
        if (StringUtils.isEmpty(channel))
            channel = "yingyongbao";
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(YdjyApplication.getAppContext(), Config.UMENG_KEY, channel));

        //设置正在加载框的颜色
        LoadDialog.COLOR_BAR = ResourceUtils.getColor(R.color.colorPrimary);


        // Bugly is started with its debug flag on; the device is then reported as not a
        // development device, with the given scene tag.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true);
        CrashReport.setUserSceneTag(this, 100128);
        CrashReport.setIsDevelopmentDevice(this, false);

        // Overwrites the stored app_version with the running version name on every launch.
        SpUtils.putString("app_version", PacketUtils.getVersionName());


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex has to be installed here, before onCreate runs and before any class from a
        // secondary dex is touched; Tinker is installed after it.
        MultiDex.install(base);

        // 安装tinker
        Beta.installTinker();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only BaseActivity subclasses are tracked; onActivityDestroyed applies the same test, so
        // adds and removes stay paired.
        if (activity instanceof BaseActivity) {
            ActivityManager.get().addActivity(activity);
        }
    }


    /**
     * 判断当前进程是否为主进程
     */
    private static boolean isMainProcess(Application application) {
        // Finds the running process whose pid matches this one and compares its name with the
        // package name. If no entry matches, process stays empty and the result is false.
        int pid = android.os.Process.myPid();
        String process = "";
        for (android.app.ActivityManager.RunningAppProcessInfo procInfo : ((android.app.ActivityManager) application
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                process = procInfo.processName;
            }
        }
        return application.getPackageName().equals(process);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The foreground handler runs only on the change from 0 to 1. Android starts the next
        // activity before it stops the previous one, so going from A to B gives the count 1, then
        // 2, then 1, and no background and foreground pair fires in between.
        if (foregroundActivityCount == 0) {
            onAppBroughtToForeground();
        }
        foregroundActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The background handler runs only when the last started activity stops; for example,
        // pressing home with one activity open takes the count from 1 to 0.
        foregroundActivityCount--;
        if (foregroundActivityCount == 0) {
            onAppBroughtToBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof BaseActivity) {
            ActivityManager.get().removeActivity(activity);
        }
    }

    /**
     * The number of activities between onStart and onStop. It is shared by the lifecycle callbacks
     * and by the home-key receiver, which ignores the key while the count is 0.
     */
    public static int foregroundActivityCount = 0;

    /***
     * 应用进入后台
     */
    private void onAppBroughtToBackground() {
        L.i(TAG, "onAppBroughtToBackground");
        // If audio is playing when the app leaves the foreground, the floating window is stopped
        // and PlayerProcessKeepService is started; onAppBroughtToForeground does the reverse.
        // Exceptions from either service call are swallowed, so the uploads below still run.
        XmPlayerManager playerManager = XmPlayerManager.getInstance(getAppContext());
        if (playerManager.isConnected() && playerManager.isPlaying()) {
            try {
                FlowWindowService.stopMe();
                getAppContext().startService(new Intent(getAppContext(), PlayerProcessKeepService.class));
            } catch (Exception exp) {
            }
        }

        //检查错误日志是否上传
        ErrorManager.get().postErrorLog();
        //检查笔记内容是否上传
        checkNoteDataUpload();
        // When TomatoClockService.tomatoStatus is 1, this undoes the volume change that the
        // foreground handler makes.
        if (TomatoClockService.tomatoStatus == 1) {
            //恢复系统音量
            TomatoClockService.resetSystemVolumn();
        }
    }

    /**
     * Handles only ACTION_CLOSE_SYSTEM_DIALOGS whose reason extra is homekey, and only while an
     * activity is started; every other action falls through to default.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                    String reason = intent.getStringExtra("reason");
                    if (TextUtils.equals(reason, "homekey")) {
                        if (foregroundActivityCount > 0)//应用在前台时，可触发该监听，否者不处理
                            onHomeClick();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 应用切换到前台
     */
    private void onAppBroughtToForeground() {
        L.i(TAG, "onAppBroughtToForeground");
        XmPlayerManager playerManager = XmPlayerManager.getInstance(getAppContext());
        // Playback is moved back here only for a logged-in user, whereas the background handler
        // moves it regardless of login.
        if (AcM.get().isLogin()) {
            if (playerManager.isConnected() && playerManager.isPlaying()) {
                try {
                    FlowWindowService.startMe();
                    getAppContext().stopService(
                            new Intent(getAppContext(), PlayerProcessKeepService.class));
                } catch (Exception exp) {
                }
            }
        }

        //检查错误日志是否上传
        ErrorManager.get().postErrorLog();
        // Pairs with the background handler: with tomatoStatus 1 the volume is muted while the app
        // is visible and restored when it leaves.
        if (TomatoClockService.tomatoStatus == 1) {
            //设置系统音量为静音
            TomatoClockService.setSystemVolumn(false);
        }
        // Runs on every return to the foreground, after the error log upload.
        WebUrlManager.get().checkData();

    }

    /**
     * 监听home按钮事件
     */
    private void onHomeClick() {
        L.i(TAG, "Home Click");
    }

    /**
     * 检查系统是否有未上传的笔记日志，有则上传
     */
    private void checkNoteDataUpload() {
        // Sends all pending reports as one JSON array, and sends nothing when the list is null or
        // empty. uploadSuccess() is called only from onNext, so a failed post never reaches it;
        // errors are otherwise ignored and no disposable is kept.
        final List<Report> reportsList = ReportManager.get().getUploadReportList();
        if (reportsList != null && reportsList.size() > 0) {
            RemoteModel.instance().postNoteData(GsonUtil.toJson(reportsList)).subscribe(new Observer<ResponseBase>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBase responseBase) {
                    ReportManager.get().uploadSuccess();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 加载异步任务类
     */
    private void loadAsyncTask() {
        // Any Throwable raised while loading the class is ignored, so startup continues.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
        }
    }
}
