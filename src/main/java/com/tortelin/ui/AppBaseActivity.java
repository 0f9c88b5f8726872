package com.tortelin.ui;

import android.os.Bundle;

/**
 * Base of the older screens (order logistics, the sign-in camera): a BaseActivity that loads what
 * it shows in loadData once it has been created.
 */
public class AppBaseActivity extends BaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadData();
    }

    /** Loads the screen's data; screens that load in onCreate leave it empty. */
    protected void loadData() {
    }
}
