package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.TomatoResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.service.TomatoClockService;
import com.tortelin.ui.fragment.TomatoSelectBookListFragment;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 番茄钟页面：专注中显示倒计时（可暂停、开关音乐、放弃），完成后显示本次专注并领取番茄。
 * <p>
 * The countdown itself runs in TomatoClockService; this screen follows its ACTION_TOMATO_TICK and
 * ACTION_TOMATO_FINISH broadcasts and its static tomatoStatus. A finished session stays pending
 * (the per-user SPKEY_TOMATO_FINISH flag, which makes MainActivity open this screen) until its
 * tomato is claimed or the finished screen is left.
 */
@Layout(R.layout.activity_tomato_clock)
public class TomatoClockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Length of the session in minutes.
     */
    private static final String EXTRA_TOMATO_LENGTH = "EXTRA_TOMATO_LENGTH";
    /**
     * Each finished session earns one tomato.
     */
    private static final int TOMATO_PER_SESSION = 1;

    private View ll_tomato_clocking;
    private View ll_tomato_finish;
    private TextView tv_tomato_clock_time;
    private TextView tv_tomato_clock_status;
    private Button btn_tomato_clock_pause;
    private Button btn_tomato_clock_music;
    private TextView tv_tomato_finish_msg;
    private TextView tv_tomato_finish_count;
    private Button btn_tomato_finish_get;

    private int tomatoLength;
    private boolean finishShown = false;
    private boolean tomatoClaimed = false;
    /**
     * Paused as far as this screen knows. The service changes its status only when the broadcast
     * arrives, a moment after the tap.
     */
    private boolean paused = false;
    private boolean musicOn = true;
    /**
     * Opened with a length while nothing runs yet: the service was just asked to start and its
     * first tick is on the way.
     */
    private boolean waitingForStart = false;

    /**
     * @param tomatoLength the session length in minutes, shown on the screen
     */
    public static void startMe(Activity activity, int tomatoLength) {
        if (activity == null) return;
        Intent intent = new Intent(activity, TomatoClockActivity.class);
        intent.putExtra(EXTRA_TOMATO_LENGTH, tomatoLength);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_tomato_clocking = findViewById(R.id.ll_tomato_clocking);
        ll_tomato_finish = findViewById(R.id.ll_tomato_finish);
        tv_tomato_clock_time = (TextView) findViewById(R.id.tv_tomato_clock_time);
        tv_tomato_clock_status = (TextView) findViewById(R.id.tv_tomato_clock_status);
        btn_tomato_clock_pause = (Button) findViewById(R.id.btn_tomato_clock_pause);
        btn_tomato_clock_music = (Button) findViewById(R.id.btn_tomato_clock_music);
        tv_tomato_finish_msg = (TextView) findViewById(R.id.tv_tomato_finish_msg);
        tv_tomato_finish_count = (TextView) findViewById(R.id.tv_tomato_finish_count);
        btn_tomato_finish_get = (Button) findViewById(R.id.btn_tomato_finish_get);
        btn_tomato_clock_pause.setOnClickListener(this);
        btn_tomato_clock_music.setOnClickListener(this);
        btn_tomato_finish_get.setOnClickListener(this);
        findViewById(R.id.tv_tomato_clock_give_up).setOnClickListener(this);
        findViewById(R.id.tv_tomato_finish_close).setOnClickListener(this);

        readLength(getIntent());
        // Before the first tick the full length shows.
        tv_tomato_clock_time.setText(TimeUtils.getDownCount(tomatoLength * 60 * 1000L));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readLength(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        showState();
    }

    private void readLength(Intent intent) {
        waitingForStart = intent.hasExtra(EXTRA_TOMATO_LENGTH);
        tomatoLength = intent.getIntExtra(EXTRA_TOMATO_LENGTH,
                SpUtils.getInt(TomatoTimeActivity.SPKEY_TOMATO_LENGTH, 25));
    }

    /**
     * Shows what the service is doing: the countdown while a session runs or is paused, the
     * finished session while its tomato is pending, the full length while a session is being
     * started. With none of these there is nothing to follow and the setup screen opens instead.
     */
    private void showState() {
        int status = TomatoClockService.tomatoStatus;
        if (status == TomatoClockService.TomatoStatus.clocking || status == TomatoClockService.TomatoStatus.pause) {
            waitingForStart = false;
            paused = status == TomatoClockService.TomatoStatus.pause;
            musicOn = TomatoClockService.isMusicOn;
            showClocking();
        } else if (finishShown || isFinishPending()) {
            showFinish();
        } else if (waitingForStart) {
            showClocking();
        } else {
            startActivity(new Intent(this, TomatoTimeActivity.class));
            finish();
        }
    }

    private void showClocking() {
        ll_tomato_finish.setVisibility(View.GONE);
        ll_tomato_clocking.setVisibility(View.VISIBLE);
        tv_tomato_clock_status.setText(paused ? "专注已暂停" : "正在专注...");
        btn_tomato_clock_pause.setText(paused ? "继续" : "暂停");
        btn_tomato_clock_music.setText(musicOn ? "关闭音乐" : "打开音乐");
        // The service only toggles music while the clock runs.
        btn_tomato_clock_music.setEnabled(!paused);
    }

    private void showFinish() {
        finishShown = true;
        ll_tomato_clocking.setVisibility(View.GONE);
        ll_tomato_finish.setVisibility(View.VISIBLE);
        tv_tomato_finish_msg.setText("完成了一次" + tomatoLength + "分钟的专注学习");
        if (!tomatoClaimed) {
            tv_tomato_finish_count.setText("获得" + TOMATO_PER_SESSION + "个番茄，快来领取吧");
            btn_tomato_finish_get.setText("领取番茄");
        }
    }

    private boolean isFinishPending() {
        return AcM.get().isLogin() && SpUtils.getBoolean(TomatoClockService.SPKEY_TOMATO_FINISH
                + AcM.get().getUser().appUserVo.userId, false);
    }

    @OnReceive({TomatoClockService.ACTION_TOMATO_TICK, TomatoClockService.ACTION_TOMATO_FINISH})
    public void onReceive(Intent intent) {
        switch (intent.getAction()) {
            case TomatoClockService.ACTION_TOMATO_TICK:
                String time = intent.getStringExtra(TomatoClockService.EXTRA_TICK_TIME);
                waitingForStart = false;
                if (time != null) {
                    tv_tomato_clock_time.setText(time);
                }
                break;
            case TomatoClockService.ACTION_TOMATO_FINISH:
                showFinish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tomato_clock_pause:
                paused = !paused;
                LocalBroadcastUtils.sendLocalBroadcase(new Intent(paused
                        ? TomatoClockService.ACTION_TOMATO_PAUSE : TomatoClockService.ACTION_TOMATO_RESUME));
                showClocking();
                break;
            case R.id.btn_tomato_clock_music:
                musicOn = !musicOn;
                LocalBroadcastUtils.sendLocalBroadcase(new Intent(musicOn
                        ? TomatoClockService.ACTION_MUSIC_OPEN : TomatoClockService.ACTION_MUSIC_CLOSE));
                showClocking();
                break;
            case R.id.tv_tomato_clock_give_up:
                new AlertDialog(this)
                        .setMsg("确定放弃本次专注吗？放弃后将不能获得番茄")
                        .setNegativeButton("继续专注", null)
                        .setPositiveButton("放弃", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopService(new Intent(TomatoClockActivity.this, TomatoClockService.class));
                                finish();
                            }
                        }).show();
                break;
            case R.id.btn_tomato_finish_get:
                if (tomatoClaimed) {
                    // Next step of the tomato flow: say which book was read (or keep reading).
                    TomatoSelectBookListFragment.startAct(this, true);
                    finish();
                } else {
                    claimTomato();
                }
                break;
            case R.id.tv_tomato_finish_close:
                doFinish();
                break;
        }
    }

    /**
     * Adds the session's tomato to the selected child. The server answers with the child's total.
     */
    private void claimTomato() {
        ChildListResponse.Child child = ChildManager.get().getSelectedChild();
        if (child == null) {
            To.s("抱歉，孩子信息缺失");
            return;
        }
        loadDialog.show();
        RemoteModel.instance().postTomatoData(child.id + "", TOMATO_PER_SESSION)
                .subscribe(new Observer<TomatoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(TomatoResponse response) {
                        loadDialog.dismiss();
                        if (response != null && response.code == 100) {
                            tomatoClaimed = true;
                            TomatoClockService.removeTomatoNotConfirm();
                            tv_tomato_finish_count.setText(response.data != null
                                    ? "领取成功，已累计获得" + response.data + "个番茄"
                                    : "领取成功");
                            btn_tomato_finish_get.setText("记录阅读");
                        } else {
                            To.s(response == null || StringUtils.isEmpty(response.message)
                                    ? "领取番茄失败" : response.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        To.s(R.string.post_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Leaving the finished screen settles the session, claimed or not, so MainActivity does not
     * bring it back on every start. A running session just goes on in the service.
     */
    @Override
    public void doFinish() {
        if (finishShown) {
            TomatoClockService.removeTomatoNotConfirm();
        }
        super.doFinish();
    }
}
