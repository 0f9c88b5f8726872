/*
 * Shows a bottom popup with one icon per share platform and hands the tapped platform, together
 * with the content in ShareInfo, to ShareSDK's OnekeyShare. The constructor binds the layout,
 * fills ll_platform from shareInfo.sharePlatforms and configures the window, and show dims the
 * activity and registers the undimming for when the popup closes. Each icon's tag carries its
 * PlatformType, which onClick passes to doShare. doShare asks OnStartShareCallback before
 * launching and reports launch failures to the PlatformActionListener. The setters return this so
 * they can be chained before show.
 */
package com.tortelin.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tortelin.R;
import com.tortelin.framework.view.StateImageTextView;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareDialog extends PopupWindow implements View.OnClickListener  {

    private Activity activity;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.divider)
    View divider;
    @Bind(R.id.scrollview)
    HorizontalScrollView scrollview;
    @Bind(R.id.ll_platform)
    LinearLayout ll_platform;

    /**
     * When true, the popup closes after a platform icon is tapped.
     */
    private boolean autoDismiss = true;

    private ShareInfo shareInfo;
    private PlatformActionListener shareCallback;
    /**
     * Chooses the translucent backdrop and whether show dims the activity.
     */
    private boolean isbgback = true;
    private OnStartShareCallback onStartShareCallback;


    public ShareDialog(Activity activity, @NonNull ShareInfo shareInfo, @NonNull boolean isbgback, @Nullable PlatformActionListener shareCallback) {
        super(activity);
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.shareCallback = shareCallback;
        this.isbgback = isbgback;

        View shadowView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        // Binds against the inflated root, because the PopupWindow has no content view yet at this
        // point.
        ButterKnife.bind(this, shadowView);

        //检查分享平台：
        int peltformCount = shareInfo.sharePlatforms == null ? 0 :shareInfo.sharePlatforms.length;
        if (peltformCount == 0) {
            shareInfo.sharePlatforms = new int[]{PlatformType.Wechat, PlatformType.QQ, PlatformType.WechatMoments};
            peltformCount = shareInfo.sharePlatforms.length;
        }
        // Values that match no case add no icon but still count in peltformCount, so widths follow
        // the array length.
        for (int sp : shareInfo.sharePlatforms) {
            StateImageTextView item = null;
            switch (sp) {
                case PlatformType.Wechat:
                    item = new StateImageTextView(activity, 0, R.drawable.clock_wechat, R.drawable.clock_wechat_down);
                    item.setText("微信");
                    break;
                case PlatformType.WechatMoments:
                    item = new StateImageTextView(activity, 0, R.drawable.clock_wechatmoments, R.drawable.clock_wechatmoments_down);
                    item.setText("朋友圈");
                    break;
                case PlatformType.QQ:
                    item = new StateImageTextView(activity, 0, R.drawable.clock_qq, R.drawable.clock_qq_down);
                    item.setText("QQ");
                    break;
                default:
                    break;
            }
            if (item != null) {
                // onClick reads this tag back and casts it to int as the platform type.
                item.setTag(sp);
                // Up to four icons split the screen width evenly; with more, each takes a quarter
                // and the row scrolls horizontally, e.g. 1080 pixels gives 360 each for 3
                // platforms and 270 each, 1620 in total, for 6.
                item.setLayoutParams(new LinearLayout.LayoutParams(peltformCount>4? DeviceUtils.getScreenWidth() / 4 :DeviceUtils.getScreenWidth()/peltformCount, LinearLayout.LayoutParams.WRAP_CONTENT));
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
                item.setCompoundDrawablePadding(DensityUtils.dp2px(1));
                ll_platform.addView(item);
                item.setOnClickListener(this);
            }
        }
        //设置弹出窗体的View
        this.setContentView(shadowView);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //设置弹出窗体可点击
        this.setFocusable(true);
        // Together with focus, lets a touch outside the content close the popup.
        this.setOutsideTouchable(true);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(isbgback ? 0x4C000000 : 0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * Toggles outside-touch closing and focus together, so turning it off also stops the popup
     * taking focus.
     */
    public ShareDialog setCanTouchOutsideCancel(boolean canTouchOutsideCancel) {
        setOutsideTouchable(canTouchOutsideCancel);
        setFocusable(canTouchOutsideCancel);
        return this;
    }


    public ShareDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * Title and divider are only made visible here; a null or empty title leaves them as the
     * layout defines them.
     */
    public ShareDialog setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        return this;
    }

    /**
     * ShareSDK is initialised on each show; any exception is swallowed, so a failed show still
     * returns this with nothing on screen.
     */
    public ShareDialog show() {
        try {
            ShareSDK.initSDK(activity);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            if (isbgback)  setBackgroundDark(true);
            // Restores the background on every dismissal, including outside touches, and clears
            // dimming even when isbgback was false.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundDark(false);
                }
            });
        } catch (Exception e) {
        }
        return this;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {}
    }

    /**
     * 设置屏幕背景是否变暗
     */
    public void setBackgroundDark(boolean isDork) {
        ViewUtils.setBackgroundDark(activity, isDork);
    }


    @Override
    public void onClick(View v) {
        // Only icons built in the constructor get this listener and each was tagged with an int
        // platform type, so the cast holds.
        doShare((int)v.getTag());
        if (autoDismiss) {
            try { dismiss(); } catch (Exception e) { }
        }
        return;
    }


    public void doShare(@PlatformType int pt) {
        // Also callable directly; with no ShareInfo nothing happens.
        if (shareInfo == null) return;
        OnekeyShare oks = new OnekeyShare();

        String name = "";
        // A value matching no case leaves no platform set on oks.
        switch (pt) {
            case PlatformType.Wechat:
                name = ShareSDK.getPlatform(Wechat.NAME).getName();
                oks.setPlatform(name);
                break;
            case PlatformType.WechatMoments:
                name = ShareSDK.getPlatform(WechatMoments.NAME).getName();
                oks.setPlatform(name);
                break;
            case PlatformType.QQ:
                name = ShareSDK.getPlatform(QQ.NAME).getName();
                oks.setPlatform(name);
                break;
            default:
                break;
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(shareInfo.title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareInfo.titleUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareInfo.text);
        oks.setImageUrl(shareInfo.imageUrl);
        // imagePath是本地的图片路径，除Linked-In外的所有平台都支持这个字段
        oks.setImagePath(shareInfo.imagePath);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareInfo.url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(shareInfo.comment);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(ResourceUtils.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareInfo.siteUrl);
        // shareCallback may be null, in which case ShareSDK gets no result listener.
        oks.setCallback(shareCallback);
        try {
            // With a start callback, a false from onPreStartShare cancels silently, and
            // onStartShare runs only after oks.show returned without throwing.
            if (onStartShareCallback != null) {
                if (onStartShareCallback.onPreStartShare(pt)) {
                    oks.show(this.getContentView().getContext());
                    onStartShareCallback.onStartShare(pt);
                }
            } else {
                // 启动分享GUI
                oks.show(this.getContentView().getContext());
            }
        } catch (Exception e) {
            // A launch failure is reported as a share-action error with no platform object.
            if (shareCallback != null) {
                shareCallback.onError(null, Platform.ACTION_SHARE, e);
            }
        }
    }



    /**
     * 要分享的平台
     */
    @IntDef({PlatformType.Wechat, PlatformType.WechatMoments, PlatformType.QQ})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformType {
        //微信
        int Wechat = 0;
        //朋友圈
        int WechatMoments = 1;
        //qq
        int QQ = 2;

    }

    public static class ShareInfo {

        public ShareInfo() {}

        /**
         * Empty by default, which the constructor turns into the three default platforms.
         */
        @PlatformType public int[] sharePlatforms = new int[0];

        /**
         * Text fields default to empty strings rather than null.
         */
        public String title = "";

        public String titleUrl = "";  // 标题的超链接

        public String comment = "";

        public String imagePath = "";

        public String imageUrl = "";

        public String url = ""; //分享的链接

        public String siteUrl = ""; //应用超链接

        public String text = "";

    }

    /**
     * Lets the host veto a share per platform and learn when the share screen was opened.
     */
    public interface OnStartShareCallback {

        //分享前回调，返回false则不分享
        boolean onPreStartShare(@PlatformType int pt);

        //开始分享后回调
        void onStartShare(@PlatformType int pt);

    }

    /**
     * Read by doShare at tap time, so it must be set before the user taps an icon.
     */
    public ShareDialog setOnStartShareCallback(OnStartShareCallback onStartShareCallback) {
        this.onStartShareCallback = onStartShareCallback;
        return this;
    }
}
