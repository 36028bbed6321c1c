package com.o2o.android.view;

import android.view.View;

/**
 * Tapping the birthday opens the date picker, managed dialog 0 of ProfileEditActivity.
 */
class BirthdayClickListener implements View.OnClickListener {
    final ProfileEditActivity activity;

    BirthdayClickListener(ProfileEditActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
    	activity.showDialog(0);
    }
}
