package com.tortelin.framework.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.tortelin.util.DensityUtils;

import java.util.List;

/**
 * The looping image banner (com.tortelin.view.BannerView) with setters that chain in this type,
 * a click listener by page and an optional shadow under each rounded image.
 */
public class BannerView extends com.tortelin.view.BannerView {

    /**
     * Told the index of the tapped image in the list given to setData.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private boolean shadow;
    private int radius = 5;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows these images (urls) in a loop; an empty or null list shows the placeholder.
     */
    public BannerView setData(List<String> imageUrls) {
        setImages(imageUrls);
        return this;
    }

    @Override
    public BannerView setAspectRatio(float aspectRatio) {
        super.setAspectRatio(aspectRatio);
        return this;
    }

    /**
     * The corner radius of the images, in px.
     */
    @Override
    public BannerView setRadius(int radius) {
        // The images round their corners by a radius in dp.
        super.setRadius(Math.round(radius / getResources().getDisplayMetrics().density));
        this.radius = radius;
        return this;
    }

    @Override
    public BannerView setImagePadding(int left, int top, int right, int bottom) {
        super.setImagePadding(left, top, right, bottom);
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        return this;
    }

    /**
     * Images set afterwards cast a shadow from their rounded shape inside the padding.
     */
    public BannerView enableShadow() {
        shadow = true;
        return this;
    }

    public BannerView setOnItemClickListener(final OnItemClickListener listener) {
        setClickListener(listener == null ? null : new BannerClickListener() {
            @Override
            public void onItemClick(int position) {
                listener.onItemClick(position);
            }
        });
        return this;
    }

    @Override
    public List<ImageView> createImageViews(List<String> imageUrls) {
        List<ImageView> imageViews = super.createImageViews(imageUrls);
        // Also called from the base constructor, while shadow is still false.
        if (shadow && Build.VERSION.SDK_INT >= 21) {
            for (ImageView imageView : imageViews) {
                imageView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(paddingLeft, paddingTop, view.getWidth() - paddingRight,
                                view.getHeight() - paddingBottom, radius);
                    }
                });
                imageView.setElevation(DensityUtils.dp2px(3));
            }
        }
        return imageViews;
    }
}
