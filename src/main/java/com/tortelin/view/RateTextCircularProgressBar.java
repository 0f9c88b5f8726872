/*
 * Draws a CircularProgressBar with a centered TextView stacked on top that shows the progress as a
 * percentage. setProgress passes the value to the bar and rewrites the label from the bar's
 * current max, so setMax must be called before setProgress for the label to be right.
 */
package com.tortelin.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortelin.util.CharSequenceUtils;

public class RateTextCircularProgressBar extends FrameLayout {
	public CircularProgressBar mCircularProgressBar;
	public TextView mRateText;
	
	public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RateTextCircularProgressBar(Context context) {
		super(context);
		init();
	}

	public void setProgressColor(@ColorInt int progressColor) {
		mCircularProgressBar.mPrimaryColor = progressColor;
	}
	
	private void init() {
		mCircularProgressBar = new CircularProgressBar(getContext());
		addView(mCircularProgressBar);
		// Both children share these parameters, so each one fills the frame and centers on the
		// same point.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		mCircularProgressBar.setLayoutParams(layoutParams);
		
		mRateText = new TextView(getContext());
		mRateText.setLayoutParams(layoutParams);	
		mRateText.setGravity(Gravity.CENTER);
		mRateText.setTextColor(Color.BLACK);
		mRateText.setTextSize(14);
		addView(mRateText);
	}
	
	public void setMax(int max) {
		mCircularProgressBar.setMax(max);
	}
	
	public void setProgress(int progress) {
		mCircularProgressBar.setProgress(progress);
		// The percentage is truncated, not rounded. For example, progress 45 with max 60 gives
		// "75%", and 2 of 3 gives "66%". With max 0 and progress 0 the division gives NaN, which
		// casts to 0. The digits are then drawn at size 30, larger than the percent sign.
		String rate = String.valueOf((int)(100f * (progress / (float) mCircularProgressBar.getMax())));
		CharSequenceUtils.setDiffSizeText(rate + "%", mRateText, rate, 30);
	}
	
	public CircularProgressBar getCircularProgressBar() {
		return mCircularProgressBar;
	}

	public void setTextSize(float size) {
		mRateText.setTextSize(size);
	}

	public void setTextColor(@ColorInt int color) {
		mRateText.setTextColor(color);
	}
}
