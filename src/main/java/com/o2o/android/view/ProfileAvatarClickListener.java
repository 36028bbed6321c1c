package com.o2o.android.view;

import android.view.View;

/**
 * Tapping the avatar opens managed dialog 0 of ProfileEditActivity.
 */
class ProfileAvatarClickListener implements View.OnClickListener {
    final ProfileEditActivity activity;

    ProfileAvatarClickListener(ProfileEditActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
    	activity.showDialog(0);
    }
}
