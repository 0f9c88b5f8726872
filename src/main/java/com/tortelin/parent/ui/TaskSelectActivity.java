/*
 * Shows the task selection screen by inflating its layout when the activity is created, with no
 * further behaviour.
 */
package com.tortelin.parent.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tortelin.R;

/**
 * 选择任务
 */
public class TaskSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_select);
    }
}
