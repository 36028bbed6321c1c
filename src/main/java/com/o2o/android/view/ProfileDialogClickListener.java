package com.o2o.android.view;

import android.content.DialogInterface;

/**
 * Handles the picture dialog: item 0 captures from the camera, item 1 picks from the gallery.
 */
class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    final ProfileEditActivity activity;

    ProfileDialogClickListener(ProfileEditActivity context) {
        activity = context;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other index does nothing.
		switch (which) {
		case 0:
			activity.captureFromCamera();        
			break;
		case 1:
			activity.pickFromGallery();
			break;
		}	
	}
}
