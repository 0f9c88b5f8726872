/*
 * Shows a promotional image in a centred dialog. show() stores the link and title, then loads the
 * image with Glide as a bitmap, and the dialog appears only once that bitmap arrives. Tapping the
 * image dismisses the dialog and opens BaseWebActivity with the stored link; tapping the close
 * button only dismisses. On devices whose app memory class is above 50, a blurred, shrunken
 * capture of the activity becomes the dialog background.
 */
package com.tortelin.view.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tortelin.R;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.PhotoUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.ViewUtils;

public class BannerDialog extends Dialog implements View.OnClickListener{

    private ImageView iv_image;
    private ImageView btn_close;

    private String hrefUrl = "";
    private String webTitle = "";
    private Activity activity;

    public BannerDialog(@NonNull Activity activity) {
        super(activity, R.style.NoTitleDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_banner);
        setCancelable(true);
        // The back key closes the dialog, but touching outside it does not.
        setCanceledOnTouchOutside(false);

        iv_image = (ImageView) findViewById(R.id.iv_image);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        if (getWindow() != null) {
            getWindow().getAttributes().gravity = Gravity.CENTER;
            getWindow().setWindowAnimations(R.style.Anim_Alpha);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.iv_image:
                dismiss();
                if (activity != null) {
                    BaseWebActivity.startMe(new BaseWebActivity.StartParams(activity)
                            .url(hrefUrl).title(webTitle).useWebTitle(StringUtils.isEmpty(webTitle)));
                }
                break;
        }
    }

    public void show(@NonNull String imageUrl, @NonNull String hrefUrl, @Nullable String webTitle) {
        // Both the image URL and the link are required; if either is empty, nothing is shown and
        // the stored fields are left unchanged.
        if (StringUtils.isEmpty(imageUrl) || StringUtils.isEmpty(hrefUrl)) return;
        this.webTitle = webTitle;
        try {
            this.hrefUrl = hrefUrl;
            iv_image.setOnClickListener(this);
            btn_close.setOnClickListener(this);
            // Loading is asynchronous, and the dialog is shown only inside this callback, so a
            // failed load never displays it.
            Glide.with(getContext()).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource == null) return;
                    //设置图片大小
                    ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
                    // The image is the screen width less 80 dp. At density 3 on a 1080 px screen,
                    // that is 1080 - 240 = 840 px.
                    float padding = DensityUtils.dp2px(80);
                    layoutParams.width = (int)(DeviceUtils.getScreenWidth() - padding);
                    iv_image.setLayoutParams(layoutParams);
                    iv_image.setMaxWidth(layoutParams.width);
                    iv_image.setImageBitmap(resource);

                    try {
                        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);//获取系统服务
                        // getMemoryClass gives the per-app heap limit in megabytes. The blur,
                        // which copies and scales a full-screen bitmap, runs only when this is
                        // above 50.
                        int bitmapMemory = am.getMemoryClass();
                        if (bitmapMemory > 50) {
                            setBlurBg(activity);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // Dialog.show() is called through the outer class, since plain super here
                        // would point at SimpleTarget.
                        BannerDialog.super.show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        // Exceptions thrown while dismissing are swallowed, so callers never see them.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Captures the activity's window through the drawing cache, or through ViewUtils if no cache
     * bitmap is available. It then shrinks and blurs that capture and stretches the window over
     * the full screen behind a gray cover.
     */
    private void setBlurBg(@NonNull Activity activity) {
        View decorView = this.activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bg = decorView.getDrawingCache();
        Bitmap bitmap;
        if (bg != null) {
            // The cache bitmap is copied because disabling the drawing cache a few lines below
            // releases it.
            bitmap = Bitmap.createBitmap(bg);
        } else {
            bitmap = ViewUtils.loadBitmapFromView(decorView);
            if (bitmap == null) {
                // Second fallback: render the view at the screen size when the plain render
                // returns null.
                bitmap = ViewUtils.loadBitmapFromView(decorView, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
            }
        }
        decorView.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            int blurRadius = 8;
            int scale = 20;//缩的越小压缩率越大
            // Shrinking by 20 before blurring keeps the blur cheap and softens it further when the
            // bitmap is stretched back. For example, 1080x1920 becomes 54x96.
            Bitmap smallBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale, false);
            smallBmp = PhotoUtils.doBlur(smallBmp, blurRadius, true);
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), smallBmp);
            ViewUtils.setViewBackground(findViewById(R.id.ll_container), drawable);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window covers the screen height plus the status bar height, so the background
            // also fills the area under the status bar.
            lp.width = DeviceUtils.getScreenWidth();
            float v = DeviceUtils.getStatusBarHeight();
            lp.height = (int)(DeviceUtils.getScreenHeight() + v);
            findViewById(R.id.view_cover_gray).setVisibility(View.VISIBLE);
            // On KitKat and later, the dialog window is laid out fullscreen in immersive mode so
            // the blurred background reaches the screen edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                );
            }
        }
    }

}
