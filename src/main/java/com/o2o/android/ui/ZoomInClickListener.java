/*
 * Raises the shared zoom scale by 0.25 per click and notifies observers, but only while the result
 * stays below 1.5. From 1.0 one click gives 1.25, and a second click, which would reach 1.5, is
 * refused.
 */
package com.o2o.android.ui;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
	final ProductListAdapter owner;

	ZoomInClickListener(ProductListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		float currentScale = this.owner.zoomState.getScale();
		float newScale = currentScale + 0.25f;

		// constrain the new scale to a max value
		float maxScale = 1.5f;
		if (newScale < maxScale) {
			this.owner.zoomState.setScale(newScale);
			this.owner.zoomState.notifyObservers();
		}
	}
}
