/*
 * Plays the tracks of an audio album through the Ximalaya player SDK and shows the play time, a
 * circular seek bar, a rotating cover and a selectable track list. onCreate sets up the SDK and
 * player, then either picks up the album the player is already playing or requests the album's
 * first page of tracks, with a batch lookup by id as the fallback. The request callbacks fill
 * trackList and post message 100 to onHandleMsg, which starts playback at playingPos. Player, ad
 * and connection events arrive through static listener classes that hold the activity weakly and
 * update the buttons, seek bar, animator and playingPos. When the screen is destroyed while audio
 * is playing, playback moves to a floating window service; otherwise the player is released.
 */
package com.tortelin.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.tortelin.R;
import com.tortelin.app.YdjyApplication;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.service.FlowWindowService;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.RequestCode;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.CircularSeekBar;
import com.tortelin.view.DividerDecoration;
import com.tortelin.view.dialog.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:   有声阅读播放界面
 */
@Layout(R.layout.activity_voiceread)
public class VoiceReadActivity extends BaseActivity {
    //  图片轮转动画
    private ObjectAnimator manimator;

    //  绘本信息
    private static final String EXTRA_AUDIO_ID = "EXTRA_AUDIO_ID";
    /**
     * Shown when a successful response still leaves trackList empty.
     */
    private static final String DATA_NOT_FOUND = "抱歉，没有找到播放数据";
    private static final String EXTRA_COVER_URL = "EXTRA_COVER_URL";

    @Bind(R.id.image_voiceread_bookcover)
    ImageView image_bookcover;
    @Bind(R.id.tv_voiceread_read_minute)
    TextView tv_readminute;
    @Bind(R.id.tv_voiceread_total_minute)
    TextView tv_totalminute;
    @Bind(R.id.rl_voiceread_menu)
    RelativeLayout rl_readmenu;
    @Bind(R.id.rl_voiceread)
    RelativeLayout rl_voiceread;
    @Bind(R.id.image_voice_play_or_pause)
    ImageView image_play;
    @Bind(R.id.image_voice_next)
    ImageView image_next;
    @Bind(R.id.image_voice_last)
    ImageView image_last;
    @Bind(R.id.csb)
    CircularSeekBar circularSeekBar;
    @Bind(R.id.tv_title)
    TextView tv_title;

    /**
     * This same list instance is handed to PlayListAdatper in initView, so the callbacks clear and
     * refill it in place and the adapter sees the new tracks.
     */
    private List<Track> trackList = new ArrayList<Track>();
    /**
     * Set to false while the user drags the seek bar, so that onPlayProgress does not move the
     * thumb under the finger. It is set back to true when the drag ends.
     */
    private boolean mUpdateProgress = true;

    /**
     * The album id from the intent. It is compared with the id saved in onDestroy to decide
     * whether to resume, and it is sent as the album id or the batch ids in requests.
     */
    private String audioId = "";
    private String iconUrl = "";

    /**
     * Index in trackList of the track treated as current. It is used to start playlists, highlight
     * the list row and set the title.
     */
    private int playingPos = 0;
    private PopupWindow pop_voiceList;
    private PlayListAdatper playListAdatper;

    private CommonRequest commonRequest;
    private XmPlayerManager mPlayerManager;

    /**
     * Each listener wraps this activity in a weak reference, so the player singleton that holds
     * the listeners does not keep a destroyed activity alive.
     */
    private AdsListener mAdsListener = new AdsListener(this);
    private PlayStatusListener mPlayerStatusListener = new PlayStatusListener(this);
    private ConnectListener mConnectListener = new ConnectListener(this);
    private TrackListDataCallBack mTrackListDataCallBack = new TrackListDataCallBack(this);
    private BatchTrackListDataCallBack mBatchTrackListDataCallBack = new BatchTrackListDataCallBack(this);

