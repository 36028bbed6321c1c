package com.o2o.android.view;

import android.view.View;

import com.o2o.android.core.StringUtils;

/**
 * 当星级控件失去焦点时，根据兑换条件计算积星数，并把返回值写入在星级控件中
 * 
 */
class StarFocusListener implements View.OnFocusChangeListener {
	/**
	 * The exchange dialog supplies both the star-count field and the activity's amount field and
	 * event.
	 */
	final StarDialog dialog;

	StarFocusListener(StarDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Fills the star count only when this field loses focus, the event type is not 0, an amount is
	 * entered and the star field is still empty, so a typed value is never overwritten. Integer
	 * division: amount 250 with starValue 100 gives 2.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		final int eventType = dialog.activity.event.eventType;
		final String price = dialog.activity.inputText.getText().toString()
				.trim();
		final String content = dialog.starCountInput.getText().toString()
				.trim();
		if (!hasFocus && (eventType != 0)
				&& StringUtils.isNotEmpty(price) && StringUtils.isEmpty(content)) {
			final int fullPrice = Integer.parseInt(price);
			final int points = fullPrice / dialog.activity.event.starValue;
			dialog.starCountInput.setText(new StringBuilder().append(points)
					.toString());
		}
	}
}
