/*
 * Runs the launch screen: it applies ImmersionBar, resets two stored flags and then either shows a
 * privacy consent dialog or asks for write access to external storage. Whatever the permission
 * outcome, scheduleGoNext waits 500 ms, or 2500 ms on the first launch of a version code, before
 * goNext runs. goNext may clear caches for certain version codes, then routes to the guide, the
 * login screen or MainActivity. Each route finishes this activity. The choices rest on
 * SharedPreferences flags read through SpUtils, SpMethod and AcM.
 */
package com.tortelin.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.AcM;
import com.tortelin.manager.MediaGuideManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.util.CleanUtils;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

@Layout(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * The version code is part of the key, so every new version code starts with its own unset
     * flag. For example, version 2200 reads "IS_FIRST_USE_THIS_VERSION2200", which defaults to
     * true.
     */
    private final String SP_KEY_IS_FIRST_USE_THIS_VERSION = "IS_FIRST_USE_THIS_VERSION" + PacketUtils.getVersionCode();
    private static final int REQUEST_CODE_PERMISSION_SD = 100;
    /**
     * Delay in milliseconds before goNext runs. It is raised to 2500 only on the first launch of a
     * version code.
     */
    private long splash_time = 500;

    /**
     * Records the result of the storage permission request and is set by both permission
     * callbacks.
     */
    private boolean haveWriteStoragePen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at once, so
        // the startup flow does not start again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        ImmersionBar.with(this).init();
        SpUtils.putBoolean("is_from_tomato_choice_book", false);
        SpUtils.putBoolean("is_from_tomato_to_clock", false);
        h.post(new Runnable() {
            @Override
            public void run() {
                // 用户隐私授权
                if (SpUtils.getBoolean("UserPrivacy", "shouldShowUserPrivacy", true)) {
                    showUserPrivacyDialog();
                }
                else {
                    // 自定义动态权限管理
                    PermissionGen.with(SplashActivity.this)
                            .addRequestCode(REQUEST_CODE_PERMISSION_SD)
                            .permissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).request();
                }
            }
        });

    }

    @Override
    protected void initState() {
        // do nothing
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls the @PermissionSuccess or @PermissionFail
        // method whose requestCode matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQUEST_CODE_PERMISSION_SD)
    public void requestPermissionSuccess() {
        haveWriteStoragePen = true;

        // 授权成功检查内存分区
        MediaGuideManager.get().checkGuide(this);
        // The success and failure callbacks both end in scheduleGoNext, so navigation goes on
        // whether or not access was granted.
        scheduleGoNext();
    }

    @PermissionFail(requestCode = REQUEST_CODE_PERMISSION_SD)
    public void requestPermissionFail() {
        haveWriteStoragePen = false;
        To.s("亲~读写内存还未授权哦~部分功能可能无法使用");
        scheduleGoNext();
    }

    private void scheduleGoNext() {
        // App更新之后第一次打开，等待2.5s
        if (SpUtils.getBoolean(SP_KEY_IS_FIRST_USE_THIS_VERSION, true)) {
            splash_time = 2500;
            SpUtils.putBoolean(SP_KEY_IS_FIRST_USE_THIS_VERSION, false);
        }
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                goNext();
            }
        }, splash_time);
    }

    private void goNext() {
        // 版本控制：清空缓存
        if (SpUtils.getSharedPreferences("clean_cache").getBoolean("init_clean", true) && PacketUtils
                .getVersionCode() >= 2110 && PacketUtils.getVersionCode() <= 2220) {
            CleanUtils.cleanInternalCache();
            CleanUtils.cleanExternalCache();
            CleanUtils.cleanInternalDbs();
            CleanUtils.cleanInternalFiles();
            CleanUtils.cleanInternalSp();
            SpUtils.getSharedPreferences("clean_cache").edit().putBoolean("init_clean", false).apply();
        }

        // The checks run in a fixed order: the guide first, then login, then the main screen. A
        // user who has not seen this version's guide goes to the guide even when already logged
        // in.
        if (SpMethod.getFirst("2.0_firstguideData" + PacketUtils.getVersionCode())) {
            // 版本控制：清空缓存数据
            if (com.tortelin.util.PacketUtils.getVersionCode() == 2108) {
                AcM.get().cleanUser();
            }
            goGuide();
        }
        // 登录
        else if (!AcM.get().isLogin()) {
            goLogin();
        }
        else {
            // 检查分区使用情况
            MediaGuideManager.get().checkShowMedia();

            System.currentTimeMillis();
            goMain();
        }
    }

    private void goGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goAdvertisment() {
        Intent intent = new Intent(this, AdvertisementActivity.class);
        startActivity(intent);
        finish();
    }

    private void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("EXTRA_NEED_REFRESH_USER", true);
        startActivity(intent);
        finish();
    }

    private void showUserPrivacyDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_user_privacy, null);
        dialogView.findViewById(R.id.tvUserPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The link is disabled for 2 seconds so that repeated taps do not open the
                // agreement page more than once.
                v.setEnabled(false);
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(SplashActivity.this)
                                              .title("用户协议")
                                            .url(WebUrlManager.get().getData().h5_page_user_agreement_url)); // 用户协议
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 2000);
            }
        });

        new AlertDialog(this)
                .setTitle("隐私保护说明")
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel is handled like a denied permission. A toast is shown and
                        // navigation goes on without a permission request, and the consent flag
                        // stays true, so the dialog appears again on the next launch.
                        requestPermissionFail();
                    }

                })
                .setPositiveButton("同意申请", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The flag is stored before the request is made, so later launches skip
                        // the dialog and go straight to the permission request.
                        SpUtils.putBoolean("UserPrivacy","shouldShowUserPrivacy", false);

                        // 自定义动态权限管理
                        PermissionGen.with(SplashActivity.this)
                                .addRequestCode(REQUEST_CODE_PERMISSION_SD)
                                .permissions(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ).request();

                    }

                })
                .setCustomView(dialogView)
                .show();
    }

}
