/*
 * Shows a swipeable, self-advancing image carousel built from a list of URLs, with a row of
 * indicator dots below it. setImages stores the list, or a one-item list holding an empty URL,
 * rebuilds the dots and the ImageViews, installs the pager adapter and schedules an advance
 * message. BannerHandler holds the view only weakly and answers that message by moving the pager
 * one page forward. That calls onPageSelected, which widens the new dot, records the position and
 * schedules the next message, so scrolling repeats until stop() removes the pending message.
 * Becoming visible or gone starts or stops the timer, and taps report the current position reduced
 * modulo the URL count.
 */
package com.tortelin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tortelin.R;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//轮播图片
public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    
    /**
     * Callback for taps on any page; receives the page index already reduced modulo the URL count,
     * so 0 to size-1.
     */
    public interface BannerClickListener
    {
        public void onItemClick(int position);
    }
    
    //#region 变量
    private ViewPager viewPager;// 进行轮播的ViewPager
    private LinearLayout ll_indicator;// 位于轮播图片下方的小圆点
    private List<String> imageUrls;// 轮播图片的url地址数据
    /**
     * Raw pager position, which can far exceed the URL count because the adapter count can be
     * Integer.MAX_VALUE; every user reduces it modulo imageUrls.size().
     */
    private int currentPosition = 0;// 当前轮播图片和小圆点所处的位置
    private final int paddingModel=3;
    private DisplayImageOptions options;// 保存Universal-Image-Loader的图片加载选项
    private int paddingLeft;// imageView的paddingLeft值
    private int paddingTop;// imageView的paddingTop值
    private int paddingRight;//imageView的paddingRight值
    private int paddingBottom;// imageView的paddingBottom值
    /**
     * Radius in dp, converted to pixels in getImageOption; a change only takes effect once the
     * options are rebuilt, as setRadius does.
     */
    private int radius=5;//图片圆角半径
    private BannerClickListener clickListener;//回调接口
    /**
     * Created by the field initializer, which runs before any constructor body, so the start()
     * reached through init and setImages already has a handler.
     */
    private BannerHandler handler = new BannerHandler(this);// 更换图片任务,防止内存泄露
    
    /**
     * Computed once when the class loads: dot height, inactive dot width and the wider active dot
     * width, all in pixels.
     */
    private static final int indicatorHeight = DensityUtils.dp2px(5);
    private static final int indicatorWidthSmall = DensityUtils.dp2px(8);
    private static final int indicatorWidthLarge = DensityUtils.dp2px(13);
    //#endregion
    
    //#region 构造器
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    public BannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public BannerView(Context context)
    {
        super(context);
        init(context);
    }
    //#endregion
    
    //#region 公共方法
    
    //初始化控件
    private void init(Context context)
    {
        // 控制当前图片显示的位置
        View root = LayoutInflater.from(context).inflate(R.layout.image_loop_view, this);
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        ll_indicator = (LinearLayout) root.findViewById(R.id.ll_indicator);
        options = getImageOption();
        // The layout editor skips image loading; at runtime the pager shows the placeholder page
        // at once, before any caller supplies URLs.
        if (!isInEditMode())
        {
            // A null list installs the single empty-URL placeholder described in setImages.
            setImages(null);
        }
    }
    
    //设置图片的url地址数组，用于加载图片填充viewPager
    public BannerView setImages(List<String> imageUrls)
    {
        // A null or empty list becomes one empty URL, so imageUrls is never empty and the modulo
        // divisions in onPageSelected and onClick never divide by zero.
        if (imageUrls == null || imageUrls.size() == 0)
        {
            this.imageUrls = new ArrayList<String>();
            this.imageUrls.add("");
        }
        else
        {
            // Kept by reference; later changes to the caller's list change the sizes used by the
            // modulo steps.
            this.imageUrls = imageUrls;
        }
        // Dots are rebuilt before the pager because updateViewPager resets currentPosition to 0,
        // matching dot 0 being the enabled one; start() comes last so the timer restarts for the
        // new list.
        updateIndicators();
        updateViewPager();
        
        start();
        return this;
    }
    
    public BannerView setClickListener(BannerClickListener clickListener)
    {
        this.clickListener = clickListener;
        return this;
    }
    
    public BannerView setAspectRatio(final float aspectRatio)
    {
        // Deferred with post so it runs after layout, when the measured width exists; if the width
        // is still 0, nothing changes.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (getMeasuredWidth() != 0)
                {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // Height is width times the ratio, truncated: width 1080 and ratio 0.5625 give
                    // 607.
                    int desiredHeight = (int) (getMeasuredWidth() * aspectRatio);
                    lp.height = desiredHeight;
                    setLayoutParams(lp);
                    invalidate();
                }
            }
        });
        return this;
    }
    
    //设置轮播图片的padding
    public BannerView setImagePadding(int left, int top, int right, int bottom)
    {
        // Only ImageViews created later by createImageViews read these values; pages already shown
        // keep their padding until setImages runs again.
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        return this;
    }
    
    public BannerView setRadius(int radius)
    {
        this.radius = radius;
        // Options are rebuilt so the new radius reaches image loads started afterwards; images
        // already loaded keep the old corners.
        options = getImageOption();
        return this;
    }
    
    //返回加载图片的选项
    private DisplayImageOptions getImageOption()
    {
        // The same banner_error drawable is used while loading, on failure and for an empty URL;
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        return new DisplayImageOptions.Builder()
                
                .imageScaleType(ImageScaleType.EXACTLY)
                
                .showImageOnLoading(R.drawable.banner_error)// 加载图片时的图片
                .showImageOnFail(R.drawable.banner_error)// 加载失败时的图片
                .showImageForEmptyUri(R.drawable.banner_error)// 图片为空时的图片
                .cacheInMemory(true).cacheOnDisk(true)// 开启内存和磁盘缓存
                .displayer(new FadeInBitmapDisplayer(500))
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dp2px(radius)))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    // 更新小圆点
    private void updateIndicators()
    {
        if (imageUrls != null)
        {
            // One URL needs no dots; INVISIBLE keeps their space, and onPageSelected only touches
            // dots while they are VISIBLE.
            if (imageUrls.size() < 2)
            {
                ll_indicator.setVisibility(View.INVISIBLE);
            }
            else
            {
                // Old dots are cleared first, so repeated setImages calls do not pile up dots.
                ll_indicator.removeAllViews();
                ll_indicator.setVisibility(View.VISIBLE);
                for (int i = 0; i < imageUrls.size(); ++i)
                {
                    View indicator = new View(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            (i == 0 ? indicatorWidthLarge : indicatorWidthSmall), indicatorHeight);
                    // 13 is raw pixels, unlike the dp-converted dot sizes.
                    lp.leftMargin = 13;
                    indicator.setLayoutParams(lp);
                    indicator.setBackgroundResource(R.drawable.imageloopview_selector_indicator);
                    // The enabled flag picks the state drawn by the selector background; only the
                    // current dot is enabled.
                    indicator.setEnabled(false);// 将所有的小圆点设置为未选中状态
                    ll_indicator.addView(indicator);
                }
                ll_indicator.getChildAt(0).setEnabled(true);
            }
        }
    }
    
    
    //更新viewpager滑动的图片信息
    private void updateViewPager()
    {
        if (imageUrls != null && viewPager != null && ll_indicator != null)
        {
            // 有图片
            if (imageUrls.size() > 0)
            {
                List<ImageView> imageViews = createImageViews(imageUrls);
                // With two images the views are doubled to four. The pager keeps the pages beside
                // the current one, and with two views positions p-1 and p+1 would map to the same
                // ImageView. The dot count stays at two because dots follow imageUrls.
                if (imageViews.size() == 2)
                {
                    imageViews.addAll(createImageViews(imageUrls));
                }
                viewPager.setAdapter(new BannerPagerAdapter(imageViews));
                // Old listeners are cleared so repeated setImages calls do not register this view
                // twice, which would run onPageSelected and start() twice per page.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(this);
                // Matches the wide first dot set in updateIndicators.
                currentPosition = 0;
            }
            else
            {
                viewPager.setVisibility(View.GONE);
            }
        }
    }
    
    // 根据获取的imageUrls来返回加载图片的imageView集合
    public List<ImageView> createImageViews(List<String> imageUrls)
    {
        List<ImageView> imageViews = new ArrayList<ImageView>();
        if (imageUrls == null || imageUrls.size() <= 0)
        {
            return imageViews;
        }
        else
        {
            // Iterates the imageUrls field that setImages has just set, making one ImageView per
            // URL.
            for (int i = 0; i < this.imageUrls.size(); i++)
            {
                // 获得图片的url地址
                String url = this.imageUrls.get(i);
                
                // 创建该ImageView的LayoutParams
                ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                // 创建ImageView
                ImageView imageView = new ImageView(getContext());
                imageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                imageView.setLayoutParams(lp);
                
                // 设置缩放格式，按要求铺满页面显示
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 设置点击回调
                imageView.setOnClickListener(this);
                // 进行图片的异步加载
                ImageLoader.getInstance().displayImage(url, imageView,
                        options);
                
                // 添加进图片集合中
                imageViews.add(imageView);
            }
            return imageViews;
        }
    }
    
    //停止
    public void stop()
    {
        // Removes any pending advance message; 1001 is the same message code that BannerHandler
        // handles.
        handler.removeMessages(1001);
    }
    
    //开始滚动
    public void start()
    {
        // Auto-scroll needs at least two URLs; the one-item placeholder never scrolls.
        if (imageUrls != null && imageUrls.size() > 1)
        {
            // Clearing first keeps a single pending message, since start() runs after every page
            // change and visibility change.
            stop();
            // The delay is three times the value TimeUtils gives for its SECOND unit.
            handler.sendEmptyMessageDelayed(1001, TimeUtils.TimeType.SECOND.getTime() * 3L);
        }
    }
    
    @Override
    public void onPageScrolled(int i, float v, int i2)
    {
    }
    
    @Override
    public void onPageSelected(int position)
    {
        // viewPager滑动的时候动态的改变小圆点的位置
        if (ll_indicator != null && ll_indicator.getVisibility() == View.VISIBLE)
        {
            // currentPosition still holds the previous page here and is overwritten below. With 3
            // URLs, a move from position 7 to 8 disables dot 1 and enables dot 2.
            View currentIndicator = ll_indicator.getChildAt(currentPosition % imageUrls.size());
            View targetIndicator = ll_indicator.getChildAt(position % imageUrls.size());
            currentIndicator.setEnabled(false);
            targetIndicator.setEnabled(true);
            // Sizes swap too: the old dot shrinks to the small width and the new one grows to the
            // large width.
            ViewGroup.LayoutParams currentParam = currentIndicator.getLayoutParams();
            currentParam.width=indicatorWidthSmall;
            currentIndicator.setLayoutParams(currentParam);
            ViewGroup.LayoutParams param = targetIndicator.getLayoutParams();
            param.width=indicatorWidthLarge;
            targetIndicator.setLayoutParams(param);
        }
        currentPosition = position;
        
        // Runs after manual swipes as well as timed ones, so a swipe restarts the full delay
        // before the next advance.
        start();
    }
    
    @Override
    public void onPageScrollStateChanged(int i)
    {
    }
    //#endregion

    //#region 内部类
    //循环图适配器
    private class BannerPagerAdapter extends PagerAdapter
    {
        private List<ImageView> images;
        
        public BannerPagerAdapter(List<ImageView> viewList)
        {
            // 初始化viewList
            this.images = viewList;
        }
        
        /**
         * Pages are never removed from the container; because views are reused modulo the list
         * size, a page coming back is still attached and instantiateItem tolerates that.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

        }
        
        // 多于一张图片时返回int的最大值，实现无限循环
        @Override
        public int getCount()
        {
            // With one view the count is 1, so it cannot be swiped; otherwise the huge count lets
            // positions keep growing while views are reused modulo the list size.
            return images.size() > 1 ? Integer.MAX_VALUE : 1;
        }
        
        // PagerAdapter是否将一个view和一个特定的key关联的方法
        @Override
        public boolean isViewFromObject(View view, Object arg1)
        {
            return view == arg1;
        }
        
        // 将对应位置的图片添加到容器中
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Maps any position onto the view list: with 3 views, position 10 uses index 1.
            View view = images.get(position % images.size());
            try
            {
                // Adding a view that already has a parent throws IllegalStateException; it is
                // swallowed so the attached view is simply returned.
                container.addView(view, 0);
            }
            catch (Exception e)
            {
                // 图片已被添加时忽略异常
            }
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return view;
        }
    }
    
    //循环图片的handler,防止内存泄漏
    private static class BannerHandler extends Handler
    {
        private final int pageMessage = 1001;
        /**
         * A weak reference keeps a pending delayed message from holding the banner in memory.
         */
        private WeakReference<BannerView> bannerRef = null;
        
        public BannerHandler(BannerView banner)
        {
            bannerRef = new WeakReference<BannerView>(banner);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            // Null once the banner has been collected; the message is then dropped.
            BannerView banner = bannerRef.get();
            if (banner != null)
            {
                switch (what)
                {
                    case pageMessage:
                        // Moving forward one page fires onPageSelected, which records the position
                        // and schedules the next message, closing the loop.
                        banner.viewPager.setCurrentItem(banner.currentPosition + 1);
                        break;
                }
            }
        }
    }
    //#endregion
    
    //#region 响应事件
    
    //图片响应事件
    @Override
    public void onClick(View v)
    {
        // Taps are ignored for the empty-URL placeholder and when no listener is set.
        if (imageUrls.size() > 0 && !StringUtils.isEmpty(imageUrls.get(0)) && clickListener != null)
        {
            // With 3 URLs, position 8 reports item 2.
            clickListener.onItemClick(currentPosition % imageUrls.size());
        }
        
    }
    
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of ancestors also arrive here; INVISIBLE leaves the timer as it is.
        if (visibility == View.GONE)
        {
            stop();
        }
        if (visibility == View.VISIBLE)
        {
            start();
        }
    }
    //#endregion
    
}
