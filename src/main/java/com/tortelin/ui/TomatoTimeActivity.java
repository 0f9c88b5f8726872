package com.tortelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.service.TomatoClockService;
import com.tortelin.util.SpUtils;

/**
 * 番茄钟设置页：选择专注时长（15或25分钟）并开始专注。
 * <p>
 * Starting hands the length in minutes to TomatoClockService, which runs the countdown and the
 * music, and opens TomatoClockActivity to follow it. While a session is already running or paused,
 * this screen goes straight to the clock instead.
 */
@Layout(R.layout.activity_tomato_time)
public class TomatoTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The length last started, in minutes. The clock screen falls back to it when it is opened
     * without a length, e.g. from the service's notification.
     */
    static final String SPKEY_TOMATO_LENGTH = "SPKEY_TOMATO_LENGTH";

    private RadioGroup rg_tomato_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TomatoClockService.tomatoStatus != TomatoClockService.TomatoStatus.stop) {
            TomatoClockActivity.startMe(this, SpUtils.getInt(SPKEY_TOMATO_LENGTH, 25));
            finish();
            return;
        }
        rg_tomato_time = (RadioGroup) findViewById(R.id.rg_tomato_time);
        findViewById(R.id.btn_tomato_time_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_tomato_time_start) {
            startTomato(rg_tomato_time.getCheckedRadioButtonId() == R.id.rb_tomato_time_15 ? 15 : 25);
        }
    }

    private void startTomato(int minutes) {
        SpUtils.putInt(SPKEY_TOMATO_LENGTH, minutes);
        Intent service = new Intent(this, TomatoClockService.class);
        service.putExtra(TomatoClockService.EXTRA_TOMATO_LENGTH, minutes);
        startService(service);
        TomatoClockActivity.startMe(this, minutes);
        finish();
    }
}
