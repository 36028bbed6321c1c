/*
 * Receives the result of a QQ share started by QqShareTask. For error codes 100013, 100014 and
 * 100015, it writes "0" to the stored QQ expiry and sends the activity's uiHandler a message with
 * arg1 1. Other failures and all successes are handed to runnables that run on the UI thread.
 */
package com.o2o.android.view;

import android.content.SharedPreferences.Editor;
import android.os.Message;

import com.o2o.android.MiniApplication;
import com.tencent.tauth.http.Callback;

class QqShareCallback implements Callback {

	final QqShareTask task;
	
    private final String comment;

	QqShareCallback(QqShareTask task, String comment) {
		this.task = task;
		this.comment = comment;
	}

			/**
			 * A cancelled share does nothing.
			 */
			@Override
			public void onCancel(int arg0) {
			}

			@Override
			public void onFail(final int errorCode, final String errorMessage){

				// 授权过期：清除过期时间并提示重新绑定
				if(errorCode==100013 || errorCode==100014 || errorCode==100015){
					Editor editor = MiniApplication.preferences.edit();
					// commit writes the preference synchronously before the rebind prompt is
					// queued.
					editor.putString("qq_open_expires_in","0");
					editor.commit();
					Message msg = new Message();
					// arg1 1 is the case on which QqAuthHandler shows its rebind dialog.
					msg.arg1 = 1;
					task.activity.uiHandler.sendMessage(msg);
				}else{
					// The callback may arrive off the main thread, so the toast is posted through
					// runOnUiThread.
					task.activity.runOnUiThread(new QqShareFailRunnable(QqShareCallback.this, errorCode, errorMessage));
				}
				
			}

			@Override
			public void onSuccess(Object response) {
				task.activity.runOnUiThread(new QqShareSuccessRunnable(QqShareCallback.this,response,comment));
				
			}

		};
