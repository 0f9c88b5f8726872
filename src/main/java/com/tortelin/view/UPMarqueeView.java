/*
 * Cycles a caller-supplied list of views every 2000 ms with the marquee in and out animations, and
 * reports taps with the tapped view's list position. The constructor sets the interval and the
 * animations. setViews replaces the children, attaches one click listener per view and starts
 * flipping.
 */
package com.tortelin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.tortelin.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

	private boolean isSetAnimDuration = false;
	private int interval = 2000;
	private int animDuration = 500;
	private Context mContext;
	
	public UPMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs,0);
	}
	
	/**
	 * 初始化动画
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		this.mContext = context;
		//设置翻页的时间间隔
		setFlipInterval(interval);

		//设置进场动画
		Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
		// isSetAnimDuration is false as initialized, so the durations from the animation resources
		// apply and animDuration has no effect.
		if (isSetAnimDuration) animIn.setDuration(animDuration);
		setInAnimation(animIn);

		//设置出场动画
		Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
		if (isSetAnimDuration) animOut.setDuration(animDuration);
		setOutAnimation(animOut);
		
	}
	
	/**
	 * 传入View列表
	 * @param views
	 */
	public void setViews(final List<View> views) {
		//如果传入View列表为空，或者size为0，则直接返回
		if (views == null || views.size() == 0) return;
		
		//移除所有View
		removeAllViews();
		
		//遍历View列表
		for (int i = 0; i < views.size(); i++) {
			// Copied into a final local so that each listener reports its own index.
			final int position = i;
			//设置OnClick监听器
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read at click time, so it may be set before or after
					// setViews.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position, views.get(position));
					}
				}
			});
			//添加View
			addView(views.get(i));
		}
		
		//开始翻页
		startFlipping();
	}
	
	/**
	 * 点击的监听器
	 */
	private OnItemClickListener onItemClickListener;
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	 /**
     * item点击的监听器
     */
    public interface OnItemClickListener{
    	public void onItemClick(int position, View view);
    }

}