    /**
     * 启动播放页面
     */
    public static void startMe(@NonNull Activity activity, @NonNull String albumId, @Nullable String coverUrl) {
        // A null activity or an empty album id shows a toast and starts nothing.
        if (activity == null || StringUtils.isEmpty(albumId)) {
            To.s("找不到可播放的文件");
            return;
        }
        Intent intent = new Intent(activity, VoiceReadActivity.class);
        intent.putExtra(EXTRA_AUDIO_ID, albumId);
        intent.putExtra(EXTRA_COVER_URL, coverUrl);
        activity.startActivity(intent);
    }

    /**
     * 启动播放页面
     */
    public static void startMeInNewTask(@NonNull String albumId, @Nullable String coverUrl) {
        if (StringUtils.isEmpty(albumId)) {
            To.s("找不到可播放的文件");
            return;
        }
        // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is added for
        // startActivity to accept it.
        Intent intent = new Intent(YdjyApplication.getAppContext(), VoiceReadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_AUDIO_ID, albumId);
        intent.putExtra(EXTRA_COVER_URL, coverUrl);
        YdjyApplication.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackFrameLayout.addIgnoreView(circularSeekBar);

        // The album id saved in onDestroy when the screen was left during playback. The resume
        // check below compares it with the new id.
        String oldAudioId = SpUtils.getString("tortelin", "choosevoice_id", "");

        tv_title.setText("有声阅读");
        tv_title.setMaxEms(10);
        titleView.diviver_bottom.setVisibility(View.GONE);
        ImmersionBar.with(this).titleBar(R.id.title_view).statusBarColor(R.color.colorPrimary).init();
        circularSeekBar.invalidate();

        audioId = getIntent().getStringExtra(EXTRA_AUDIO_ID);
        iconUrl = getIntent().getStringExtra(EXTRA_COVER_URL);
        // Keeps iconUrl non-null so that later isEmpty checks and SpUtils.putString in onDestroy
        // get a real string.
        if (iconUrl == null) {//为了不存null
            iconUrl = "";
        }
        //初始化获取请求实例
        commonRequest = CommonRequest.getInstanse();
        //初始化SDK
        commonRequest.init(this, "YOUR_XIMALAYA_APP_SECRET");
        //不从断点位置续播
        XmPlayerConfig.getInstance(YdjyApplication.getAppContext()).setBreakpointResume(false);
        //获取XmPlayerManager的实例
        mPlayerManager = XmPlayerManager.getInstance(this);
        //设置媒体播放器与播放服务连接监听器
        mPlayerManager.setOnConnectedListerner(mConnectListener);
        //初始化播放器
        mPlayerManager.init();
        //播放状态监听
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
        //广告
        mPlayerManager.addAdsStatusListener(mAdsListener);

        // initView must run before the resume branch, because that branch calls setSeclection on
        // the adapter created in initView.
        initView();
        try {
            // If the player is still playing the album this screen asks for, the branch copies the
            // player's playlist, sorts it, highlights the current index and returns without any
            // network request. A different album is stopped and then loaded below. An exception
            // here, such as a null common track list, is logged and loading goes on below.
            Track oldTrack = (Track) mPlayerManager.getCurrSound();
            if (mPlayerManager.isPlaying() && oldTrack != null) {
                if (audioId.equals(oldAudioId)) {
                    //同一首播放内容，直接从原来的位置接着播放
                    tv_title.setText(oldTrack.getTrackTitle());
                    CommonTrackList oldTrackList = mPlayerManager.getCommonTrackList();
                    trackList.addAll(oldTrackList.getTracks());
                    sortTracks(trackList);
                    playListAdatper.setSeclection(mPlayerManager.getCurrentIndex());
                    image_play.setImageResource(R.drawable.icon_video_pause);
                    playingPos = mPlayerManager.getCurrentIndex();
                    return;
                } else {
                    //不是同一首就停掉继续播
                    mPlayerManager.stop();
                }
            }
        } catch (Exception e) {
            L.e(e);
        }

        //请求数据
        loadDialog.show();
        // The preference defaults to true, which means play on any connection. When it is false, a
        // non-Wi-Fi connection asks for confirmation, and cancelling closes the screen.
        boolean play_by_wifi = SpUtils.getBoolean("tortelin", "voice_read_play_by_wifi", true);
        // With no network nothing is requested: the loading dialog is closed and a message is
        // shown.
        if (!NetworkUtils.isNetBreak()) {
            if (play_by_wifi) { //打开开关,无论什么网络都播放
                reqeustVoiceList();
            } else {
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    reqeustVoiceList();
                } else {
                    new AlertDialog(this).setMsg("当前不是wifi状态，确定继续播放？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reqeustVoiceList();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }
        } else {
            loadDialog.dismiss();
            To.s(R.string.network_break);
        }
    }

    /**
     * 对theTracks进行排序，排序规则：Track创建时间升序
     */
    private static void sortTracks(List<Track> theTracks) {
        // The comparator compares the timestamps instead of subtracting them, so a large gap
        // between two long values cannot overflow an int result. For example, createdAt 100
        // against 200 gives -1, so the older track comes first. Equal timestamps keep their order
        // because Collections.sort is stable.
        Collections.sort(theTracks, new Comparator<Track>() {
            @Override
            public int compare(Track lhs, Track rhs) {
                long lhsTime = lhs.getCreatedAt();
                long rhsTime = rhs.getCreatedAt();
                return lhsTime < rhsTime ? -1 : (lhsTime == rhsTime ? 0 : 1);
            }
        });
    }

    private void initView() {
        // The cover is loaded only when a URL was passed; otherwise the image from the layout
        // stays.
        if (!StringUtils.isEmpty(iconUrl))
            ImageLoader.load(this, iconUrl, image_bookcover);
        circularSeekBar.setCircleProgressColor(ResourceUtils.getColor(R.color.orange_emphasize));
        circularSeekBar.setPointerColor(ResourceUtils.getColor(R.color.orange_emphasize));
        circularSeekBar.setPointerHaloColor(ResourceUtils.getColor(R.color.orange_emphasize));

        manimator = ObjectAnimator.ofFloat(image_bookcover, "rotation", 0, 360);
        // 35 * 10 * 100 = 35000 ms, so one full turn of the cover takes 35 seconds.
        manimator.setDuration(35 * 10 * 100);
        manimator.setInterpolator(new LinearInterpolator()); //线性，匀速旋转
        manimator.setRepeatCount(ValueAnimator.INFINITE); //无限循环
        manimator.setRepeatMode(ValueAnimator.RESTART); // 重新从头执行
        // The rotation starts here only when an already-playing player is being resumed; in every
        // other case onPlayStart starts it.
        if (mPlayerManager.isPlaying()) {
            manimator.start();
        }
        //适配器
        playListAdatper = new PlayListAdatper(trackList);

        circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                // Turns the thumb into a fraction of the track. For example, progress 30000 with
                // max 120000 gives 0.25 and seeks to a quarter of the track. onPlayProgress keeps
                // max equal to the duration.
                float progressValue = (float) seekBar.getProgress() / (float) seekBar.getMax();
                mPlayerManager.seekToByPercent(progressValue);
                mUpdateProgress = true;
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                mUpdateProgress = false;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @OnClick({R.id.rl_voiceread_menu, R.id.image_voice_play_or_pause, R.id.image_voice_next, R.id.image_voice_last})
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.rl_voiceread_menu:
                    if (!ViewUtils.doubleClick()) showMenu();
                    break;
                case R.id.image_voice_play_or_pause:
                    // Only the player is toggled here. The button image and cover rotation change
                    // later, when onPlayStart or onPlayPause fires.
                    if (mPlayerManager.isPlaying()) {
                        mPlayerManager.pause();
                    } else {
                        mPlayerManager.play();
                    }
                    break;
                case R.id.image_voice_next:
                    // The player moves on only when both the player and the local list have a
                    // later entry. playingPos is incremented after playNext, so the highlighted
                    // row and the title follow the new track.
                    if (mPlayerManager.hasNextSound() && trackList != null && playingPos < trackList.size() - 1) {
                        mPlayerManager.playNext();
                        playingPos++;
                        playListAdatper.setSeclection(playingPos);
                        tv_title.setText(trackList.get(playingPos).getTrackTitle());
                    } else {
                        To.s("没有下一首了");
                    }
                    break;
                case R.id.image_voice_last:
                    // Unlike next, this branch takes the highlight and title from the player's
                    // current index rather than from playingPos.
                    if (mPlayerManager.hasPreSound() && trackList != null && playingPos > 0) {
                        playingPos--;
                        mPlayerManager.playPre();
                        commonRequest.setDefaultPagesize(100);
                        playListAdatper.setSeclection(mPlayerManager.getCurrentIndex());
                        tv_title.setText(mPlayerManager.getTrack(mPlayerManager.getCurrentIndex()).getTrackTitle());
                    } else {
                        To.s("没有上一首了");
                    }
                    break;
            }
        } catch (Exception e) {
            L.e(e);
        }
    }

