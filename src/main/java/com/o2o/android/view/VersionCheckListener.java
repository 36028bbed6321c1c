/*
 * Finishes the version check. On OK it compares the server versionCode from activity.versionInfo
 * with updateChecker.versionCode, records the download url, and shows the update dialog when the
 * server's code is higher. Otherwise an up-to-date toast appears only if showProgress is set.
 * CANCELLED shows a check-failed toast, and the checking dialog is dismissed for every status.
 */
package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

class VersionCheckListener extends EmptyTaskListener {
    final ScHeaderActivity activity;

    VersionCheckListener(ScHeaderActivity context) {
        activity = context;
    }

    @Override
    public String getTag() {
        return "guanZuListener";
    }

    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
        if (status == TaskStatus.OK) {

        	int currentVersionCode = activity.updateChecker.versionCode;
        	
        	// With no versionInfo the remote code stays 1, so an installed versionCode of 1 or
        	// more reports up to date.
        	int versionCode = 1;
        	String versionName = "";
        	
        	if(activity.versionInfo!=null&&activity.versionInfo.size()>0){
        		versionCode = Integer.parseInt((String)activity.versionInfo.get("versionCode"));
        		versionName = (String)activity.versionInfo.get("versionName");
        		activity.updateChecker.downloadUrl = (String)activity.versionInfo.get("url");
        	}
        	
        	if (versionCode > currentVersionCode) {
				// 提示升级
				activity.updateChecker.showUpdateDialog(versionName);
			}else {
				if (activity.showProgress) Toast.makeText(activity, "目前已经是最新版本", 1000).show();
			}
		} else if(TaskStatus.CANCELLED == status) {
			Toast.makeText(activity, "检查失败", 1000).show();
		}
        
        activity.checkingDialog.dismiss();
    }
}
