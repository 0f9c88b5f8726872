/*
 * Installs a crash handler and buffers crash reports for later upload. Building the singleton
 * makes it the default handler for uncaught exceptions in every thread. On a crash it builds a
 * report from cached device and build details plus the stack traces, writes it to a dated file and
 * appends it to a size-capped preference buffer. It then closes all activities, shows a toast,
 * waits two seconds and exits. postErrorLog later sends the buffer and clears it only when the
 * server answers code 100. get() must run early, because only construction installs the handler.
 */
package com.tortelin.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.ResponseBase;
import com.tortelin.config.Config;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.FileUtils;
import com.tortelin.util.L;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.ProcessUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.ThreadUtils;
import com.tortelin.util.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * crash管理类
 */
public class ErrorManager implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashManager";

    private static final String PREFERENCE_NAME = "CrashLog";
    private static final String PREFERENCE_KEY_UPLOAD_CRASH = "waitingUploadCrash";

    private static final String CRASH_TIP = "抱歉，程序出现异常，即将退出";
    /**
     * Character cap on the preference buffer; each append drops at most one oldest report to get
     * back under it.
     */
    private static final int CACHE_CRASH_LOG_MAX_LENGTH = 20000;

    /**
     * Root folder for crash files; each day gets its own subfolder named with the current date.
     */
    private final String CRASH_SAVE_PATH = Config.FILE_PATH + "crash/";
    /**
     * Separator written after every buffered report; trimming cuts at its first occurrence to drop
     * the oldest report.
     */
    private static final String BREAK_LINE = "---end---\n\n\n";

    /**
     * Filled on the first collectDeviceInfo call and reused afterwards, even if that first
     * collection was partial.
     */
    private Map<String, String> deviceInfo;

    /**
     * Set before an upload starts and cleared in onNext or onError, so repeated postErrorLog calls
     * never start a second request while one is pending.
     */
    private boolean isUploadingCrashLog = false;

    /**
     * 单例模式
     */
    private static volatile ErrorManager instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ErrorManager get() {
        if (instance == null) {
            synchronized (ErrorManager.class) {
                if (instance == null) {
                    instance = new ErrorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any previously set default handler is replaced and never called, so every uncaught exception
     * ends in handleException.
     */
    private ErrorManager() {
        // 将自身设置为异常处理器类
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Runs on the thread that threw; the thread itself is not recorded in the report.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleException(e);
    }

    /**
     * 处理错误信息
     */
    private void handleException(Throwable ex) {
        if (ex == null) {
            return;
        }
        L.e("crash", ex);

        // The report is built once and then used by both the file and the preference store.
        String crash = getExceptionInfo(ex, collectDeviceInfo());

        // 保存错误日志到文件中
        saveCrashInfo2File(crash);
        saveErrorInfo2Preference(crash);

        //取消当前Activity，结束所有子Activity，实现全局退出效果
        ActivityManager.get().finishAllActivity();
        //退出当前应用
        showToast();
        // Gives the toast thread time to show its message before the process is killed.
        ThreadUtils.sleep(2000);
        // Exits with status 1 instead of returning, so the default system crash handling never
        // runs.
        System.exit(1);
    }

    /**
     * On the first call it collects the version name and code, device id and SDK level, then every
     * declared field of Build by reflection, keyed by field name. A failed package lookup is
     * logged and the Build fields are still collected. A field whose read throws, for example
     * because its value is null, is skipped.
     */
    public Map<String, String> collectDeviceInfo() {

        if (deviceInfo != null) {
            return deviceInfo;
        }

        Map<String, String> infos = new HashMap<>();
        try {

            Context context = YdjyApplication.getAppContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                // A missing version name is stored as the literal text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }

            infos.put("device_id", DeviceUtils.getDeviceId());
            infos.put("android SDK", Build.VERSION.SDK_INT + "");
        } catch (Exception e) {
            L.e(TAG, "an error occured when collect package info", e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                L.e(TAG, "an error occured when collect crash info", e);
            }
        }

        deviceInfo = infos;
        return infos;
    }

    /**
     * Writes one key=value line per device entry, in HashMap iteration order, then the trace of
     * ex. Each cause in the chain is then printed again as its own full trace. A null map gives
     * only the traces.
     */
    public String getExceptionInfo(@NonNull Throwable ex, @Nullable Map<String, String> deviceInfo) {
        if (ex == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        if (deviceInfo != null) {
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        return sb.toString();
    }

    /**
     * Writes each report to a file named after the crash time, inside that day's folder; failures
     * are only logged so the crash path keeps going.
     */
    private void saveCrashInfo2File(String ex) {
        if (StringUtils.isEmpty(ex)) {
            return;
        }
        try {
            String fileName = "crash-" + TimeUtils.getCurrentTimeStr(TimeUtils.TimeFormat.HH_MM_SS)
                    + ".txt";
            String path = CRASH_SAVE_PATH + TimeUtils.getCurrentTimeStr(TimeUtils.TimeFormat.YYYY_MM_DD) + "/";
            FileUtils.writeFileData(path, fileName, ex, false);
        } catch (Exception e) {
            L.e(TAG, "an error occured while writing file...", e);
        }
    }

    /**
     * Appends the report plus separator to the pending-upload buffer. Nothing is stored when
     * L.isPrintLog() is true or the text fails the UTF-8 check. Example: a buffer of 19,900
     * characters plus a 500-character report gives 20,400 characters, which is over 20,000, so
     * everything up to and including the first separator is removed.
     */
    public void saveErrorInfo2Preference(String crash) {
        if (StringUtils.isEmpty(crash)) {
            return;
        }
        if (L.isPrintLog()) {
            return;
        }
        if (!StringUtils.checkUtf8Encode(crash)) {
            return;
        }
        String crashLog = SpUtils.getString(PREFERENCE_NAME, PREFERENCE_KEY_UPLOAD_CRASH, "");
        StringBuilder builder = new StringBuilder(crashLog);
        builder.append(crash);
        builder.append(BREAK_LINE);
        crashLog = builder.toString();
        // 超出缓存上限时丢弃最早的一条日志
        if (crashLog.length() > CACHE_CRASH_LOG_MAX_LENGTH) {
            // indexOf cannot return -1 here, because the new report was just followed by a
            // separator.
            crashLog = crashLog.substring(crashLog.indexOf(BREAK_LINE) + BREAK_LINE.length());
        }
        SpUtils.putString(PREFERENCE_NAME, PREFERENCE_KEY_UPLOAD_CRASH, crashLog);
    }

    /**
     * A Toast needs a Looper on its thread, so a new thread prepares one and loops until
     * System.exit ends the process. Only the main process shows it.
     */
    private void showToast() {
        // Toast 显示需要出现在一个线程的消息队列中
        if (ProcessUtils.inMainProcess()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        Context context = YdjyApplication.getAppContext();
                        Toast.makeText(context, CRASH_TIP, Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    } catch (Exception ignored) {

                    }
                }
            }).start();
        }
    }

    /**
     * Sends the whole buffer with the app version name. The request runs on the io scheduler and
     * its results arrive on the main thread.
     */
    public void postErrorLog() {
        if (isUploadingCrashLog) {
            return;
        }
        String content = SpUtils.getString(PREFERENCE_NAME, PREFERENCE_KEY_UPLOAD_CRASH, "");
        if (StringUtils.isEmpty(content)) {
            return;
        }
        L.i(TAG, "检查到需要上传的崩溃日志，开始上传");
        isUploadingCrashLog = true;
        RemoteModel.instance().postCrashLog(content, PacketUtils.getVersionName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBase value) {
                        isUploadingCrashLog = false;
                        // Only code 100 clears the buffer; any other code or an error keeps it for
                        // the next call.
                        if (value.code == 100) {
                            L.i(TAG, "崩溃日志提交成功");
                            SpUtils.putString(PREFERENCE_NAME, PREFERENCE_KEY_UPLOAD_CRASH, "");
                        } else {
                            L.e(TAG, "崩溃日志提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(TAG, "崩溃日志提交失败");
                        isUploadingCrashLog = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
