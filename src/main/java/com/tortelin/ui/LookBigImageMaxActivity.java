/*
 * Shows a list of images full screen in a swipeable pager, opening on a chosen page, with a
 * "current/total" counter that follows each page change; tapping any image closes the screen.
 * startMe checks the input and packs the list and start page into the intent, and onCreate reads
 * them back. The adapter builds each page's ImageView on demand and loads its image, while
 * showIndicator reads the same images list the adapter counts.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.util.To;

import java.util.ArrayList;

/**
 * 查看大图：全屏左右滑动浏览一组图片，底部显示"当前/总数"，点击图片返回。
 * <p>
 * Takes network addresses (dynamics images) as well as local file paths (the photo picker).
 */
@Layout(R.layout.activity_look_big_image_max)
public class LookBigImageMaxActivity extends BaseActivity {

    private static final String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";
    private static final String EXTRA_POSITION = "EXTRA_POSITION";

    private ArrayList<String> images;
    private TextView tv_look_big_image_indicator;

    /**
     * @param images   image addresses or file paths, in page order
     * @param position the page to open on
     */
    public static void startMe(Activity activity, ArrayList<String> images, int position) {
        // A null activity returns quietly; an empty or null list shows a toast instead of opening
        // an empty viewer.
        if (activity == null) return;
        if (images == null || images.isEmpty()) {
            To.s("没有可以查看的图片");
            return;
        }
        Intent intent = new Intent(activity, LookBigImageMaxActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGE_LIST, images);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGE_LIST);
        // Checked again because an intent built without startMe may lack the list, and an empty
        // pager would leave nothing to show or tap.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // An out-of-range page falls back to the first, e.g. position 5 with 3 images opens page
        // 0.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }

        tv_look_big_image_indicator = (TextView) findViewById(R.id.tv_look_big_image_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_look_big_image);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // The counter is set directly because for page 0 the pager does not change pages, so
        // onPageSelected does not fire.
        viewPager.setCurrentItem(position, false);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // Pages count from zero, so page 0 of 3 images reads "1/3".
        tv_look_big_image_indicator.setText((position + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * One listener serves every page, since any tap simply closes the viewer.
         */
        private final View.OnClickListener onImageClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        };

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_CENTER keeps the whole image visible at its own aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(onImageClick);
            container.addView(imageView);
            ImageLoader.load(LookBigImageMaxActivity.this, images.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page the pager drops, so only pages near the current one stay in the
            // container.
            container.removeView((View) object);
        }
    }
}
