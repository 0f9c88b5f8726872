/*
 * Opens a web page for reading interests under a fixed title, using the URL held by WebUrlManager,
 * then sets dark status bar icons on the primary colour and hides the title bar's bottom divider.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.manager.WebUrlManager;

public class ReadInterestWebActivity extends BaseWebActivity {
    public static void startMe(@NonNull Activity activity) {
        BaseWebActivity.startMe(new StartParams(activity).setTo(ReadInterestWebActivity.class)
                .title("我的兴趣爱好").url(WebUrlManager.get().getData().reading_interest_url)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(com.tortelin.R.color.colorPrimary).init();

        titleView.diviver_bottom.setVisibility(View.GONE);
    }
}
