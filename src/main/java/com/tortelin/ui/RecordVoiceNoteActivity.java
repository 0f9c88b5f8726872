/*
 * Drives a screen where a child records a spoken reading note for a task, plays it back, and
 * uploads it together with the page reached. onCreate reads the task id and requestData loads the
 * child and book info; only on success are the page list, title, record listener and hint timers
 * set up. The record button callbacks, the click and touch handlers and the player share
 * recordFilePath, isPause and one MediaPlayer. onHandleMsg runs the timed steps keyed by the WHAT_
 * codes: bubble dismissal, hint prompts, and play and upload progress. finish is overridden to
 * stop playback or confirm before leaving an unsaved recording, while supperFinish skips those
 * checks.
 */
package com.tortelin.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.WriteNoteBookReaponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyScrollView;
import com.tortelin.framework.view.wheelview.adapters.AbstractWheelTextAdapter;
import com.tortelin.framework.view.wheelview.views.OnWheelChangedListener;
import com.tortelin.framework.view.wheelview.views.WheelView;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.TomatoSelectBookListFragment;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.LimitScrollView;
import com.tortelin.view.ShadowTextView;
import com.tortelin.view.dialog.AlertDialog;
import com.tortelin.view.record.AudioRecorder;
import com.tortelin.view.record.CircularRecordButton;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 *阅读笔记语音录制
 */
@Layout(R.layout.activity_record_voice_note)
public class RecordVoiceNoteActivity extends BaseActivity implements View.OnClickListener, CircularRecordButton.RecordListener, View.OnTouchListener, YdjyScrollView.OnScrollChangedListener {

