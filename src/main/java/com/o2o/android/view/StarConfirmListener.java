/*
 * Positive button of the exchange confirmation. It hands the values captured when the alert was
 * built to the event activity's submitExchange, then closes both the star dialog and the alert.
 */
package com.o2o.android.view;

import android.content.DialogInterface;

/**
 * 兑换确认事件
 * 
 */
class StarConfirmListener implements DialogInterface.OnClickListener {
	final StarDialog dialog;
	private final String shopPassword;
	private final String starValue;
	private final String repContent;
	private final String starCount;
	private final int shopId;

	StarConfirmListener(StarDialog dialog, final String shopPassword,
			final String starValue, final String repContent, final String starCount,
			final int shopId) {
		this.dialog = dialog;
		this.shopPassword = shopPassword;
		this.starValue = starValue;
		this.repContent = repContent;
		this.starCount = starCount;
		this.shopId = shopId;
	}

	/**
	 * The exchange is submitted before anything closes. this.dialog is the StarDialog, and the
	 * parameter dialog is the confirmation alert that was clicked.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.activity.submitExchange(shopPassword, starValue, repContent, starCount,
				shopId);
		this.dialog.dismiss();
		dialog.dismiss();
	}
}
