package com.o2o.android.ui;

/**
 * Enum of zoom/pan mode.
 *
 */
public enum TouchMode {
	/**
	 * Pan or zoom; ImageTouchListener starts in PAN.
	 */
	PAN, ZOOM
}
