/*
 * Web page screen that adds a share button when a share URL is given. startMe puts shareUrl into
 * an extra bundle and hands title, url and bundle to BaseWebActivity.startMe. onCreate reads the
 * URL back after the base setup, and shows the share icon only for a non-empty value. showShare
 * builds a ShareInfo and opens ShareDialog.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.tortelin.R;
import com.tortelin.util.StringUtils;
import com.tortelin.view.dialog.ShareDialog;

public class BannerWebActivity extends BaseWebActivity {
    public final static  String EXTRA_SHARE_URL = "EXTRA_SHARE_URL";
    /**
     * Overwritten in onCreate. The intent value may be null when the extra is absent.
     */
    private              String shareUrl        = "";

    /**
     * @param title  标题
     * @param url    网页
     * @param shareUrl 分享网页，为空不分享
     */
    public static void startMe(@NonNull Activity act, String title, String url, String shareUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SHARE_URL, shareUrl);
        BaseWebActivity.startMe(new StartParams(act).setTo(BannerWebActivity.class)
                .title(title)
                .url(url)
                .extraData(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty value leaves the title bar without a share button.
        shareUrl = getIntent().getStringExtra(EXTRA_SHARE_URL);
        if (!StringUtils.isEmpty(shareUrl)) {
            titleView.setRightImage(R.drawable.nav_icon_share)
            .setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare();
                }
            });
        }
    }

    private void showShare() {
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        // The platform codes are passed in this order as given.
        shareInfo.sharePlatforms = new int[]{0, 2, 1};
        // The share title is read from the intent's EXTRA_TITLE extra.
        shareInfo.title = getIntent().getStringExtra("EXTRA_TITLE");
        shareInfo.text = "示例书院";
        shareInfo.imageUrl = "http://static.example/file/logo.png";
        // The same share URL is used as the title link, the content URL and the site URL.
        shareInfo.titleUrl = shareUrl;
        shareInfo.url = shareUrl;
        shareInfo.siteUrl = shareUrl;
        new ShareDialog(this, shareInfo, true, null)
                .setCanTouchOutsideCancel(true)
                .setTitle("请选择分享平台").show();
    }
}
