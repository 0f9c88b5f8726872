/*
 * Splash ad screen shown before MainActivity. It reads a cached media guide and goes straight on
 * if storage permission is denied, there is no usable data, or the current time is outside the
 * ad's period. Image ads show the saved file with a countdown driven by handler messages. Video
 * ads play a local .mp4 file and continue when playback completes. Tapping the countdown skips the
 * ad, and every exit path goes through startMain.
 */
package com.tortelin.ui;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.MediaGuideResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.util.IntentBuilder;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.L;
import com.tortelin.util.SpMethod;
import com.tortelin.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import kr.co.namee.permissiongen.internal.Utils;

@Layout(value = R.layout.activity_advertisement,isSwipeBack = false)
public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_down_count)
    TextView  tv_down_count;
    @Bind(R.id.iv_advertisement_bg)
    ImageView iv_advertisement_bg;
    @Bind(R.id.video_view)
    VideoView videoView;
    /**
     * Seconds shown on the countdown. The image branch resets it before starting.
     */
    private int remainTimeSec = 5;
    /**
     * Handler message code for one countdown tick.
     */
    private final int WHAT_COUNT_DOWN = 111;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The runtime permission check runs only on API 23 and up. Any denied permission skips the
        // ad.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> deniedPermissions = Utils.findDeniedPermissions(this, PERMISSIONS);
            if (deniedPermissions.size() > 0) {
                startMain();//没有存储权限，直接启动首页
                return;
            }
        }
        //获取展示数据
        final MediaGuideResponse mediaGuideResponse = SpMethod.getMediaGuide();
        //获取当前系统时间
        final long currentTimeMillis = System.currentTimeMillis();
        // The period bounds are compared with System.currentTimeMillis(), so they are epoch
        // milliseconds. A time equal to either bound counts as outside the period.
        if (mediaGuideResponse == null
                || mediaGuideResponse.data == null
                || StringUtils.isEmpty(mediaGuideResponse.data.fileSavePath)
                || currentTimeMillis <= mediaGuideResponse.data.periodBeginDate
                || currentTimeMillis >= mediaGuideResponse.data.periodEndDate) {
            //没有展示的广告
            startMain();
        } else {
            //判断资源类型
            switch (mediaGuideResponse.data.fileType) {
                case MediaGuideResponse.MEDIA_TYPE_IMAGE: {//图片
                    //初始化剩余时间，生产版5，开发版1
                    remainTimeSec = Config.buildType == Config.BuildType.DEBUG ? 1 : 5;
                    // The seconds and the label go on two lines. The helper is given the label and
                    // 12 for it.
                    CharSequenceUtils.setDiffSizeText(remainTimeSec + "\n跳过", tv_down_count, "跳过", 12);
                    videoView.setVisibility(View.GONE);//隐藏视频，展示广告
                    ImageLoader.load(new File(mediaGuideResponse.data.fileSavePath), iv_advertisement_bg);
                    //启动倒计时
                    h.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
                }
                break;
                case MediaGuideResponse.MEDIA_TYPE_VIDEO: {//视频
                    videoView.setVisibility(View.VISIBLE);
                    // The completion listener is set before playback starts, so the end of the
                    // video always leads to startMain.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            startMain();//播放广告完毕后，跳转首页
                        }
                    });
                    videoView.setVideoURI(Uri.parse(mediaGuideResponse.data.fileSavePath));
                    try {
                        File file = new File(mediaGuideResponse.data.fileSavePath);
                        // A missing file or a path not ending in the lowercase ".mp4" throws. The
                        // catch logs the error and skips the ad.
                        if (!file.exists())
                            throw new FileNotFoundException();
                        if (mediaGuideResponse.data.fileSavePath.endsWith(".mp4")) {
                            videoView.start();//开始播放广告
                        } else {
                            throw new RuntimeException("视频格式不支持");
                        }
                    } catch (Exception e) {
                        L.e(TAG, e);
                        startMain();
                    }
                }
                break;
            }
        }

    }

    /**
     * Wraps the base context so that the "audio" system service comes from the application
     * context. Every other service name goes to the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                return "audio".equals(name) ? getApplicationContext().getSystemService(name) : super.getSystemService(name);
            }
        });
    }

    /**
     * Replaces the base class's window setup. On KitKat and up, it only adds translucent
     * navigation.
     */
    @Override
    protected void initState() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Each tick draws the current value, leaves at 0, and otherwise decrements and schedules the
     * next tick one second later.
     */
    @Override
    protected void onHandleMsg(Message msg) {
        if (msg.what == WHAT_COUNT_DOWN) {
            CharSequenceUtils.setDiffSizeText(remainTimeSec + "\n跳过", tv_down_count, "跳过", 12);
            if (remainTimeSec == 0) {
                //跳转主页
                startMain();
                return;
            }
            remainTimeSec--;
            h.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
        }
    }

    /**
     * Opens MainActivity with EXTRA_NEED_REFRESH_USER set to true. finish() then takes the ad
     * screen off the back stack.
     */
    private void startMain() {
        startActivity(new IntentBuilder(AdvertisementActivity.this, MainActivity.class)
                .put("EXTRA_NEED_REFRESH_USER", true)
                .build());
        finish();
    }


    /**
     * Removing every pending handler message stops the countdown, so it cannot call startMain a
     * second time after this skip.
     */
    @Override
    @OnClick(R.id.tv_down_count)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_down_count) {
            if (videoView.isPlaying())
                videoView.pause();//暂停播放视频
            h.removeCallbacksAndMessages(null);//停止倒计时
            startMain();//启动首页
        }
    }
}