    /**
     * The bound view fields are filled by the view binder and cleared again on unbind, so they are
     * only valid between those two calls.
     */
    @Bind(R.id.ll_text_container)
    FrameLayout ll_text_container;
    @Bind(R.id.scrollview)
    LimitScrollView scrollView;
    @Bind(R.id.rl_text1)
    RelativeLayout rl_text1;
    @Bind(R.id.rl_text2)
    RelativeLayout rl_text2;
    @Bind(R.id.tv_text1)
    TextView tv_text1;
    @Bind(R.id.tv_text2)
    TextView tv_text2;
    @Bind(R.id.tv_text3)
    TextView tv_text3;
    @Bind(R.id.tv_text4)
    ShadowTextView tv_text4;
    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @Bind(R.id.btn_record)
    CircularRecordButton btn_record;
    @Bind(R.id.btn_play_record)
    ImageView btn_play_record;
    @Bind(R.id.btn_submit)
    TextView btn_finish;
    @Bind(R.id.rl_bubble)
    RelativeLayout rl_bubble;
    @Bind(R.id.tv_bubble)
    TextView tv_bubble;
    @Bind(R.id.iv_bubble_point)
    ImageView iv_bubble_point;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.tv_text_page)
    TextView tv_page;
    @Bind(R.id.iv_to_write_char_note)
    ImageView iv_to_write_char;
    @Bind(R.id.iv_book_cover)
    ImageView iv_book_cover;
    @Bind(R.id.tv_book_name)
    TextView tv_book_name;
    @Bind(R.id.tv_book_author)
    TextView tv_book_author;
    @Bind(R.id.rl_book_info)
    ViewGroup rl_book_info;
    /**
     * EXTRA_TASK_ID also serves as the extra key in the broadcasts sent after a successful upload,
     * where it carries readId rather than the task id.
     */
    private static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    private static final String EXTRA_SWITCH_BOOK_ENABLE = "EXTRA_SWITCH_BOOK_ENABLE";
    /**
     * dp30 is converted once when the class loads and is the resting translationY of rl_text2 when
     * it is shown.
     */
    private static final int dp30 = DensityUtils.dp2px(30);

    /***
     * @param switchBookEnable 是否显示切换 阅读任务
     */
    public static void startMe(@NonNull Activity act, @NonNull String taskId, boolean switchBookEnable) {
        // A null activity or an empty taskId starts nothing.
        if (act != null && !StringUtils.isEmpty(taskId)) {
            // Older instances are closed first, so only the newly started screen remains.
            finishSameActivity();
            Intent start = new Intent(act, RecordVoiceNoteActivity.class);
            start.putExtra(EXTRA_TASK_ID, taskId);
            start.putExtra(EXTRA_SWITCH_BOOK_ENABLE, switchBookEnable);
            act.startActivity(start);
        }
    }

    /***
     * 前面存在的相关Activity 都将关闭
     */
    public static void finishSameActivity() {
        List<Activity> activityList = ActivityManager.get().runningActivityList;
        if (activityList != null && activityList.size() > 0) {
            // Walking from the end means that if finishing removes the current entry, no index
            // still to be visited shifts.
            for (int i = activityList.size() - 1; i >= 0; i--) {
                Activity curActivity = activityList.get(i);
                // supperFinish bypasses the overridden finish, so an older instance closes without
                // any confirm dialog and its unsaved recording is dropped.
                if (curActivity instanceof RecordVoiceNoteActivity) {
                    ((RecordVoiceNoteActivity) curActivity).supperFinish();
                }
            }
        }
    }

    /***
     * 隐藏气泡
     */
    final int WHAT_DISMISS_BUBBLE = 101;
    /***
     * 定时显示"怎么说"的提示语
     */
    final int WHAT_SHOW_HOW_TO_SAY = 102;
    /***
     * 更新播放进度条
     */
    final int WHAT_UPDATE_PLAY_POSITION = 103;
    /***
     * 每秒检查是否需要显示提示语
     */
    final int WHAT_CHECK_MSG_NODE = 104;
    /***
     * 更新上传进度条
     */
    final int WHAT_UPDATE_UPLOAD_PROGRESS = 105;
    /**
     * WHAT_UNLOCK_TEXT_SCROLLING clears isTextScrolling 300 ms after a text flip starts, matching
     * the 300 ms animation length.
     */
    final int WHAT_UNLOCK_TEXT_SCROLLING = 106;
    /**
     * msgNodes and msgs are parallel arrays of ten entries: when recording has run for msgNodes[i]
     * whole seconds, msgs[i] is shown. For example, at 12 s the fourth message appears.
     */
    final int[] msgNodes = new int[]{1, 3, 7, 12, 18, 27, 33, 40, 50, 55};
    final String[] msgs = new String[]{"我正在听", "尽情说吧", "越多越好！", "超过60%的小朋友", "超过70%的小朋友", "80%，加油！", "85%，再坚持！", "90%，不错哦！", "95%，棒！", "时间快到了"};
    /**
     * startRecordTime is 0 whenever no recording is running; the WHAT_CHECK_MSG_NODE loop stops
     * once it sees 0.
     */
    private long startRecordTime = 0;
    /**
     * A non-empty recordFilePath means a recording exists that has not been uploaded.
     * beforeRecordStart, finish, the play button, rl_book_info and uploadFile all test it, and
     * only a successful upload clears it.
     */
    private String recordFilePath = "";
    /**
     * The duration is measured by wall clock from recordStart to recordEnd, not read from the
     * file.
     */
    private long recordFileDuration = 0;
    /**
     * A single player serves the whole activity; it is reset before each fresh playback and
     * released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private long startUploadTime = 0;

    /**
     * This counts notes added on this screen and feeds the title badge; opening the history list
     * resets it.
     */
    private int newVoiceNote = 0;  //未读的语音笔记
    /**
     * These ids are filled only when the data load succeeds. bookName stays null until then.
     */
    private String childId = "", readId = "", bookId = "", bookName, taskId = "";
    private boolean is_from_tomato_choice_book;  //是否番茄钟"先看书，再打卡 得到的书"

    @Override
    protected void initState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the window flags are set before the base activity's
        // own setup.
        initStatusBar();
        super.onCreate(savedInstanceState);
        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        //是否显示切换其他阅读任务的按钮
        switchBookEnable = getIntent().getBooleanExtra(EXTRA_SWITCH_BOOK_ENABLE, false);
        // The animations are loaded before any request because showBubble and stopMediaPlay start
        // them.
        initAnimation();
        requestData();
    }

    private void requestData() {
        // Each outcome path below, success, error and missing child, dismisses this loading
        // dialog.
        loadDialog.show();
        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(@Nullable final ChildListResponse.Child child) {
                if (null != child) {
                    RemoteModel.instance().getWriteNoteInfo(taskId, String.valueOf(child.id)).subscribe(new Observer<WriteNoteBookReaponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            RecordVoiceNoteActivity.this.job(d);
                        }

                        @Override
                        public void onNext(WriteNoteBookReaponse response) {
                            loadDialog.dismiss();
                            // A null response or null data goes through onError, so the user gets
                            // the same reload dialog as for a network failure.
                            if (null != response && response.data != null) {
                                childId = child.id + "";
                                readId = response.data.readId + "";
                                bookId = response.data.bookId + "";
                                bookName = response.data.bookName + "";
                                oldPagePos = response.data.newestRegValue;
                                pageCount = response.data.bookPageCount;
                                // initPageList must run first because it clamps oldPagePos to at
                                // least 1 before tv_page displays it.
                                initPageList();
                                tv_page.setText("第" + oldPagePos + "页");
                                tv_text2.setText("评论一下" + bookName + "里的故事和人物");
                                tv_text4.gradientHeight = DensityUtils.dp2px(100);
                                scrollView.setOnScrollChangedListener(RecordVoiceNoteActivity.this);
                                initTitleView();
                                // The measuring is posted because view heights are only known
                                // after layout.
                                scheduleMeasureViewHeight();
                                //录音按钮
                                btn_record.setAudioRecord(new AudioRecorder());
                                btn_record.setRecordListener(RecordVoiceNoteActivity.this);
                                // These two calls come after oldPagePos and pageCount are set,
                                // because checkShowSubmitPageDialog compares them.
                                checkTextNoteCache();
                                checkShowSubmitPageDialog();
                                ImageLoader.load(RecordVoiceNoteActivity.this, response.data.coverUrl, iv_book_cover);
                                tv_book_name.setText(response.data.bookName);
                                tv_book_author.setText(response.data.author);
                                // This flag is read once here for the upload result. finish reads
                                // it again from storage each time it runs.
                                is_from_tomato_choice_book = SpUtils.getBoolean("is_from_tomato_choice_book", false);
                            } else {
                                onError(new Exception("code != 100 or data is empty"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadDialog.dismiss();
                            showReloadDialog();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    loadDialog.dismiss();
                    showReloadDialog();
                }
            }
        });

    }

    private void showReloadDialog() {
        // The message depends on whether the network is down. Retry reruns requestData, and Exit
        // goes through the overridden finish.
        new AlertDialog(this).setMsg(ResourceUtils.getString(NetworkUtils.isNetBreak() ? R.string.network_break : R.string.request_data_error)).setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();

            }
        }).setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    private void initStatusBar() {
        // The transparent, edge-to-edge status bar is applied only on API 21 and newer; older
        // platforms keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initPageList() {
        // A newest page of 0 or below is treated as page 1.
        if (oldPagePos <= 0) {
            oldPagePos = 1;
        }
        arrPage = oldPagePos + "";
        // pageList holds the strings "1" to pageCount, for example "1","2","3" when pageCount is
        // 3, and it stays empty when pageCount is 0. The method appends without clearing the list
        // first.
        for (int i = 1; i < pageCount + 1; i++) {
            pageList.add(i + "");
        }
    }

    private Animation bubbleEnterAnim, bubbleOutAnim;

    private void initAnimation() {
        bubbleEnterAnim = AnimationUtils.loadAnimation(this, R.anim.voice_note_bubble_enter);
        bubbleOutAnim = AnimationUtils.loadAnimation(this, R.anim.voice_note_bubble_out);
        // The bubble becomes invisible only when the exit animation ends. The null check covers an
        // animation that ends after the views were unbound.
        bubbleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != rl_bubble) {
                    rl_bubble.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initTitleView() {
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selector_btn_voice_note_back));
        titleView.setRightImage(R.drawable.selector_btn_voice_note_record_history);
        titleView.diviver_bottom.setVisibility(View.GONE);
        // The second right-hand badge is moved 5 dp from the right and 7 dp from the top so it
        // sits on the history icon set just above.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.bubble_count_right_second.getLayoutParams();
        lp.rightMargin = DensityUtils.dp2px(5);
        lp.topMargin = DensityUtils.dp2px(7);
        titleView.bubble_count_right_second.setLayoutParams(lp);
    }

    private void scheduleMeasureViewHeight() {
        // Inside the posted run, rl_text1 is stretched to the container height so that rl_text2
        // can start its slide from just below it (translationY = rl_text1.getHeight()). The
        // gradient bottom starts at the visible scroll height.
        ll_text_container.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = rl_text1.getLayoutParams();
                lp.height = ll_text_container.getHeight();
                rl_text1.setLayoutParams(lp);
                tv_text4.gradientBottom = scrollView.getHeight();
                tv_text4.invalidate();
            }
        });
    }

    private void checkShowSubmitPageDialog() {
        // When the saved page is already the last one, for example 120 of 120, the page picker is
        // skipped and the hint steps are scheduled directly. Otherwise the picker schedules them
        // on its first confirm.
        if (oldPagePos == pageCount) {
            isFirstPageDialog = false;
            // If nothing is clicked for 12 s, this message clicks rl_text1 to flip to the second
            // text page. Any click removes it first.
            h.sendEmptyMessageDelayed(WHAT_SHOW_HOW_TO_SAY, 12000);
            // The first bubble waits 800 ms after this point.
            iv_bubble_point.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBubble(0, "点一下，开始说话", true);
                }
            }, 800);
        } else {
            showSubmitPageDialog();
        }
    }

    private boolean switchBookEnable;

    private void checkTextNoteCache() {
        LoginResponse.Data user = AcM.get().getUser();
        if (user != null) {
            // The cache key joins the user id and bookId. Any non-empty cached text switches the
            // icon to its "has message" form.
            String text = SpUtils.getString("SPKEY_STR_NOTE_" + user.appUserVo.userId + bookId, "");
            if (!StringUtils.isEmpty(text)) iv_to_write_char.setImageResource(R.drawable.to_write_char_note_have_mes);
        }
    }

    @Override
    public boolean beforeRecordStart() {
        // While a playback session is active, pressing record only stops playback and returns
        // false, so recording does not begin.
        if (mediaPlayer.isPlaying() || isPause) {
            stopMediaPlay();
            return false;
        }
        // If a recording already exists, the method returns false and asks instead. The re-record
        // button restarts recording only if the button's status is 2 when it is tapped.
        if (!StringUtils.isEmpty(recordFilePath)) {
            new AlertDialog(this).setMsg("重录这条吗？").setNegativeButton("重录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn_record.getStatus() == 2) {
                        btn_record.startRecord();
                    }
                }
            }).setPositiveButton("取消", null).show();
            return false;
        }
        return true;
    }

    @Override
    public void recordStart() {
        // Swipe-back is disabled and the screen kept on for the length of the recording; recordEnd
        // reverses both.
        swipeBackFrameLayout.setEnabled(false);
        startRecordTime = System.currentTimeMillis();
        h.removeMessages(WHAT_SHOW_HOW_TO_SAY);
        setTextGray(true);
        showBubble(0, "开始！", true);
        btn_play_record.setVisibility(View.INVISIBLE);
        btn_finish.setVisibility(View.INVISIBLE);
        iv_to_write_char.setVisibility(View.INVISIBLE);
        // The first milestone check runs 1 s in, and onHandleMsg keeps rescheduling it every
        // second.
        h.sendEmptyMessageDelayed(WHAT_CHECK_MSG_NODE, 1000);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void recordEnd(String recordFileName) {
        swipeBackFrameLayout.setEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        h.removeMessages(WHAT_CHECK_MSG_NODE);
        setTextGray(false);
        iv_to_write_char.setVisibility(View.INVISIBLE);
        btn_play_record.setVisibility(View.VISIBLE);
        btn_finish.setVisibility(View.VISIBLE);
        // An empty file name keeps any earlier recordFilePath and only dismisses the bubble.
        if (!StringUtils.isEmpty(recordFileName)) {
            recordFilePath = recordFileName;
            recordFileDuration = System.currentTimeMillis() - startRecordTime;
            // Whole seconds are truncated: 3500 ms gives 3, which shows the "too short" bubble
            // centred. Anything from 4 s up points the praise bubble at the finish button (index
            // 2).
            int seconds = (int) (recordFileDuration / 1000);
            if (seconds < 4) showBubble(0, "时间太短，要不要再试一次？", true);
            else showBubble(2, "真棒！这条你觉得可以完成了吗？", true);
        } else {
            h.sendEmptyMessage(WHAT_DISMISS_BUBBLE);
        }
        // Resetting to 0 marks that no recording is running, which the milestone check tests.
        startRecordTime = 0;
    }

    /**
     * 监听ScrollView滚动事件，更新滚动视图
     */
    @Override
    public void onScrollChanged(int x, int y) {
        // The gradient bottom is the first argument plus the visible height. For example, 300 +
        // 900 = 1200; if tv_text4 is only 1100 tall, the value is set to 5000 instead.
        tv_text4.gradientBottom = x + scrollView.getHeight();
        if (tv_text4.gradientBottom >= tv_text4.getHeight()) {
            tv_text4.gradientBottom = 5000;
        }
        tv_text4.invalidate();
    }

    /**
     * isPause is true only between pauseMediaPlay and a resume or stop. Together with isPlaying it
     * marks an active playback session, which most handlers end before doing anything else.
     */
    private boolean isPause = false;

    @OnTouch(R.id.scrollview)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch during a playback session stops it and is consumed.
        if (mediaPlayer.isPlaying() || isPause) {
            stopMediaPlay();
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int scrollY = scrollView.getScrollY();
                // A down event is armed and consumed only when the view is scrolled to the top.
                if (scrollY <= 0) {
                    downY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing more than 150 px below the armed down point flips the text via
                // tv_text3's click. A downY of 0 means no gesture is armed.
                if (downY != 0 && (event.getY() - downY > 150)) {
                    tv_text3.performClick();
                    downY = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    private float downY;

    @OnClick({R.id.rl_container, R.id.iv_title_right, R.id.tv_text_page, R.id.btn_play_record, R.id.btn_submit, R.id.rl_bubble, R.id.rl_text1, R.id.tv_text3, R.id.iv_to_write_char_note, R.id.rl_book_info})
    @Override
    public void onClick(View v) {
        // During a playback session, any click other than the bubble or the play button only stops
        // playback.
        if ((mediaPlayer.isPlaying() || isPause) && v.getId() != R.id.rl_bubble && v.getId() != R.id.btn_play_record) {
            stopMediaPlay();
            return;
        }
        h.removeMessages(WHAT_SHOW_HOW_TO_SAY);//任何点击操作都将取消定时显示“怎么说”的提示语
        switch (v.getId()) {
            case R.id.rl_text1:
            case R.id.tv_text3:
                // Clicks are ignored while the 300 ms flip animation is still running.
                if (isTextScrolling) {
                    break;
                }
                // On the first page, rl_text1 slides up by tv_text2's bottom while rl_text2 rises
                // from below rl_text1 to dp30. The else branch reverses both slides, and firstPage
                // is flipped afterwards.
                if (firstPage) {
                    rl_text2.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(rl_text1, "translationY", 0, -tv_text2.getBottom()).setDuration(300).start();
                    ObjectAnimator.ofFloat(rl_text2, "translationY", rl_text1.getHeight(), dp30).setDuration(300).start();
                    isTextScrolling = true;
                    h.sendEmptyMessageDelayed(WHAT_UNLOCK_TEXT_SCROLLING, 300);
                } else {
                    ObjectAnimator.ofFloat(rl_text1, "translationY", -tv_text2.getBottom(), 0).setDuration(300).start();
                    ObjectAnimator.ofFloat(rl_text2, "translationY", dp30, rl_text1.getHeight()).setDuration(300).start();
                    isTextScrolling = true;
                    h.sendEmptyMessageDelayed(WHAT_UNLOCK_TEXT_SCROLLING, 300);
                }
                firstPage = !firstPage;
                break;
            case R.id.iv_title_right:
                // The history list does not open while the record button's status is 1.
                if (btn_record.getStatus() == 1) {
                    break;
                }
                newVoiceNote = 0;
                titleView.bubble_count_right_second.setVisibility(View.GONE);
                NoteListWebActivity.startMe(this, childId, bookId, readId);
                break;
            case R.id.btn_play_record:
                if (!StringUtils.isEmpty(recordFilePath)) {
                    // There are three cases: a playing clip pauses, a paused clip resumes from its
                    // position, and otherwise the file is loaded fresh.
                    if (mediaPlayer.isPlaying()) {
                        pauseMediaPlay();
                    } else {
                        if (isPause) {
                            try {
                                mediaPlayer.start();
                                h.sendEmptyMessage(WHAT_UPDATE_PLAY_POSITION);
                                btn_play_record.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selector_btn_voice_note_stop));
                                isPause = false;
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            } catch (Exception e) {
                            }
                            return;
                        }
                        try {
                            // reset returns the player to the idle state, which setDataSource
                            // requires after an earlier stop or completion.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(recordFilePath);
                            //准备
                            mediaPlayer.prepare();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    RecordVoiceNoteActivity.this.mediaPlayer.start();
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    btn_play_record.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selector_btn_voice_note_stop));
                                    int s = (int) (recordFileDuration / 1000);
                                    int per;
                                    if (s <= 1) {
                                        per = 0;
                                    } else {
                                        // The percentage grows with the log of the seconds: 10 s
                                        // gives (int)(24.3 × 2.303) = 55 and 60 s gives 99.
                                        // Durations of 1 s or less give 0.
                                        per = (int) (24.3 * Math.log(s));
                                    }
                                    // showProgressBubble cancels the bubble's auto-dismiss, so the
                                    // bubble stays up until the play-progress loop or
                                    // stopMediaPlay hides it.
                                    showProgressBubble(s + "秒，超过全国" + per + "%的小朋友");
                                    setTextGray(true);
                                    h.sendEmptyMessage(WHAT_UPDATE_PLAY_POSITION);
                                    RecordVoiceNoteActivity.this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                            btn_play_record.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selector_btn_voice_note_play));
                                            setTextGray(false);
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            // A failure in reset, setDataSource or prepare only shows this
                            // message.
                            To.s("抱歉，录音错误，无法播放");
                        }
                    }
                }
                break;
            case R.id.btn_submit:
                uploadFile();
                break;
            case R.id.rl_bubble:
                // The bubble has no action of its own; listing it only exempts it from the
                // stop-playback rule and lets it cancel the pending hint.
                break;
            case R.id.iv_to_write_char_note:
                // The page chosen in the picker, arrPage, is passed on to the text-note screen.
                ReadWriteCharNoteActivity.startMe(this, readId, childId, bookId, arrPage);
                break;
            case R.id.rl_book_info:
                if (mediaPlayer.isPlaying() || isPause) {
                    stopMediaPlay();
                    if (null != swipeBackFrameLayout) {
                        swipeBackFrameLayout.contentViewScrollToLeft();
                    }
                    return;
                }
                // A running recording is stopped before the unsaved-recording check below.
                if (btn_record.getStatus() == 1) {
                    btn_record.stopRecord();
                }
                if (!StringUtils.isEmpty(recordFilePath)) {
                    new AlertDialog(this).setMsg("语音笔记还没有保存，切换阅读任务吗？").setNegativeButton("切换", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TomatoSelectBookListFragment.startAct(RecordVoiceNoteActivity.this, false);
                        }
                    }).setPositiveButton("取消", null).show();
                } else {
                    TomatoSelectBookListFragment.startAct(this, false);
                }
                break;
        }

    }

    /**
     * The texts turn grey while recording or playing and get their normal colours back afterwards.
     */
    private void setTextGray(boolean gray) {
        if (gray) {
            tv_text1.setTextColor(ResourceUtils.getColor(R.color.text_content));
            tv_text2.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
            tv_text3.setTextColor(ResourceUtils.getColor(R.color.text_content));
            tv_text4.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
        } else {
            tv_text1.setTextColor(ResourceUtils.getColor(R.color.text_title));
            tv_text2.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary4));
            tv_text3.setTextColor(ResourceUtils.getColor(R.color.text_title));
            tv_text4.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary4));
        }
    }

    private void submitPage() {
        // arrPage has already been updated by the wheel listener, so confirming only displays it.
        tv_page.setText("第" + arrPage + "页");
        To.s("快去写笔记吧~");
    }

    /**
     * This flag makes the hint scheduling run once: it is cleared by the first confirm and by any
     * dismissal of the page picker.
     */
    private boolean isFirstPageDialog = true;

    private void showSubmitPageDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.view_voice_note_choice_page,
                null);
        AlertDialog dialog = new AlertDialog(this).setMessageSize(18)
                .setMsg("我读到的位置").setCustomView(layout).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isFirstPageDialog = false;
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFirstPageDialog) {
                            isFirstPageDialog = false;
                            h.sendEmptyMessageDelayed(WHAT_SHOW_HOW_TO_SAY, 12000);
                            iv_bubble_point.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showBubble(0, "点一下，开始说话", true);
                                }
                            }, 800);
                        }
                        submitPage();
                    }
                });
        final WheelView wv_h = (WheelView) layout.findViewById(R.id.popupwind_wv_h);
        // The adapter reads the shared pageList directly; a maxTextSize of 0 is passed through to
        // the base adapter.
        final PageTextAdapter pageTextAdapter = new PageTextAdapter(this, pageList, 0);
        wv_h.setVisibleItems(7);
        wv_h.setViewAdapter(pageTextAdapter);
        // The wheel opens on arrPage's row; a value not in the list resets arrPage to "1" and
        // starts at row 0.
        wv_h.setCurrentItem(indexOfPageList(arrPage));
        wv_h.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The page is read as the text of the wheel's current item, not computed from
                // newValue.
                String currentText = (String) pageTextAdapter.getItemText(wheel.getCurrentItem());
                arrPage = currentText;
            }
        });
        dialog.btn_pos.setPadding(0, DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20));
        dialog.show();
        dialog.btn_pos.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * arrPage is a page number kept as text; it is uploaded as-is and parsed with Integer.valueOf
     * for the page-change broadcast.
     */
    private String arrPage = "1";
    private ArrayList<String> pageList = new ArrayList<>();
    private int oldPagePos = 0, pageCount = 0;

    /**
     * A linear search by string equality: "5" in "1".."10" returns 4. A value that is not found
     * resets arrPage to "1" and returns 0.
     */
    public int indexOfPageList(String currentSelect) {
        int length = pageList.size();
        for (int i = 0; i < length; i++) {
            if (currentSelect.equals(pageList.get(i))) return i;
        }
        arrPage = "1";
        return 0;
    }

    /**
     * The bar is non-null only while an upload is in flight. The progress loop stops as soon as it
     * is null.
     */
    private ProgressBar uploadFileProgressBar;

    private void uploadFile() {
        // Without a recording, no dialog is shown and nothing is sent.
        if (StringUtils.isEmpty(recordFilePath)) {
            To.s("抱歉，未获取到录音文件地址");
            return;
        }
        uploadFileProgressBar = (ProgressBar) LayoutInflater.from(this).inflate(R.layout.progressbar_voice_note_upload, null);
        final AlertDialog alertDialog = new AlertDialog(this).setTitle("请稍等...").setCustomView(uploadFileProgressBar)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel cancels OkHttp calls tagged with this class's name.
                        OkHttpUtils.getInstance().cancelTag(RecordVoiceNoteActivity.this.getClass().getName());
                    }
                });
                // The extra button appears only in the tomato flow. It resets that flag, stores
                // the clock flag and child, clears every screen except the main one, and opens
                // ClockTakeActivity.
                if(SpUtils.getBoolean("is_from_tomato_choice_book", false)){
                    alertDialog.setPositiveButton("去打卡", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpUtils.putBoolean("is_from_tomato_choice_book", false);  //重置
                            SpUtils.putBoolean("is_from_tomato_to_clock", true);
                            SpUtils.putString("from_tomato_to_clock_choice_child", childId);
                            ActivityManager.get().finishAllActivityButMain();
                            startActivity(new Intent(RecordVoiceNoteActivity.this, ClockTakeActivity.class));
                        }
                    });
                }
        int padding = DensityUtils.dp2px(30);
        alertDialog.txt_msg.setPadding(padding, 0, padding, 0);
        // A failure to show the dialog is logged and the upload still goes ahead.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startUploadTime = System.currentTimeMillis();
        // The progress loop starts every 50 ms before the file check below.
        h.sendEmptyMessageDelayed(WHAT_UPDATE_UPLOAD_PROGRESS, 50);
        File file = new File(recordFilePath);
        // A missing file shows a hint about permissions and cache, and nothing is uploaded.
        if (!file.exists()) {
            new AlertDialog(this).setMsg("录音文件未找到，请检查录音权限或尝试进入设置页面清除缓存").setPositiveButton("好的", null).show();
            return;
        }
        RemoteModel.instance().uploadVoiceNote(readId, childId, arrPage, file).subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                // Only code 100 counts as success; any other code runs the same path as a network
                // error.
                if (responseBase.code == 100) {
                    ChildManager.get().updateChildInfo();
                    // Clearing the path marks the recording as saved, so leaving or recording
                    // again no longer asks for confirmation.
                    recordFilePath = "";
                    recordFileDuration = 0;
                    if (null != uploadFileProgressBar) {
                        uploadFileProgressBar.setProgress(100);
                    }
                    if(is_from_tomato_choice_book){
                        SpUtils.putBoolean("is_have_add_note_from_tomato_choice_book", true);
                    }
                    if (null != alertDialog) {
                        alertDialog.txt_msg.setText(StringUtils.isEmpty(responseBase.message) ? "保存成功啦，开心！" : responseBase.message);
                        // The negative button, which was the cancel button, is relabeled and
                        // changed to simply close the dialog.
                        alertDialog.btn_neg.setText(is_from_tomato_choice_book ? "再录一条" : "完成");
                        alertDialog.btn_neg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    alertDialog.dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    btn_play_record.setVisibility(View.INVISIBLE);
                    btn_finish.setVisibility(View.INVISIBLE);
                    btn_record.resetStatus();
                    iv_to_write_char.setVisibility(View.VISIBLE);
                    newVoiceNote++;
                    titleView.setRightCountBubble(newVoiceNote);
                    // Integer.valueOf throws on text that is not a number, for example an empty
                    // readId. The catch then skips the remaining broadcasts. With readId "12" and
                    // arrPage "7", both broadcasts carry 12 and the second also carries 7.
                    try {
                        Intent it = new Intent("ACTION_VOICE_NOTE_UPDATE");
                        it.putExtra(EXTRA_TASK_ID, Integer.valueOf(readId));
                        LocalBroadcastUtils.sendLocalBroadcase(it);
                        it = new Intent("ACTION_PAGE_CHANGE");
                        it.putExtra(EXTRA_TASK_ID, Integer.valueOf(readId));
                        it.putExtra("EXTRA_NEW_PAGE", Integer.valueOf(arrPage));
                        LocalBroadcastUtils.sendLocalBroadcase(it);
                    } catch (Exception e) {
                    }
                } else {
                    onError(null);
                }
                // This cleanup runs after either branch; onError and onComplete repeat it, so the
                // loop stops whichever callback comes last.
                uploadFileProgressBar = null;
                startUploadTime = 0;
                h.removeMessages(WHAT_UPDATE_UPLOAD_PROGRESS);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    alertDialog.dialog.dismiss();
                } catch (Exception e1) {
                }
                uploadFileProgressBar = null;
                startUploadTime = 0;
                h.removeMessages(WHAT_UPDATE_UPLOAD_PROGRESS);
                new AlertDialog(RecordVoiceNoteActivity.this).setMsg("遇到网络问题，请重试").setNegativeButton("取消", null).setPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry clicks btn_finish 500 ms later, which calls uploadFile again with
                        // the same file and page.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RecordVoiceNoteActivity.this.btn_finish.performClick();
                            }
                        }, 500);
                    }
                }).show();
            }

            @Override
            public void onComplete() {
                uploadFileProgressBar = null;
                startUploadTime = 0;
                h.removeMessages(WHAT_UPDATE_UPLOAD_PROGRESS);
            }
        });
    }

    /**
     * The progress is faked from elapsed time only. From 0 to 10 s it climbs from 0 to 60 at 0.006
     * per ms; from 10 to 20 s it climbs from 60 to 90 at 0.003 per ms. For example, 5 s gives 30
     * and 15 s gives 75. After 20 s the bar holds, but the loop keeps rescheduling until the bar
     * is cleared.
     */
    private void updateUploadProgress() {
        if (null != uploadFileProgressBar) {
            long t = (System.currentTimeMillis() - startUploadTime);
            if (t < 10000) {
                uploadFileProgressBar.setProgress((int) (0.006f * t));
            } else if (t < 20000) {
                uploadFileProgressBar.setProgress(60 + (int) ((0.003f) * (t - 10000)));
            }
            h.sendEmptyMessageDelayed(WHAT_UPDATE_UPLOAD_PROGRESS, 50);
        }
    }

    private class PageTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        /**
         * Each wheel row is inflated from item_wheel_view and its text is shown in the R.id.text
         * view.
         */
        protected PageTextAdapter(Context context, ArrayList<String> list, int maxTextSize) {
            super(context, R.layout.item_wheel_view, R.id.text, maxTextSize);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        public CharSequence getItemText(int index) {
            // Concatenating with "" turns the stored page string into the row's text.
            return "" + list.get(index);
        }
    }

    /**
     * Stopping ends the session: isPause is reset, the bubble leaves, and the progress loop stops.
     * Errors from stop, such as a player that never started, are ignored.
     */
    private void stopMediaPlay() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btn_play_record.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selector_btn_voice_note_play));
        rl_bubble.startAnimation(bubbleOutAnim);
        setTextGray(false);
        h.removeMessages(WHAT_UPDATE_PLAY_POSITION);
        isPause = false;
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Pausing leaves isPause true so the next tap on play resumes, and it leaves the bubble on
     * screen.
     */
    private void pauseMediaPlay() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btn_play_record.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selector_btn_voice_note_play));
        h.removeMessages(WHAT_UPDATE_PLAY_POSITION);
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
        }
        isPause = true;
    }

    /***
     * @param index 0 中间 1左侧 2 右侧
     */
    private void showBubble(int index, String msg, boolean withAnimation) {
        // An empty message leaves the current bubble untouched.
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        // The progress bar belongs only to the playback bubble, so ordinary bubbles hide it.
        progress.setVisibility(View.GONE);
        tv_bubble.setText(msg);
        int leftMargin = 0;
        switch (index) {
            case 0:
                // Index 0 puts the pointer at the screen centre minus 25 dp minus half the
                // pointer's width. For example, on a 1080 px screen with 25 dp = 75 px and a 30 px
                // pointer: 540 − 75 − 15 = 450.
                leftMargin = DeviceUtils.getScreenWidth() / 2 - DensityUtils.dp2px(25) - iv_bubble_point.getWidth() / 2;
                break;
            case 1:
                // Index 1 moves the pointer further left by half the record button, 35 dp and half
                // the play button.
                leftMargin = DeviceUtils.getScreenWidth() / 2 - DensityUtils.dp2px(25) - btn_record.getWidth() / 2 - DensityUtils.dp2px(35) - btn_play_record.getWidth() / 2 - iv_bubble_point.getWidth() / 2;
                break;
            case 2:
                // Index 2 moves the pointer right from the centre by half the record button, 35 dp
                // and half the finish button.
                leftMargin = DeviceUtils.getScreenWidth() / 2 - DensityUtils.dp2px(25) + btn_record.getWidth() / 2 + DensityUtils.dp2px(35) + btn_finish.getWidth() / 2 - btn_play_record.getWidth() / 2;
                break;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_bubble_point.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        iv_bubble_point.setLayoutParams(layoutParams);
        rl_bubble.setVisibility(View.VISIBLE);
        if (withAnimation && bubbleEnterAnim != null) {
            rl_bubble.startAnimation(bubbleEnterAnim);
        }
        // Removing the pending dismissal first restarts the 2 s timer, so the latest bubble always
        // gets its full 2 s.
        h.removeMessages(WHAT_DISMISS_BUBBLE);
        h.sendEmptyMessageDelayed(WHAT_DISMISS_BUBBLE, 2000);
    }

    @Override
    protected void onHandleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_DISMISS_BUBBLE:
                // While the record button's status is 1, bubbles are not hidden on this timer; the
                // milestone messages replace their text instead.
                if (btn_record.getStatus() != 1) {
                    rl_bubble.startAnimation(bubbleOutAnim);
                }
                break;
            case WHAT_SHOW_HOW_TO_SAY:
                // The hint goes through onClick like a real tap, so it flips the text and is
                // subject to the scrolling lock.
                rl_text1.performClick();
                break;
            case WHAT_UPDATE_PLAY_POSITION:
                if (mediaPlayer.isPlaying()) {
                    // The progress is the position as a percentage of the duration: 3000 of 12000
                    // ms gives 25. Once the player is no longer playing, the bar is set to 100 and
                    // the bubble leaves.
                    progress.setProgress((int) (mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration() * 100));
                    h.sendEmptyMessageDelayed(WHAT_UPDATE_PLAY_POSITION, 50);
                } else {
                    progress.setProgress(100);
                    rl_bubble.startAnimation(bubbleOutAnim);
                }
                break;
            case WHAT_CHECK_MSG_NODE:
                // The loop ends when the record button's status is not 1 or startRecordTime has
                // been reset.
                if (btn_record.getStatus() != 1 || startRecordTime <= 0) {
                    break;
                }
                // Elapsed time is truncated to whole seconds: 7.4 s gives 7, which matches
                // msgNodes[2] and shows msgs[2].
                int seconds = (int) ((System.currentTimeMillis() - startRecordTime) / 1000);
                int length = msgNodes.length;
                for (int i = 0; i < length; i++) {
                    if (seconds == msgNodes[i]) {
                        // The milestone message is shown without animation, so the text changes in
                        // place while the bubble stays up.
                        showBubble(0, msgs[i], false);
                    }
                }
                h.sendEmptyMessageDelayed(WHAT_CHECK_MSG_NODE, 1000);
                break;
            case WHAT_UPDATE_UPLOAD_PROGRESS:
                updateUploadProgress();
                break;
            case WHAT_UNLOCK_TEXT_SCROLLING:
                isTextScrolling = false;
                break;
        }
    }

    /**
     * firstPage is true while rl_text1 is the visible page. isTextScrolling locks out flips while
     * an animation runs.
     */
    private boolean firstPage = true, isTextScrolling = false;

    private void showProgressBubble(String msg) {
        progress.setVisibility(View.VISIBLE);
        tv_bubble.setText(msg);
        int leftMargin = 0;
        // The pointer uses the same position as showBubble index 1, next to the play button.
        // Unlike showBubble, it shows the progress bar and schedules no auto-dismiss.
        leftMargin = DeviceUtils.getScreenWidth() / 2 - DensityUtils.dp2px(25) - btn_record.getWidth() / 2 - DensityUtils.dp2px(35) - btn_play_record.getWidth() / 2 - iv_bubble_point.getWidth() / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_bubble_point.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        iv_bubble_point.setLayoutParams(layoutParams);
        rl_bubble.setVisibility(View.VISIBLE);
        rl_bubble.startAnimation(bubbleEnterAnim);
        h.removeMessages(WHAT_DISMISS_BUBBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground stops any recording and playback, and the bubble is hidden at
        // once without its exit animation.
        if (btn_record != null && btn_record.getStatus() == 1) {
            btn_record.stopRecord();
        }
        if (mediaPlayer.isPlaying() || isPause) {
            stopMediaPlay();
        }
        rl_bubble.clearAnimation();
        rl_bubble.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released here and cannot be used after this call.
        mediaPlayer.release();
    }

    /**
     * supperFinish closes the screen without the playback, recording and unsaved-note checks in
     * finish; finishSameActivity relies on this.
     */
    public void supperFinish() {
        super.finish();
    }

    @Override
    public void finish() {
        // Both tomato flags are read fresh from storage on each call rather than taken from the
        // values read at load time.
        is_from_tomato_choice_book = SpUtils.getBoolean("is_from_tomato_choice_book", false);
        boolean is_have_add_note_from_tomato_choice_book = SpUtils.getBoolean("is_have_add_note_from_tomato_choice_book", false);
        // Back during a playback session only stops playback, calls contentViewScrollToLeft on the
        // swipe layout, and keeps the screen open.
        if (mediaPlayer.isPlaying() || isPause) {
            stopMediaPlay();
            if (null != swipeBackFrameLayout) {
                swipeBackFrameLayout.contentViewScrollToLeft();
            }
            return;
        }

        if (btn_record.getStatus() == 1) {
            btn_record.stopRecord();
        }
        // With an unsaved recording, Exit either clears every screen except the main one (tomato
        // flow, resetting its flag) or finishes just this screen. Cancel keeps the screen open.
        if (!StringUtils.isEmpty(recordFilePath)) {
            new AlertDialog(this).setMsg("语音笔记还没有保存，现在就退出吗？")
                    .setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(is_from_tomato_choice_book){
                                SpUtils.putBoolean("is_from_tomato_choice_book", false);
                                ActivityManager.get().finishAllActivityButMain();
                            }else {
                                RecordVoiceNoteActivity.super.finish();
                            }
                        }
                    })
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != swipeBackFrameLayout) {
                                swipeBackFrameLayout.contentViewScrollToLeft();
                            }
                        }
                    })
                    .show();
        } else {
            // In the tomato flow, a user who has not added a note yet is asked whether to leave
            // without one; "写笔记" only closes the dialog. After a note has been added, the choice
            // is between leaving and going on to clock in.
            if (is_from_tomato_choice_book) {
                if(!is_have_add_note_from_tomato_choice_book){
                    new AlertDialog(this).setNegativeButton("不了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpUtils.putBoolean("is_from_tomato_choice_book", false);  //重置
                            ActivityManager.get().finishAllActivityButMain();
                        }
                    }).setPositiveButton("写笔记", null).setTitle("不记录点什么吗？").show();
                }else {
                    new AlertDialog(this).setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpUtils.putBoolean("is_from_tomato_choice_book", false);  //重置
                            ActivityManager.get().finishAllActivityButMain();
                        }
                    }).setPositiveButton("去打卡", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpUtils.putBoolean("is_from_tomato_choice_book", false);  //重置
                            SpUtils.putBoolean("is_from_tomato_to_clock", true);
                            SpUtils.putString("from_tomato_to_clock_choice_child", childId);
                            ActivityManager.get().finishAllActivityButMain();
                            startActivity(new Intent(RecordVoiceNoteActivity.this, ClockTakeActivity.class));
                        }
                    }).setTitle("退出笔记").show();
                }
            }else {
                // Outside the tomato flow, with nothing unsaved, the screen closes normally.
                super.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the note screen's request is handled. A committed note counts one more new note and
        // restores the plain icon; a cached one switches to the "has message" icon.
        if (requestCode != ReadWriteCharNoteActivity.REQUEST_CODE_WRITE_CHAR_NOTE) return;
        switch (resultCode) {
            case ReadWriteCharNoteActivity.RESPONSE_CODE_COMMIT_CHAR_NOTE:
                newVoiceNote++;
                titleView.setRightCountBubble(newVoiceNote);
                iv_to_write_char.setImageResource(R.drawable.to_write_char_note);
                break;
            case ReadWriteCharNoteActivity.RESPONSE_CODE_CACHE_NEW_NOTE:
                iv_to_write_char.setImageResource(R.drawable.to_write_char_note_have_mes);
                break;
        }
    }


}
