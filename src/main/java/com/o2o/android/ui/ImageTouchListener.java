/*
 * Turns touch gestures on a view into changes of a shared ZoomState: one finger pans by moving the
 * offsets, and two fingers pinch to change the scale. Each change is followed by notifyObservers
 * so observers of the state can redraw. setZoomState must be called before the first move event.
 */
package com.o2o.android.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener to listen for pan/zoom event.
 */
public class ImageTouchListener implements View.OnTouchListener {

	/**
	 * Finger spacing at the previous two-finger event, used as the base for the next pinch ratio.
	 */
	private float lastDistance;
	private float lastX;
	private float lastY;
    private TouchMode touchMode = TouchMode.PAN;
    private ZoomState zoomState;

	/**
	 * Euclidean distance between the two points.
	 */
	private float distance(float x0, float x1, float y0, float y1) {
        return (float)Math.pow(Math.pow(x0 - x1, 2) +
        		Math.pow(y0 - y1, 2), 0.5);
    }
	
	public void setZoomState(ZoomState zoomState) {
		this.zoomState = zoomState;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x;
		float y;
		int action = event.getAction();
		int count = event.getPointerCount();
		
		if (count == 1) {
			x = event.getX();
			y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Next drag action could be pan
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Offsets move in fractions of the view size: a 50 px drag right on a 500 px wide
				// view gives dx 0.1, which lowers offsetX by 0.1.
				float dx = (x - lastX) / view.getWidth();
				float dy = (y - lastY) / view.getHeight();
				zoomState.setOffsetX(zoomState.getOffsetX() - dx);
				zoomState.setOffsetY(zoomState.getOffsetY() - dy);
				// Observable only notifies when a setter marked the state changed, so a move that
				// left both offsets equal sends nothing.
				zoomState.notifyObservers();
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
		}
		if (count == 2) {
			float x0 = event.getX(0);
			float y0 = event.getY(0);
			float x1 = event.getX(1);
			float y1 = event.getY(1);
			float distance = distance(x0, x1, y0, y1);
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// gap is the relative change in spacing, and the scale is multiplied by 5 raised
				// to that power: spacing going from 100 to 120 gives gap 0.2 and a factor of about
				// 1.38, while equal spacing gives 1.
				float gap = (distance - lastDistance) / lastDistance;
				Log.d("Gap",String.valueOf((float) Math.pow(20,gap)));
				zoomState.setScale((float) Math.pow(5, gap) * zoomState.getScale());
				zoomState.notifyObservers();
				lastDistance = distance;
				break;
			// A second finger landing sets the base spacing so the first pinch move compares
			// against it.
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				lastDistance = distance;
				break;
			// When one finger lifts, the last point becomes the remaining finger so the next
			// one-finger move does not jump.
			case MotionEvent.ACTION_POINTER_UP:
				// Avoid sudden jumps by resetting last drag coordinates
				lastX = x1;
				lastY = y1;
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				lastX = x0;
				lastY = y0;
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
		}
		// Event is handled
		return true;
	}
}
