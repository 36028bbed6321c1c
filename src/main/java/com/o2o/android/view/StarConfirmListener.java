package com.o2o.android.view;

import android.content.DialogInterface;

/**
 * 兑换确认事件
 * 
 */
class StarConfirmListener implements DialogInterface.OnClickListener {
	final StarDialog dialog;
	private final String eventId;
	private final String nickname;
	private final String password;
	private final String phone;
	private final int points;

	StarConfirmListener(StarDialog dialog, final String eventId,
			final String name, final String password, final String phone,
			final int points) {
		this.dialog = dialog;
		this.eventId = eventId;
		this.nickname = name;
		this.password = password;
		this.phone = phone;
		this.points = points;
	}

	/**
	 * The parameter shadows the field: this.dialog is the exchange dialog and dialog is the
	 * confirm dialog, and both are closed after submitting.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.activity.submitExchange(eventId, nickname, password, phone,
				points);
		this.dialog.dismiss();
		dialog.dismiss();
	}
}