    @Override
    protected void onHandleMsg(Message msg) {
        // Every result message closes the loading dialog. Message 100 means trackList holds
        // tracks; any other code is turned into a message text by RequestCode.
        loadDialog.dismiss();
        switch (msg.what) {
            case 100://有数据
                if (trackList != null && trackList.size() > 0) {
                    // If the player service is not connected yet, playback is deferred through
                    // isSchedulePlay. ConnectListener.onConnected then plays trackList from
                    // playingPos.
                    if (!mPlayerManager.isConnected()) {
                        isSchedulePlay = true;
                    } else {
                        //播放
                        mPlayerManager.playList(trackList, playingPos);
                    }
                    L.i(TAG, "mPlayerManager play");
                    image_play.setImageResource(R.drawable.icon_video_pause);
                    tv_title.setText(trackList.get(playingPos).getTrackTitle());
                    playListAdatper.setSeclection(playingPos);
                    // The track list popup opens by itself only for albums with more than one
                    // track.
                    if (trackList.size() > 1)
                        showMenu();
                } else {
                    To.s(DATA_NOT_FOUND);
                }
                break;
            default:
                // Both request callbacks send -100 on error, and that code lands here.
                To.s(RequestCode.getCodeInfo(msg.what));
                break;
        }
    }

    /**
     * Set to true when tracks arrive before the player service connects, and cleared once
     * onConnected has started the deferred playlist.
     */
    boolean isSchedulePlay = false;
    private static class ConnectListener implements XmPlayerManager.IConnectListener {
        private WeakReference<VoiceReadActivity> activityWeak = null;

