/*
 * Lowers the shared zoom scale by 0.25 per click and notifies observers, but only while the result
 * stays above 0.25. From 1.0 two clicks give 0.75 and 0.5, and a third, which would reach 0.25, is
 * refused.
 */
package com.o2o.android.ui;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
	final ProductListAdapter owner;

	ZoomOutClickListener(ProductListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		float currentScale = this.owner.zoomState.getScale();
		float newScale = currentScale - 0.25f;

		// constrain the new scale to a min value
		float minScale = 0.25f;
		if (newScale > minScale) {
			this.owner.zoomState.setScale(newScale);
			this.owner.zoomState.notifyObservers();
		}
	}
}
