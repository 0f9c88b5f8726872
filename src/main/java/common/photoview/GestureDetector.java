package common.photoview;

import android.view.MotionEvent;

/**
 *  Detects drag, fling and scale gestures from touch events and reports them
 *  to an {@link OnGestureListener}.
 *
 *  <p>类比
 *  {@link android.view.GestureDetector},
 *  {@link android.view.ScaleGestureDetector}
 */
public interface GestureDetector {
	public boolean onTouchEvent(MotionEvent ev);
	public boolean isScaling();
	
	public void setOnGestureListener(OnGestureListener listener);
}
