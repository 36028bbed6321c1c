/*
 * Shows a small cancelable dialog over an Activity with a text message, built from the
 * loading_overlay layout and sized from the display. The context passed in must be an Activity,
 * because show casts it. setMessage only changes the text used by the next show. dismiss cancels
 * the dialog last created, if any.
 */
package com.o2o.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.o2o.android.R;

public class LoadingDialog {
	private Context context = null;
	public Dialog dialog = null;
	private String message = null;

	public LoadingDialog(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public void show() {
		// Each call builds a new Dialog and overwrites the field, so only the newest dialog can be
		// reached through dismiss.
		Activity parent = (Activity) context;
		dialog = new Dialog(parent, R.style.dialog);
		View layout = parent.getLayoutInflater().inflate(
				R.layout.loading_overlay,
				(ViewGroup) parent.findViewById(R.id.parentPanel));

		TextView tvMessage = (TextView) layout
				.findViewById(R.id.message_loading);
		tvMessage.setText(this.message);

		dialog.setContentView(layout);

		WindowManager windowManager = parent.getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The size is a share of the display: 15% of its height and 40% of its width. A 1080x1920
		// portrait display gives a dialog 288 pixels high and 432 wide.
		lp.height = (int) (display.getHeight() * 0.15);
		lp.width = (int) (display.getWidth() * 0.4);
		lp.alpha = 1.0f;
		lp.dimAmount = 1.0f;
		dialogWindow.setAttributes(lp);

		dialog.setCancelable(true);
		dialog.show();
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void dismiss() {
		if (dialog != null)
			this.dialog.cancel();
	}
}
