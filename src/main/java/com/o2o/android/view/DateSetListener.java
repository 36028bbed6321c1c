/*
 * Callback fired by a DatePickerDialog when a date is chosen. It only updates fields and text on
 * the owning activity and does no checking.
 */
package com.o2o.android.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Takes the picked birthday into ProfileEditActivity (months 1-12) and shows it.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final ProfileEditActivity activity;

	DateSetListener(ProfileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.birthYear = year;
		// DatePicker months count from 0, so March arrives as 2 and is stored as 3.
		activity.birthMonth = monthOfYear + 1;
		activity.birthDay = dayOfMonth;
		// The label reads year, month and day with the Chinese date suffixes, for example
		// 1990年3月15日.
		activity.birthdayText.setText(activity.birthYear + "年" + activity.birthMonth + "月" + activity.birthDay + "日");
	}
}
