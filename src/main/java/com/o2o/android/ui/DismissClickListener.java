/*
 * Closes the dialog held by the owning ProductListAdapter when the attached view is clicked.
 */
package com.o2o.android.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ProductListAdapter owner;

	DismissClickListener(ProductListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.dialog.dismiss();
	}

}
