/*
 * Shows a floating, animated music-playing icon in the bottom-right corner over other apps for as
 * long as this service lives. startMe and stopMe start and stop it through the application
 * context. onCreate builds and adds the window, and onDestroy removes it. Tapping the icon opens
 * the voice reading screen for the saved voice and stops the service, which in turn removes the
 * window.
 */
package com.tortelin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tortelin.R;
import com.tortelin.app.YdjyApplication;
import com.tortelin.ui.VoiceReadActivity;
import com.tortelin.util.L;
import com.tortelin.util.SpUtils;

public class FlowWindowService extends Service {

    private WindowManager windowManager;
    private View windowView;
    private static final String TAG = "FlowWindowService";
    private AnimationDrawable animationDrawable;

    /**
     * Using the application context lets any caller start it; a repeat start on a running service
     * does not rerun onCreate, so only one window is added.
     */
    public static void startMe() {
        YdjyApplication.getAppContext().startService(new Intent(YdjyApplication.getAppContext(), FlowWindowService.class));
    }

    public static void stopMe() {
        YdjyApplication.getAppContext().stopService(new Intent(YdjyApplication.getAppContext(), FlowWindowService.class));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        L.i(TAG,"onCreate");
        // Building the window here rather than in onStartCommand keeps repeated starts from
        // stacking windows.
        showFlowWindow();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        L.i(TAG,"onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i(TAG,"onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i(TAG,"onDestroy");
        // Both fields stay null if showFlowWindow never ran; removeView throws if addView had
        // failed, so that error is swallowed.
        if (null != windowManager && null != windowView) {
            try {
                windowManager.removeView(windowView);
            } catch (Exception ignore) {
            }
        }
    }

    public void showFlowWindow(){
        L.i(TAG,"showFlowWindow");
        //创建了WindowManager对象
        windowManager = (WindowManager) getApplication().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_item_music_playing_view, null);
        ImageView ivMusicPlayType = (ImageView) this.windowView.findViewById(R.id.iv_music_playing_type);
        ivMusicPlayType.setImageResource(R.drawable.pop_music_playing_animation);
        // The cast holds only because the drawable set just above is an animation; start begins
        // its frame loop.
        animationDrawable = (AnimationDrawable) ivMusicPlayType.getDrawable();
        animationDrawable.start();
        //设置LayoutParam
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Window type is chosen by API level: toast below 23, system alert from 23 to 25, and
        // application overlay from 26, where it is the only overlay type allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        //设置了窗口图片格式
        layoutParams.format = 1;
        //FLAG_NOT_FOCUSABLE  不能获得按键输入焦点
        layoutParams.flags = 8;
        //调整悬浮窗口至右下角
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        //相对右下角的偏移
        layoutParams.x = 20;
        layoutParams.y = 170;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ivMusicPlayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开播放声音界面
                String choosevoiceId = SpUtils.getString("tortelin", "choosevoice_id", "");
                String choosevoiceIcon = SpUtils.getString("tortelin", "choosevoice_icon_sp","");
                // Only the id "0" is skipped, so an empty id still opens the screen; stopSelf then
                // leads to onDestroy, which removes this window.
                if(!"0".equals(choosevoiceId)) {
                    VoiceReadActivity.startMeInNewTask(choosevoiceId, choosevoiceIcon);
                    FlowWindowService.this.stopSelf();
                }
            }
        });

        try {
            // addView can throw, for example without overlay permission; the error is logged and
            // the service keeps running with no window shown.
            windowManager.addView(windowView, layoutParams);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

}
