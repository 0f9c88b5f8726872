/*
 * Shows activity_test with isSwipeBack set to false. The @OnClick list names no view IDs, and
 * onClick only reads the clicked view's ID.
 */
package com.tortelin.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;

@Layout(value = R.layout.activity_test, isSwipeBack = false)
public class TestActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({

    })
    @Override
    public void onClick(final View view) {
        view.getId();
    }

}
