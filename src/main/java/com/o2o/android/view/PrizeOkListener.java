/*
 * OK button handler for PrizeDialog that, with an event loaded, checks the trimmed password and
 * remark and then passes them to the activity's submitText. The first failing check shows a toast
 * and stops.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.R;
import com.o2o.android.core.StringUtils;

/**
 * 中奖后填写相关信息
 * 
 */
class PrizeOkListener implements View.OnClickListener {
	final PrizeDialog prizeDialog;

	PrizeOkListener(PrizeDialog prizeDialog) {
		this.prizeDialog = prizeDialog;
	}

	public void onClick(View v) {
		// Without a loaded event the click does nothing.
		if (prizeDialog.activity.event != null) {
			final String remarkText = prizeDialog.contentInput
					.getText().toString().trim();
			final String password = prizeDialog.passwordInput.getText().toString()
					.trim();
			if ("".equals(password)) {
				Toast.makeText(prizeDialog.activity, R.string.shop_password,
						1000).show();
			} else if (password.length() > 10 || password.length() < 4) {
				Toast.makeText(prizeDialog.activity, "密码输入错误", 1000)
						.show();
            } else if (remarkText.length() > 30) {
			    Toast.makeText(prizeDialog.activity, "请输入错误少于30字备注信息", 1000)
			    .show();
			} else {
					// The fields are cleared before submitText runs; the locals already hold the
					// values that are submitted.
					prizeDialog.passwordInput.setText(null);
					prizeDialog.contentInput.setText(null);
					StringUtils.requestFocus(prizeDialog.passwordInput);
					prizeDialog.activity.submitText(password, remarkText);
			}
		}
	}
}
