/*
 * Submit handler for StarDialog that runs only when an event is loaded. It checks the star count,
 * the amount in the activity's inputText, the shop password and the remark in that order; the
 * first failure shows a toast and moves focus to that field. When every check passes it clears the
 * four fields and opens the confirmation prompt with the captured values.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.core.StringUtils;

/**
 * 提交兑换请求
 * 
 */
class StarSubmitListener implements View.OnClickListener {
	final StarDialog dialog;

	StarSubmitListener(StarDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// The amount is read without trim, so surrounding spaces count toward the 7-character
		// limit.
		final String successprice = dialog.activity.inputText.getText()
				.toString();
		if (dialog.activity.event != null) {
			final String remarkText = dialog.repContentInput.getText()
					.toString().trim();
			final String starCount = dialog.starCountInput.getText().toString()
					.trim();
			// The star count is stored on the activity before any check, so pendingShareText holds
			// the last attempt even when validation fails.
			dialog.activity.pendingShareText = starCount;
			final String password = dialog.shopPasswordInput
					.getText().toString().trim();
			if ("".equals(dialog.activity.pendingShareText)) {
			    Toast.makeText(dialog.activity, "请输入积星", 1000)
			    .show();
			    StringUtils.requestFocus(dialog.starCountInput);
			}
			else if (StringUtils.isEmpty(successprice)) {
				Toast.makeText(dialog.activity, "请输入金额",
						1000).show();
				StringUtils.requestFocus(dialog.activity.inputText);
			} else if (successprice.length() > 7) {
				Toast.makeText(dialog.activity, "金额错误", 1000)
						.show();
				StringUtils.requestFocus(dialog.activity.inputText);
			} else if (StringUtils.isEmpty(password)) {
				Toast.makeText(dialog.activity, "请输入商家密码",
						1000).show();
				StringUtils.requestFocus(dialog.shopPasswordInput);
			} else if (password.length() > 10 || password.length() < 4) {
				Toast.makeText(dialog.activity, "密码输入错误",
						1000).show();
				StringUtils.requestFocus(dialog.shopPasswordInput);
			}  else if (remarkText.length() > 30) {
				Toast.makeText(dialog.activity, "请输入少于30字备注信息",
						1000).show();
				StringUtils.requestFocus(dialog.repContentInput);
			}else {
			    // The fields are cleared before the prompt opens; the locals already hold the
			    // values passed on.
			    dialog.shopPasswordInput.setText(null);
			    dialog.activity.inputText.setText(null);
			    dialog.repContentInput.setText(null);
			    dialog.starCountInput.setText(null);
				dialog.showConfirmDialog(password, successprice, remarkText,
						dialog.activity.pendingShareText, dialog.activity.event.eventId);
				 // Focus goes back to the star field for the next entry.
				 StringUtils.requestFocus(dialog.starCountInput);
			}
		}
	}
}
