/*
 * Checks the server for a newer Android version, downloads the APK and starts its installation.
 * checkUpdate compares the running version name with the server's and copies the URL, version,
 * update text and type into fields. It then either offers an APK that was already downloaded
 * (through checkLoadedNewApkFile) or posts an upgrade dialog on the top BaseActivity. Choosing to
 * upgrade runs downloadApk, which shows a blocking progress dialog when updateType is 1 and a
 * notification otherwise; choosing to postpone starts a quiet download on Wi-Fi. Completed
 * downloads store the version in preferences so a later check can offer the saved file, and
 * isDownloadingApk is read by several paths to skip work while a download runs.
 */
package com.tortelin.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.tortelin.R;
import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.UpdateVersionResponse;
import com.tortelin.config.Config;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.ContextUtils;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Call;

public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * Volatile so the double-checked locking in get publishes a fully built instance.
     */
    private static volatile UpdateManager instance;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms. lastCheck is set only when a response arrives, so a failed
     * request does not start this interval.
     */
    private final long CHECK_INTERVAL_MILS = 30 * 60 * 1000;// 检测时间间隔必须大于半小时
    /**
     * 5 × 60 × 1000 = 300,000 ms between optional prompts, enforced in checkLoadedNewApkFile.
     */
    private final long INSTALL_REMIND_INTERVAL_MILS = 5 * 60 * 1000;// 安装推荐时间间隔
    /**
     * Preference key for the version name of the last fully downloaded APK. A file on disk counts
     * as complete only when its name matches this value, which excludes a partial file left by an
     * interrupted download.
     */
    private static final String SPKEY_DOWNLOAD_SUCCESS_VERSION = "SPKEY_DOWNLOAD_SUCCESS_VERSION";
    private String apkDownloadUrl = "";
    private String apkVersionName = "";
    private String apkUpdateContent = "";
    /**
     * The value 1 marks a forced upgrade: there is no postpone button, download progress is shown
     * in a blocking dialog, and all activities are closed on cancel or completion. Any other value
     * is treated as optional.
     */
    private int updateType = 0;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * The same id is used to post, refresh and cancel the download notification.
     */
    private final int NOTIFICATION_ID = 133;
    /**
     * Weak references keep the singleton from holding the forced-download views after their
     * activity is gone; every use checks get() for null.
     */
    private WeakReference<ProgressBar> weakProgressBar;
    private WeakReference<AlertDialog> weakAlertDialog;
    private long lastCheck = 0;
    private long lastInstallRemind = 0;
    /**
     * Becomes true only when the user postpones and is never reset. Until then downLoadApkSlient
     * does nothing, so autoDown in checkLoadedNewApkFile has no effect before the first postpone.
     */
    private boolean allowDownloadApkSilent = false;//允许下次再说下载

    /**
     * Marker type. Forced downloads pass an instance to HttpUtils, and the cancel button cancels
     * requests tagged with this class's name.
     */
    class DownloadApk implements HttpUtils.HttpFrom{}

    /**
     * Set before either download starts and cleared in each cancel, error and success callback.
     */
    private boolean isDownloadingApk = false;//是否正在下载apk，静默下载也算下载

    private UpdateManager() {
    }

    public static UpdateManager get() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }


    public void checkUpdate() {
        long curTime = System.currentTimeMillis();
        // The first call always passes because lastCheck starts at 0.
        if (curTime - lastCheck < CHECK_INTERVAL_MILS) return;
        RemoteModel.instance().getVersionUpdateInfo().subscribe(new Observer<UpdateVersionResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UpdateVersionResponse response) {
                final long currentTime = System.currentTimeMillis();
                lastCheck = currentTime;
                // Debug builds compare against a configured version name instead of the installed
                // package's.
                String curName = Config.buildType == Config.BuildType.DEBUG ? Config.DEBUG_VERSION_NAME : PacketUtils.getVersionName();
                // Stops when the response is unusable or the server version is not newer. For
                // example, compareVersion("2.3.1", "2.3.0") is positive, so no prompt appears.
                if(response == null || response.code != 100 || response.data == null
                        || StringUtils.isEmpty(response.data.androidAppVersion)
                        || StringUtils.isEmpty(response.data.androidDownloadUrl)
                        || compareVersion(curName, response.data.androidAppVersion) >= 0) {
                    return;
                }
                apkVersionName = response.data.androidAppVersion;
                apkDownloadUrl = response.data.androidDownloadUrl;
                updateType = response.data.androidUpgradeType;
                apkUpdateContent = response.data.androidUpdateContent;

                // Resets the throttle so the next checkUpdate asks the server again instead of
                // waiting 30 minutes.
                if(updateType == 1)lastCheck = 0;
                //检测是否已经下载过并提示安装，如果未下载也不再下载只记录地址
                if(checkLoadedNewApkFile(false))return;
                final Activity activity = ActivityManager.get().getTopActivity();
                if(activity == null || !(activity instanceof BaseActivity) || activity.isFinishing())return;
                // A forced update still prompts even while a quiet download is running.
                if(updateType != 1 && isDownloadingApk)return;//正在下载且非强制更新 就不管了

                ((BaseActivity)activity).h.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog alertDialog = new AlertDialog(activity)
                                    .setTitle("有新的版本V" + response.data.androidAppVersion)
                                    .setMsg(response.data.androidUpdateContent)
                                    .setContentGravity(StringUtils.isEmpty(response.data.androidUpdateContent) ? Gravity.CENTER : Gravity.LEFT)
                                    .setPositiveButton("马上升级", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            To.s("下载中");
                                            downloadApk();
                                        }
                                    })
                                    .setCancelable(false);
                            alertDialog.txt_msg.setLineSpacing(DensityUtils.dp2px(6), 1);
                            // Only optional updates get the postpone button, which enables quiet
                            // downloading and tries to start it at once.
                            if (updateType != 1) {
                                alertDialog.setNegativeButton("下次再说", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        allowDownloadApkSilent = true;
                                        downLoadApkSlient();
                                    }
                                });
                            }
                            alertDialog.show();
                            // Only optional prompts start the 5-minute quiet period checked by
                            // checkLoadedNewApkFile.
                            if(updateType != 1)lastInstallRemind = currentTime;//更新
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }



    /**
     * Downloads to Config.FILE_PATH + "apk/<version>.apk" and returns without action when the URL
     * or version is empty. It does not check isDownloadingApk itself.
     */
    private void downloadApk() {
        if(StringUtils.isEmpty(apkDownloadUrl) || StringUtils.isEmpty(apkVersionName))
            return;
        if (updateType == 1) {
            final Activity activity = ActivityManager.get().getTopActivity();
            // When there is no usable activity, a forced download still runs but without a
            // progress dialog.
            if(activity != null && activity instanceof BaseActivity && !activity.isFinishing()) {
                ProgressBar progressBar = (ProgressBar) LayoutInflater.from(activity).inflate(R.layout.progressbar_voice_note_upload, null);
                AlertDialog alertDialog = new AlertDialog(activity).setTitle("正在下载...")
                        .setCustomView(progressBar)
                        .setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancelling aborts the tagged request and then closes every
                                // activity, so a forced update cannot be skipped.
                                OkHttpUtils.getInstance().cancelTag(DownloadApk.class.getName());
                                ActivityManager.get().finishAllActivity();
                            }
                        })
                        .setCancelable(false).show();
                weakProgressBar = new WeakReference<>(progressBar);
                weakAlertDialog = new WeakReference<>(alertDialog);
            }
        } else {
            showNotification();
        }

        isDownloadingApk = true;
        // The DownloadApk marker is passed only for forced downloads, which makes only those
        // cancellable by tag.
        HttpUtils.getInstance().doGet(updateType == 1 ? new DownloadApk() : null, apkDownloadUrl, new FileCallBack(Config.FILE_PATH + "apk/", apkVersionName + ".apk") {
            @Override
            public void onCanceled(Call call, Exception e, int id) {
                isDownloadingApk = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                L.e(TAG, e);
                isDownloadingApk = false;
                if (updateType != 1) {
                    notificationManager.cancel(NOTIFICATION_ID);
                    notification = null;
                    // For optional downloads, a toast is shown when the network is down; otherwise
                    // the URL is handed to the browser.
                    if (NetworkUtils.isNetBreak() || StringUtils.isEmpty(apkDownloadUrl)) {
                        To.s("下载错误，请至应用商店更新");
                    } else {
                        ContextUtils.switchToBrowserDownload(apkDownloadUrl);
                    }
                } else if(weakAlertDialog != null && weakAlertDialog.get() != null) {
                    weakAlertDialog.get().dialog.dismiss();
                    try {
                        new AlertDialog(weakAlertDialog.get().dialog.getContext()).setTitle("下载错误")
                                .setMsg(isPermissionShort() ? "请检查SD卡读写权限是否授予或至应用商店更新" : "请使用浏览器或至应用商店更新")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityManager.get().finishAllActivity();
                                        if(!StringUtils.isEmpty(apkDownloadUrl))
                                            ContextUtils.switchToBrowserDownload(apkDownloadUrl);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } catch(Exception ee) {
                        To.s("下载错误，请至应用商店更新");
                    }
                } else {
                    To.s("下载错误，请至应用商店更新");
                }
            }

            @Override
            public void inProgress(int progress, long total, int id) {
                // Updates only at multiples of 5 to limit UI and notification refreshes; for
                // example, 37 is skipped and 40 is shown.
                if (progress % 5 == 0) {
                    if (updateType == 1) {
                        if(weakProgressBar != null && weakProgressBar.get() != null)
                            weakProgressBar.get().setProgress(progress);
                    } else {
                        updateNotification(progress);
                    }
                }
            }

            @Override
            public void onResponse(File file, int id) throws Exception {
                isDownloadingApk = false;
                // Recorded before installing, so a later checkLoadedNewApkFile can still offer the
                // file if the installation is abandoned.
                SpUtils.putString(SPKEY_DOWNLOAD_SUCCESS_VERSION, apkVersionName);
                if (updateType == 1) {
                    if(weakAlertDialog != null && weakAlertDialog.get() != null) {
                        weakAlertDialog.get().dialog.dismiss();
                        // Activities are closed only when the progress dialog is still referenced;
                        // installation starts either way.
                        ActivityManager.get().finishAllActivity();
                    }
                } else {
                    notificationManager.cancel(NOTIFICATION_ID);
                    notification = null;
                }
                try {
                    installApk(file);
                } catch (Exception e) {
                    To.s("下载错误，请至应用商店更新");
                }
            }
        }, null);
    }

    /**
     * When PacketUtils.installApk reports failure and the file exists, the user is told which
     * folder to open. A dialog is used if there is a top activity; otherwise, or if the dialog
     * throws, a toast is shown.
     */
    private void installApk(@NonNull File file) {
        if (file == null) return;
        if(!PacketUtils.installApk(file.getAbsolutePath())){
            Activity topActivity = ActivityManager.get().getTopActivity();
            if(file != null && file.exists() && !StringUtils.isEmpty(file.getAbsolutePath())) {
                // The external-storage root is stripped to give a shorter path; for example,
                // /storage/emulated/0/app/apk/2.4.0.apk becomes /app/apk/2.4.0.apk.
                String path = file.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
                try {
                   if(topActivity == null)throw new NullPointerException();
                    new AlertDialog(topActivity).setTitle("apk安装错误")
                            .setMsg("请至"+path+"目录下点击安装")
                            .show();
                } catch (Exception e) {
                    To.s("请至"+path+"目录下点击安装");
                }
            }
        }
    }

    private void showNotification() {
        notificationManager = (NotificationManager) YdjyApplication.getAppContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Uses the public icon and contentView fields with a custom layout. updateNotification
        // relies on this object and skips its work once the object is set to null.
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.contentView = new RemoteViews(PacketUtils.getPackageInfo().packageName, R.layout.layout_notification_update);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Sets the percentage text and a progress bar with a maximum of 100, then re-posts under the
     * same id so the existing notification is replaced.
     */
    private void updateNotification(int progress) {
        if (notification != null) {
            notification.contentView.setTextViewText(R.id.notify_updata_values_tv, progress + "%");
            notification.contentView.setProgressBar(R.id.notify_updata_progress, 100, progress, false);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }


    /**
     * 检测是否已经下载完成apk文件，并安装
     */
    public boolean checkLoadedNewApkFile(boolean autoDown) {
        // Returns true when the file for the known version exists, no download is running and the
        // stored version matches. In that case a dialog appears only if there is a top activity
        // and more than 5 minutes have passed since the last optional prompt. In every other case
        // it returns false and, with autoDown set, tries a quiet download.
        if(StringUtils.isEmpty(apkDownloadUrl) || StringUtils.isEmpty(apkVersionName))
            return false;
        final File apkFile = new File(Config.FILE_PATH + "apk/" + apkVersionName + ".apk");
        if(apkFile.exists() && !isDownloadingApk
                && SpUtils.getString(SPKEY_DOWNLOAD_SUCCESS_VERSION, "").equals(apkVersionName)) {
            Activity topActivity = ActivityManager.get().getTopActivity();
            final long curTime = System.currentTimeMillis();
            // For example, a prompt at time t followed by a call at t + 4 minutes returns true
            // without showing anything.
            if(topActivity == null || curTime - lastInstallRemind <= INSTALL_REMIND_INTERVAL_MILS) return true;//提示安装间隔太短
            try {
                // The update text, when present, is appended after a blank line.
                String apkUpdateContentRealy = !StringUtils.isEmpty(apkUpdateContent) ? "新版本悦读家园已在WIFI环境下载完成，是否立即安装更新？\n\n" + apkUpdateContent : "新版本悦读家园已在WIFI环境下载完成，是否立即安装更新？";
                AlertDialog alertDialog = new AlertDialog(topActivity)
                        .setTitle("新版本下载完成(V" + apkVersionName + ")")
                        .setMsg(apkUpdateContentRealy)
                        .setContentGravity(Gravity.LEFT)
                        .setPositiveButton("立即安装", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                installApk(apkFile);
                                // For a forced update, every activity is closed after the install
                                // is launched.
                                if (updateType == 1) {
                                    ActivityManager.get().finishAllActivity();
                                }
                            }
                        }).setCancelable(false);
                // Optional updates get a postpone button that has no action of its own.
                if(updateType != 1)alertDialog.setNegativeButton("下次再说", null);
                alertDialog.show();
                if(updateType != 1)lastInstallRemind = curTime;//更新
            } catch(Exception e){

            }
            return true;
        }else if(autoDown){
            downLoadApkSlient();
        }
        return false;
    }

    /**
     * Runs only after a postpone, on Wi-Fi, with a known URL and version and no other download
     * running. It shows no UI, ignores failures, and on success only records the version so
     * checkLoadedNewApkFile can offer the file later.
     */
    private void downLoadApkSlient() {
        if (allowDownloadApkSilent
                && NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI
                && !StringUtils.isEmpty(apkDownloadUrl)
                && !StringUtils.isEmpty(apkVersionName)
                && !isDownloadingApk) {
            isDownloadingApk = true;
            HttpUtils.getInstance().doGet(null, apkDownloadUrl, new FileCallBack(Config.FILE_PATH + "apk/", apkVersionName + ".apk") {
                @Override
                public void onCanceled(Call call, Exception e, int id) {
                    isDownloadingApk = false;
                }

                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                    isDownloadingApk = false;
                }

                @Override
                public void onResponse(File file, int id) throws Exception {
                    isDownloadingApk = false;
                    SpUtils.putString(SPKEY_DOWNLOAD_SUCCESS_VERSION, apkVersionName);
                }
            }, null);
        }
    }


    /**
     * Splits both versions on dots, strips non-digits and leading zeros, then compares each part
     * first by length and then as text. This orders numbers of any size without parsing them. For
     * example, "2.10" against "2.9" gives "10" longer than "9", a positive result. A missing part
     * counts as an empty string, the same as zero, so "1.0" equals "1". Only the sign of the
     * result is meaningful.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            String y = i < pb.length ? pb[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * 高版本Android 6.0 需要权限管理
     */
    private boolean isPermissionShort(){
        // Below API 23, permissions are granted at install time, so nothing can be missing.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = YdjyApplication.getAppContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result != PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }
}
