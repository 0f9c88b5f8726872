/*
 * Settings screen. onCreate restores the voice_read_play_by_wifi toggle from SpUtils and saves
 * every later change. onClick dispatches the bound views by id to web pages, face binding, back,
 * logout or cache cleaning. Cleaning takes the longest path: a storage permission request, a
 * result routed back through PermissionGen, sizing three folders on a HandlerThread, a confirm
 * dialog on the UI thread, then deletion on that same thread. onDestroy drops queued work and
 * stops the thread.
 */
package com.tortelin.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.app.YdjyApplication;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.util.FileUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

@Layout(R.layout.activity_set)
public class SetActivity extends BaseActivity {
    private final static int REQUEST_CODE_PERMISSION_CLEAN_CACHE = 100;


    @Bind(R.id.set_switch_button)
    ToggleButton toggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).titleBar(R.id.cl_actionbar).statusBarColor(R.color.colorPrimary).init();
        findvew();
    }

    private void findvew() {
        // Reads from the "tortelin" preference file and defaults to on when nothing was saved. The
        // listener is attached afterwards, so restoring the state does not write it back.
        if (SpUtils.getBoolean("tortelin", "voice_read_play_by_wifi",true)){
            toggleButton.setToggleOn();
        }else {
            toggleButton.setToggleOff();
        }
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                SpUtils.putBoolean("tortelin", "voice_read_play_by_wifi",on);
            }
        });
    }

    @OnClick({R.id.tv_set_exit, R.id.cl_clear_cache, R.id.cl_about_us, R.id.cl_function_instruct, R.id.cl_user_agreement, R.id.iv_back,
             R.id.cl_bind_with_face})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_bind_with_face:
                VerifieFaceActivity.startMe(this,0,"",0);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cl_clear_cache:
                // Sizing does not start here. It waits until PermissionGen, fed by
                // onRequestPermissionsResult, calls requestPermissionSuccess.
                PermissionGen.with(this).addRequestCode(REQUEST_CODE_PERMISSION_CLEAN_CACHE).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
                break;
            case R.id.cl_about_us:
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(this).title("关于我们").url(WebUrlManager.get().getData().h5_page_me_about_url).straightBack(true));
                break;
            case R.id.cl_user_agreement:
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(this).title("用户协议").url(WebUrlManager.get().getData().h5_page_user_agreement_url).straightBack(true));
                break;
            case R.id.cl_function_instruct:
                // Unlike the two pages above, this one is opened without straightBack(true).
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(this).title("功能介绍").url(WebUrlManager.get().getData().h5_page_parent_version_log_url));
                break;
            case R.id.tv_set_exit:
                // Logout runs loginOut, finishes the tracked activities and only then starts
                // LoginActivity, so finishAllActivity cannot close the new screen.
                final AlertDialog am=new AlertDialog(this).setMsg("确定退出登录？").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AcM.get().loginOut();
                        Intent intent=new Intent(SetActivity.this, LoginActivity.class);
                        ActivityManager.get().finishAllActivity();
                        startActivity(intent);
                    }
                }).setNegativeButton("取消",null);
                am.show();
                am.btn_pos.setTextColor(getResources().getColor(R.color.colorPrimary));
                am.btn_neg.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }

    /**
     * Computes the disk cache size on the worker thread and then shows the clean-cache dialog.
     */
    private void countDiskCacheSize() {
        initCleanCacheThread();
        cleanCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                // Sums the image_cache, photo and voice folders under Config.FILE_PATH into one
                // formatted string; this file I/O stays on the worker thread.
                final String sizeStr = FileUtils.formetFileSize(new File(Config.FILE_PATH + "image_cache/"), new File(Config.FILE_PATH + "photo/"),new File(Config.FILE_PATH + "voice/"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left while the worker was sizing.
                        if (!isFinishing() && !isDestroyed()) showCacheSizeDialog(sizeStr);
                    }
                });
            }
        });

    }

    /**
     * Shared by sizing and cleaning: both post to this one handler, so their tasks run one at a
     * time in posting order.
     */
    HandlerThread cleanCacheThread;
    Handler cleanCacheHandler;

    private void initCleanCacheThread() {
        // Recreates the thread if it was never started or has since quit, for example after
        // cleanThread, so each post lands on a running looper.
        if (cleanCacheThread == null || !cleanCacheThread.isAlive()) {
            cleanCacheThread = new HandlerThread("cleanCacheThread");
            cleanCacheThread.start();
            cleanCacheHandler = new Handler(cleanCacheThread.getLooper());
        }
    }

    private void cleanThread() {
        if (cleanCacheHandler != null) {
            // Pending sizing or cleaning tasks are removed first, so quitting leaves none of them
            // to run after the screen is gone.
            cleanCacheHandler.removeCallbacksAndMessages(null);
        }
        if (cleanCacheThread != null && cleanCacheThread.isAlive()) {
            // quitSafely exists only from API 18; older devices fall back to quit, which discards
            // pending messages at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                cleanCacheThread.quitSafely();
            } else {
                cleanCacheThread.quit();
            }
        }
    }

    private void showCacheSizeDialog(String sizeStr) {
        new AlertDialog(this).setTitle("清理缓存").setMsg("缓存大小为" + sizeStr + ",确定要清理缓存吗？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanDiskCache();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 清理disk缓存
     */
    private void cleanDiskCache() {
        initCleanCacheThread();
        // Glide's clearDiskCache must not run on the main thread, so the whole cleanup goes to the
        // worker; the photo and voice folders are deleted after Glide's cache.
        cleanCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                //清除全部图片缓存
                Glide.get(YdjyApplication.getAppContext()).clearDiskCache();
                //清除photo目录缓存
                FileUtils.deleteFile(new File(Config.FILE_PATH + "photo/"));
                //清除音频缓存
                FileUtils.deleteFile(new File(Config.FILE_PATH + "voice/"));
                To.s("清除缓存成功");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the worker; a sizing result already posted to the UI thread is caught by the
        // finishing check in countDiskCacheSize.
        cleanThread();
    }

    /**
     * 请求清理缓存权限成功
     */
    @PermissionSuccess(requestCode = REQUEST_CODE_PERMISSION_CLEAN_CACHE)
    public void requestPermissionSuccess() {
        countDiskCacheSize();
    }

    /**
     * 请求清理缓存权限失败
     */
    @PermissionFail(requestCode = REQUEST_CODE_PERMISSION_CLEAN_CACHE)
    public void requestPermissionFail() {
        To.s("请授权SD卡读写权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's result to PermissionGen, which calls the annotated success or fail
        // method for request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
