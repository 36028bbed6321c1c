/*
 * Reacts to ProfileSaveTask for ProfileEditActivity. onTaskStart hands off to
 * activity.beginSubmit. onTaskComplete stamps the finish time and then reads activity.formData on
 * OK. When errNum is 8 it stores the returned profile fields and the activity's birth date in
 * SharedPreferences, refreshes the current user and reloads the form. IO_ERROR shows a failure
 * toast. OK and IO_ERROR both dismiss the loading dialog and re-enable the submit button;
 * CANCELLED and any other status leave both as they are.
 */
package com.o2o.android.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

class ProfileEditListener extends EmptyTaskListener {
    final ProfileEditActivity activity;

    ProfileEditListener(ProfileEditActivity context) {
        activity = context;
    }

    @Override
    public String getTag() {
        return "SendTask";
    }
    
    private void showSaveFailure() {
        Toast.makeText(activity, "编辑失败", Toast.LENGTH_SHORT).show();
        activity.loadingDialog.dismiss();
        
        enableSaveButton();
    }

    private void enableSaveButton() {
        activity.submitButton.setEnabled(true);
    }

    @Override
    public void onTaskStart(BackgroundTask task) {
        activity.beginSubmit();
    }

    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
        // Stamped for every status, including CANCELLED, before the status is examined.
        activity.timestamp = System.currentTimeMillis();

        if (status != TaskStatus.CANCELLED) {
            if (status == TaskStatus.OK) {
				handleSaveResult();
            } else if (status == TaskStatus.IO_ERROR) {
                showSaveFailure();
            }
        }
    }
	private void handleSaveResult() {
		String errCode="";
		// With a null or empty result, nothing is stored, but the dialog is still hidden and the
		// button re-enabled.
		if (activity.formData != null && activity.formData.size() > 0) {
			// Whenever the map is non-empty, errNum must be present and numeric; otherwise
			// parseInt throws before the dialog is dismissed.
			int errNum = Integer.parseInt((String) activity.formData.get("errNum"));
			errCode = (String) activity.formData.get("errCode");
			// Only 8 counts as saved; any other errNum still shows errCode and restores the
			// button.
			if (errNum == 8) {
				SharedPreferences.Editor editor = MiniApplication.preferences.edit();

				if (activity.formData.get("user_image") != null) {
					editor.putString("userImg", (String) activity.formData.get("user_image"));
				}
				editor.putString("gender", (String) activity.formData.get("gender"));
				// constellation and age are parsed without a guard, unlike user_image, so both
				// must be present and numeric in a successful reply.
				editor.putInt("constellation", Integer.parseInt((String) activity.formData.get("constellation")));
				editor.putInt("age", Integer.parseInt((String) activity.formData.get("age")));
				editor.putString("email", (String) activity.formData.get("email"));
				
				// The birth date comes from the activity's fields, not from the reply.
				editor.putString("year", activity.birthYear+"");
				editor.putString("month", activity.birthMonth+"");
				editor.putString("day", activity.birthDay+"");

				editor.commit();
				
    			// update current user data
        		MiniApplication.updateCurrentUser();
				
				activity.loadUser();
			} 
		}
		activity.loadingDialog.dismiss();
		Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
		
		enableSaveButton();

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

}
