package com.o2o.android.ui;

import java.util.Observable;

/**
 * Zoom/pan state of an image.
 *
 */
public class ZoomState extends Observable {
	private float offsetX;
	private float offsetY;
	private float scale;

    /**
     * @return x-offset.
     */
	public float getOffsetX() {
		return offsetX;
	}

    /**
     * @param offsetX
     *            The new x-offset.
     */
	public void setOffsetX(float offsetX) {
        // An equal value leaves the changed flag alone, so notifyObservers only informs observers
        // after a real change.
        if (offsetX == this.offsetX) return;

		this.offsetX = offsetX;
		setChanged();
	}

    /**
     * @return y-offset.
     */
	public float getOffsetY() {
		return offsetY;
	}

    /**
     * @param offsetY The new y-offset.
     */
	public void setOffsetY(float offsetY) {
        if (offsetY == this.offsetY) return;

		this.offsetY = offsetY;
		setChanged();
	}

    /**
     * @return Zoom factor to apply to the image.
     */
	public float getScale() {
		return scale;
	}

    /**
     * @param scale
     *            New zoom factor to apply to the image.
     */
	public void setScale(float scale) {
        if (scale == this.scale) return;

		this.scale = scale;
		setChanged();
	}
	
	/**
	 * @param factor
	 * 			  Multiplier for the current zoom factor.
	 * @return the smaller of the current zoom factor and the multiplied one.
	 */
	public float scaleUp(float factor) {
		// Only computes a value and leaves the stored scale as it is. For example, scale 2 and
		// factor 0.5 give 1.
		return Math.min(scale, scale * factor);
	}
	
	/**
	 * @param factor
	 * 			  Divisor for the current zoom factor.
	 * @return the smaller of the current zoom factor and the divided one.
	 */
	public float scaleDown(float factor) {
		// Only computes a value. For example, scale 2 and factor 2 give 1.
		return Math.min(scale, scale / factor);
	}

}
