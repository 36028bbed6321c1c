/*
 * Submit button handler that, once the activity has an event name and backMap, reads the trimmed
 * comment and the star rating and calls submitReport. A comment over 30 characters gets a toast
 * instead.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

class InvestigationSubmitListener implements View.OnClickListener {

	final InvestigationActivity activity;

	InvestigationSubmitListener(final InvestigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View arg0) {
		if (!"".equals(activity.eventName) && !"".equals(activity.backMap)) {
			final String contentText = activity.contentEdit.getText().toString()
					.trim();
			// The cast truncates the rating: 3.5 stars becomes 3.
			final int count = (int) activity.ratingBar.getRating();
			if (contentText.length() > 30) {
				Toast.makeText(activity, "请输入少于30字留言", 1000).show();
			} else {
				activity.submitReport(count, contentText);
			}
		}
	}
}
