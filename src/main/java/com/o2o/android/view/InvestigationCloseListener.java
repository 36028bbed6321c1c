/*
 * Click handler that closes the InvestigationActivity by calling finish, with no check and no
 * state saved first.
 */
package com.o2o.android.view;

import android.view.View;

class InvestigationCloseListener implements View.OnClickListener {

	final InvestigationActivity activity;

	InvestigationCloseListener(final InvestigationActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(final View arg0) {
    		activity.finish();
    }
}
