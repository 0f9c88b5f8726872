/*
 * Callback target for gesture results: drag deltas, fling start point with velocities, and scale
 * factor around a focus point.
 */
package common.photoview;

/**
 * <p>
 * 		这个接口用来触发图形变换；
 *  
 *  <p>@ Function: 触发图形变换
 */
public interface OnGestureListener {
	public void onDrag(float dx, float dy);
	public void onFling(float startX, float startY, float velocityX, float velocityY);
	public void onScale(float scaleFactor, float focusX, float focusY);
}
