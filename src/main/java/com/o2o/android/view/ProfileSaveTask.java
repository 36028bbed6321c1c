/*
 * Saves the profile form off the UI thread. It compresses activity.imageFile when one is set and
 * reads gender, constellation and nickname from the form widgets. It sends these with the birth
 * date to api.editProfile and leaves the reply in activity.formData for ProfileEditListener. A
 * DataException is logged and returned as IO_ERROR.
 */
package com.o2o.android.view;

import android.util.Log;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.ImageCache;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.api.DataException;

import java.io.IOException;

class ProfileSaveTask extends BackgroundTask {
    final ProfileEditActivity activity;

    ProfileSaveTask(ProfileEditActivity context) {
        activity = context;
    }

    private ImageCache getCompressor() {
        return MiniApplication.imageLoader.getCache();
    }

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			if (activity.imageFile != null) {
				try {
					// Quality 90. On success the compressed file replaces activity.imageFile; on
					// IOException only a log line is written and the uncompressed file is sent.
					activity.imageFile = getCompressor().compress(activity.imageFile, 90);

				} catch (IOException e) {
					Log.e("ProfileEditActivity", "Cann't compress images.");
				}
			}

			String gender = activity.sexSpinner.getSelectedItem().toString();
			String constellation = activity.constellationSpinner.getSelectedItem().toString();
			String nickName=activity.nameEdit.getText().toString();
			// The user key argument is always the string "0".
			String userKey = "0";

			activity.formData = MiniApplication.api.editProfile(
					gender,
					userKey,
					constellation,
					nickName,
					activity.imageFile,
					activity.birthYear+"",
					activity.birthMonth+"",
					activity.birthDay+""
			);
		} catch (DataException ex) {
			Log.e("ProfileEditActivity", String.valueOf(ex.getMessage()));

			return TaskStatus.IO_ERROR;
		}

		return TaskStatus.OK;
	}
}