        public ConnectListener(VoiceReadActivity activity) {
            activityWeak = new WeakReference<VoiceReadActivity>(activity);
        }

        @Override
        public void onConnected() {
            // A connection event that arrives after the activity has been garbage collected is
            // ignored.
            if (activityWeak.get() != null) {
                VoiceReadActivity activity = activityWeak.get();
                L.i(activity.TAG, "onConnected");
                // Sets the page size that reqeustVoiceList sends as its count parameter.
                activity.commonRequest.setDefaultPagesize(50);
                if (activity.isSchedulePlay) {
                    activity.mPlayerManager.playList(activity.trackList, activity.playingPos);
                    activity.isSchedulePlay = false;
                }
            }
        }
    }

    /**
     * This is the fallback when the album request returns no tracks: the same audioId is sent as
     * the ids parameter of a batch track lookup.
     */
    private void getBatchTracks() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ids", audioId);
        CommonRequest.getBatchTracks(map, mBatchTrackListDataCallBack);
    }

    //加载数据
    private void reqeustVoiceList() {
        // Without an album id no request is made: the dialog is closed and a failure message is
        // shown.
        if (StringUtils.isEmpty(audioId)) {
            if (loadDialog.isShowing()) loadDialog.dismiss();
            To.s("获取图书资源失败,请重新尝试");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // Only page 1 is requested, with count set to the default page size. If that size is 50,
        // an album of 80 tracks shows its first 50.
        map.put("page", "1");//第一页
        map.put("count", commonRequest.getDefaultPagesize() + "");
        map.put("album_id", audioId);
        CommonRequest.getTracks(map, mTrackListDataCallBack);
    }

    //显示list
    private void showMenu() {
        // Each call inflates a new view and builds a new PopupWindow, but the adapter is shared,
        // so the list shows the current trackList and selection.
        View contentVidew = LayoutInflater.from(this).inflate(R.layout.voice_list_menu, null);
        RecyclerView recyclerView = (RecyclerView) contentVidew.findViewById(R.id.rv_voicelist_menu);
        TextView tv_close = (TextView) contentVidew.findViewById(R.id.tv_voice_list_close);

        recyclerView.setLayoutManager(new YdjyLinearLayoutManager(this));

        // isPlaying is set on the adapter only here. It decides whether the selected row's
        // animation runs while the popup is open.
        playListAdatper.isPlaying = mPlayerManager.isPlaying();
        recyclerView.setAdapter(playListAdatper);
        // Scrolls to the highlighted row. index is -1 until setSeclection has been called.
        recyclerView.scrollToPosition(playListAdatper.index);
        recyclerView.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(15), DensityUtils
                .dp2px(15), R.color.diviver));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row restarts the playlist at that position, updates the title and
                // highlight, and closes the popup.
                playingPos = position;
                mPlayerManager.playList(trackList, position);
                tv_title.setText(trackList.get(position).getTrackTitle());
                playListAdatper.setSeclection(position);
                if (pop_voiceList != null)
                    pop_voiceList.dismiss();
            }
        });
        // The popup is full width and three quarters of the screen height; a 1920 px screen gives
        // 1440 px. It is focusable, so it takes input while shown.
        pop_voiceList = new PopupWindow(contentVidew, ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * DeviceUtils.getScreenHeight() / 4f), true);
        // A background drawable is set so that the popup can be dismissed by touching outside it
        // or pressing back.
        pop_voiceList.setBackgroundDrawable(new ColorDrawable());
        pop_voiceList.setAnimationStyle(R.style.AnimBottom);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop_voiceList != null)
                    pop_voiceList.dismiss();
            }
        });
        pop_voiceList.showAtLocation(rl_voiceread, Gravity.BOTTOM, 0, 0);
    }

    private static class TrackListDataCallBack implements IDataCallBack<TrackList> {
        private WeakReference<VoiceReadActivity> activityWeak = null;

        public TrackListDataCallBack(VoiceReadActivity activity) {
            activityWeak = new WeakReference<VoiceReadActivity>(activity);
        }

        @Override
        public void onSuccess(TrackList object) {
            // A response that arrives after the activity has been garbage collected is dropped.
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            // A non-empty result refills trackList in place, sorts it by creation time and posts
            // 100 through handler h, so playback starts in onHandleMsg. A null or empty result
            // falls back to getBatchTracks.
            if (object != null && object.getTracks() != null && object.getTracks().size() != 0) {
                // In this branch the SDK's list is assigned directly and is not sorted.
                if (activity.trackList == null) {
                    activity.trackList = object.getTracks();
                } else {
                    activity.trackList.clear();
                    activity.trackList.addAll(object.getTracks());
                    sortTracks(activity.trackList);
                }
                activity.h.sendEmptyMessage(100);
            } else {
                activity.getBatchTracks();
            }
        }

        @Override
        public void onError(int i, String s) {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            L.e(activity.TAG, "onError " + i + ", " + s);
            // Any code other than 100 makes onHandleMsg close the dialog and show the RequestCode
            // text for that code.
            activity.h.sendEmptyMessage(-100);
        }
    }

    private static class BatchTrackListDataCallBack implements IDataCallBack<BatchTrackList> {
        private WeakReference<VoiceReadActivity> activityWeak = null;

        public BatchTrackListDataCallBack(VoiceReadActivity activity) {
            activityWeak = new WeakReference<VoiceReadActivity>(activity);
        }

        @Override
        public void onSuccess(BatchTrackList object) {
            if (activityWeak.get() == null) return;

            VoiceReadActivity activity = activityWeak.get();
            // Same handling as the album callback, except that an empty batch result ends loading:
            // the dialog is dismissed and a failure message is shown.
            if (object != null && object.getTracks() != null && object.getTracks().size() != 0) {
                if (activity.trackList == null) {
                    activity.trackList = object.getTracks();
                } else {
                    activity.trackList.clear();
                    activity.trackList.addAll(object.getTracks());
                    sortTracks(activity.trackList);
                }
                activity.h.sendEmptyMessage(100);
            } else {
                if (activity.loadDialog.isShowing()) {
                    activity.loadDialog.dismiss();
                }
                activity.loadDialog.dismiss();
                To.s("获取图书资源失败,请重新尝试");
            }
        }

        @Override
        public void onError(int code, String message) {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            activity.h.sendEmptyMessage(-100);
        }
    }

    //适配list
    public static class PlayListAdatper extends BaseQuickAdapter<Track, BaseViewHolder> {
        /**
         * The position of the selected row; -1 means no row is selected.
         */
        private int index = -1;
        public boolean isPlaying = false;

        public PlayListAdatper(List<Track> data) {
            super(R.layout.item_category_list, data);
        }

        /**
         * Redraws every row, so the old highlight is cleared as the new one appears.
         */
        public void setSeclection(int i) {
            index = i;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, Track item) {
            helper.setText(R.id.tv_item_category_list_name, item.getTrackTitle());
            // getDuration is multiplied by 1000 before formatting, so 90 becomes 90000.
            // onPlayProgress passes its positions to the same formatter without scaling.
            helper.setText(R.id.tv_item_category_list_time, TimeUtils.getDownCount(item.getDuration() * 1000));
            // The selected row shows its play icon and the primary color. Other rows hide the icon
            // with INVISIBLE, which keeps its space so that rows stay aligned.
            if (index == helper.getLayoutPosition()) {
                helper.setVisible(R.id.image_item_category_list_play, true);
                helper.setTextColor(R.id.tv_item_category_list_name, ResourceUtils.getColor(R.color.colorPrimary));
            } else {
                helper.getView(R.id.image_item_category_list_play).setVisibility(View.INVISIBLE);
                helper.setTextColor(R.id.tv_item_category_list_name, ResourceUtils.getColor(R.color.text_title));
            }
            ImageView play_or_pause = helper.getView(R.id.image_item_category_list_play);
            // The icon's drawable is cast to AnimationDrawable. It animates only on the selected
            // row while isPlaying is true, and it is stopped on every other row so that a recycled
            // row does not keep an old animation running.
            AnimationDrawable drawable = (AnimationDrawable) play_or_pause.getDrawable();
            if (drawable != null) {
                if (index == helper.getLayoutPosition() && isPlaying) {
                    drawable.start();
                } else {
                    drawable.stop();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        loadDialog.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the floating window that onDestroy may have started, whenever this screen becomes
        // visible again.
        FlowWindowService.stopMe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from cancelling the animator is ignored, so the rest of the cleanup
            // still runs.
            manimator.cancel();
        } catch (Exception e) {

        }
        if (loadDialog != null)
            loadDialog.dismiss();
        if (mPlayerManager != null) {
            // Removing the listeners stops the player singleton from calling into this instance.
            mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
            mPlayerManager.removeAdsStatusListener(mAdsListener);
        }
        // When the screen is left during playback, the album id and cover URL are saved for the
        // resume check in onCreate, and playback continues under FlowWindowService. On Android M
        // and later without overlay permission, the settings screen is opened with request code 0
        // and onActivityResult finishes the hand-off.
        if (mPlayerManager != null && mPlayerManager.isPlaying()) {
            SpUtils.putString("tortelin", "choosevoice_id", String.valueOf(audioId));
            SpUtils.putString("tortelin", "choosevoice_icon_sp", iconUrl);
            //判断权限
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "当前无悬浮窗权限，请授权", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                            .parse("package:" + getPackageName()));
                    startActivityForResult(intent, 0);
                } else {
                    FlowWindowService.startMe();
                    finish();
                }
            } catch (Exception e) {
                // If the permission check throws, the exception is reported and the floating
                // window is started anyway.
                CrashReport.postCatchedException(e);
                FlowWindowService.startMe();
                finish();
            }
        } else {
            // When not playing, the saved position is reset to 0 and the player is released.
            SpUtils.putInt("tortelin", "choosevoice_position", 0);
            XmPlayerManager.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable
    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the overlay permission screen opened from onDestroy. If permission is
        // now granted, the floating window starts and the activity finishes.
        if (requestCode == 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    FlowWindowService.startMe();
                    finish();
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    //声音播放相关
    private static class PlayStatusListener implements IXmPlayerStatusListener {
        private WeakReference<VoiceReadActivity> activityWeak = null;

        public PlayStatusListener(VoiceReadActivity activity) {
            activityWeak = new WeakReference<VoiceReadActivity>(activity);
        }

        /**
         * 播放器开始播放音频
         */
        @Override
        public void onPlayStart() {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            if (activity.loadDialog != null) {
                activity.loadDialog.dismiss();
            }
            activity.image_play.setImageResource(R.drawable.icon_video_pause);
            // ObjectAnimator pause, resume and isPaused need API 19, so on older devices these
            // listener callbacks do not change the rotation.
            if (Build.VERSION.SDK_INT >= 19) {
                if (activity.manimator.isPaused()) {
                    activity.manimator.resume();
                } else {
                    activity.manimator.start();
                }
            }
        }

        /**
         * 播放器暂停播放音频
         */
        @Override
        public void onPlayPause() {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            activity.image_play.setImageResource(R.drawable.icon_video_play);
            if (Build.VERSION.SDK_INT >= 19) {
                // Pausing keeps the cover at its current angle, so onPlayStart can resume the
                // rotation from there.
                activity.manimator.pause();
            }
        }

        /**
         * 播放器停止播放音频
         */
        @Override
        public void onPlayStop() {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            activity.image_play.setImageResource(R.drawable.icon_video_play);
            if (Build.VERSION.SDK_INT >= 19) {
                activity.manimator.pause();
            }
        }

        @Override
        public void onSoundPlayComplete() {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            if (activity.loadDialog != null) {
                activity.loadDialog.dismiss();
            }
            activity.image_play.setImageResource(R.drawable.icon_video_play);
            if (Build.VERSION.SDK_INT >= 19) {
                activity.manimator.pause();
            }
            // After a track finishes, playback moves to the next entry in trackList and the
            // highlight and title follow. With 3 tracks, finishing index 1 plays index 2, while
            // finishing index 2 leaves playback stopped.
            if (activity.trackList != null && activity.playingPos < activity.trackList.size() - 1) {
                activity.playingPos++;
                activity.mPlayerManager.playList(activity.trackList, activity.playingPos);
                activity.playListAdatper.setSeclection(activity.playingPos);
                activity.tv_title.setText(activity.trackList.get(activity.playingPos).getTrackTitle());
            }
        }

        @Override
        public void onSoundPrepared() {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            if (activity.circularSeekBar != null) {
                // Re-enables the seek bar that onBufferingStart or the ad listener disabled.
                activity.circularSeekBar.setEnabled(true);
            }
            if (activity.loadDialog != null) {
                activity.loadDialog.dismiss();
            }
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            // Shows the loading dialog while the new track loads, unless the activity is
            // finishing. onPlayStart, onSoundPrepared or onBufferingStop later close it.
            if (!activity.isFinishing()) {
                activity.loadDialog.show();
                activity.loadDialog.setCancelable(true);
            }
            if (activity.playListAdatper != null) {
                activity.playListAdatper.notifyDataSetChanged();
            }
            // Each switch seeks to 0, so the new track starts from its beginning; breakpoint
            // resume is also turned off in onCreate.
            activity.mPlayerManager.seekTo(0);
            updateButtonStatus(activity);
        }

        /**
         * Enables the previous and next buttons only when the player has a track in that
         * direction.
         */
        private void updateButtonStatus(VoiceReadActivity activity) {
            if (activity.mPlayerManager.hasPreSound()) {
                activity.image_last.setEnabled(true);
            } else {
                activity.image_last.setEnabled(false);
            }
            if (activity.mPlayerManager.hasNextSound()) {
                activity.image_next.setEnabled(true);
            } else {
                activity.image_next.setEnabled(false);
            }
        }

        @Override
        public void onBufferingStart() {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            // The seek bar is disabled while buffering and re-enabled in onBufferingStop or
            // onSoundPrepared.
            activity.circularSeekBar.setEnabled(false);
        }

        @Override
        public void onBufferingStop() {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            if (activity.loadDialog != null) {
                activity.loadDialog.dismiss();
            }
            activity.circularSeekBar.setEnabled(true);
        }

        @Override
        public void onBufferProgress(int position) {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            // The buffered position is drawn as the seek bar's secondary progress.
            activity.circularSeekBar.setSecondProgress(position);
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            if (activity.tv_readminute != null) {
                activity.tv_readminute.setText(TimeUtils.getDownCount(currPos));
                activity.tv_totalminute.setText(TimeUtils.getDownCount(duration));
                // The time labels update on every tick. The thumb moves only when the user is not
                // dragging and the duration is non-zero, and max is reset to the duration each
                // time. For example, currPos 30000 with duration 120000 draws a quarter circle.
                if (activity.mUpdateProgress && duration != 0) {
                    activity.circularSeekBar.setMax(duration);
                    activity.circularSeekBar.setProgress(currPos);
                }
            }
        }

        @Override
        public boolean onError(XmPlayerException e) {
            if (activityWeak.get() == null) return false;
            VoiceReadActivity activity = activityWeak.get();
            // On a player error the play icon is reset and the loading dialog is closed.
            activity.image_play.setImageResource(R.drawable.image_voiceread_play);
            if (activity.loadDialog != null) {
                activity.loadDialog.dismiss();
            }
            return false;
        }
    }

    private static class AdsListener implements IXmAdsStatusListener {
        private WeakReference<VoiceReadActivity> activityWeak = null;

        public AdsListener(VoiceReadActivity activity) {
            activityWeak = new WeakReference<VoiceReadActivity>(activity);
        }

        @Override
        public void onStartPlayAds(Advertis ad, int position) {

        }

        @Override
        public void onCompletePlayAds() {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            // Re-enables the controls that onStartGetAdsInfo disabled.
            activity.image_play.setEnabled(true);
            activity.circularSeekBar.setEnabled(true);
        }

        @Override
        public void onError(int what, int extra) {
        }

        @Override
        public void onStartGetAdsInfo() {
            if (activityWeak.get() == null) return;
            VoiceReadActivity activity = activityWeak.get();
            // The play button and seek bar stay disabled from the start of the ad info fetch until
            // onCompletePlayAds.
            activity.image_play.setEnabled(false);
            activity.circularSeekBar.setEnabled(false);
        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {

        }

        @Override
        public void onAdsStartBuffering() {

        }

        @Override
        public void onAdsStopBuffering() {

        }
    }
}
