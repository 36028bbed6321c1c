/*
 * Task listener that shows a sending dialog when the task starts. After an OK result it posts the
 * share text to each network whose checkbox is ticked and records each successful post through
 * submitShare. For a ticked network with no bound account or an empty shareValue, it opens
 * BlogEventActivity for the first two networks or finishes the activity for the third. The posting
 * runs inside onTaskComplete, on whichever thread delivers that callback.
 */
package com.o2o.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.api.ShareHelper;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.ui.LoadingDialog;
import com.tencent.weibo.api.TAPI;
import com.weibo.net.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

class InvestigationShareListener extends EmptyTaskListener {

	final InvestigationActivity activity;

	InvestigationShareListener(InvestigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return "starListener";
	}

	@Override
	public void onTaskStart(BackgroundTask task) {
		// A new LoadingDialog is built at each start and replaces any earlier one, so the later
		// dismiss calls act on this one.
		activity.loadingDialog = new LoadingDialog(activity, "发送中...");
		activity.loadingDialog.show();
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			Toast.makeText(activity, R.string.investigationd, 1000)
					.show();
			if (activity.sinaCheck.isChecked()) {
				// The numbers 1, 2 and 3 passed to isBound pair with sinaCheck, tengxunCheck and
				// qqCheck in this method.
				if (StringUtils.isBound(1) && StringUtils.isNotEmpty(activity.shareValue)) {
					try {
						String message = StringUtils.buildComment("2", activity.shareValue);
						String picUrl = StringUtils.getImagePath(activity,
								activity.shareImage);
						String response = "";
						// An empty image path selects a text-only post; otherwise the picture at
						// that path is attached.
						if ("".equals(picUrl)) {
							response = MiniApplication.weibo.update(MiniApplication.weibo,
									"星客", message, "0", "0", activity);
						} else {
							response = MiniApplication.weibo.updatePic(MiniApplication.weibo,
									"星客", message, "0", "0", activity, picUrl);
						}
						// The post's idstr becomes the record id passed to submitShare, together
						// with the user id saved under "sinaid".
						JSONObject json = new JSONObject(response);
						String sinaId = json.getString("idstr");
						String sinaUserId = MiniApplication.preferences.getString("sinaid", "");
						activity.submitShare(sinaId, "2", message, "2", sinaUserId);
					} catch (WeiboException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, BlogEventActivity.class);
					activity.startActivity(intent);
				}
			}
			if (activity.tengxunCheck.isChecked()) {
				String response = "";
				// A new client is created on each completion, and its connection is shut down
				// after each post attempt.
				TAPI tAPI = new TAPI("2.a");
				if (StringUtils.isBound(2) && StringUtils.isNotEmpty(activity.shareValue)) {
					String message = StringUtils.buildComment("3", activity.shareValue);
					String picFile = StringUtils.getImagePath(activity, activity.shareImage);
					if ("".equals(picFile)) {
						try {
							// The text-only branch sends the raw shareValue, while the picture
							// branch sends the built message; the record below stores message in
							// both cases.
							response = tAPI.add(MiniApplication.tencentOAuth, "json",
									activity.shareValue, "127.0.0.1");
						} catch (Exception e) {
							e.printStackTrace();
							// After a failed post the response stays empty, so the isNotEmpty
							// check below skips the record.
							response = "";
						}
						tAPI.shutdownConnection();
					} else {
						try {
							response = tAPI.addPic(MiniApplication.tencentOAuth, "json",
									message, "127.0.0.1", picFile);
						} catch (Exception e) {
							e.printStackTrace();
						}
						tAPI.shutdownConnection();
					}
					// The seqid from the JSON reply identifies the post in the record, together
					// with the user id saved under "qq_id".
					if (StringUtils.isNotEmpty(response)) {
						try {
							JSONObject dataObj = new JSONObject(response);
							String qqUserId = MiniApplication.preferences.getString("qq_id", "");
							String seqid = dataObj.getString("seqid");
							activity.submitShare(seqid, "2", message, "3", qqUserId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, BlogEventActivity.class);
					activity.startActivity(intent);
				}
			}
			if (activity.qqCheck.isChecked()) {
				if (StringUtils.isBound(3) && StringUtils.isNotEmpty(activity.shareValue)) {
					String message = StringUtils.buildComment("1", activity.shareValue);
					// This network is posted asynchronously through ShareHelper. ShareCallback
					// later records the share on success, or shows a failure toast and finishes
					// the activity.
					Bundle params = new Bundle();
					params.putString("title", "星客");
					// The current time appended after "#" makes each shared url different.
					params.putString("url", "http://www.shop-events.example" + "#"
							+ System.currentTimeMillis());
					params.putString("comment", message);
					if (StringUtils.isNotEmpty(activity.shareImage)) {
						params.putString("images", activity.shareImage);
					}
					ShareHelper.addShare(MiniApplication.qqOpenToken, String.valueOf(MiniApplication.qqAppId),
							MiniApplication.qqOpenId, params, new ShareCallback(this, message));
				} else {
					activity.finish();
				}
			}
			// After an OK result the activity finishes here once every ticked network has been
			// tried.
			activity.finish();
		}
		// Runs for every status, so the sending dialog also closes on failure.
		activity.loadingDialog.dismiss();
	}
}
