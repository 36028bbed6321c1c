/*
 * Checks the exchange dialog's input in a fixed order and stops at the first failed check with a
 * toast. Only when every check passes are the fields cleared and the confirm step started with the
 * entered values.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.R;

/**
 * 确定兑换事件监听器
 *
 */
class ExchangeOkListener implements View.OnClickListener {
	final ExchangeDialog dialog;
	
	ExchangeOkListener(ExchangeDialog dialog) {
		this.dialog = dialog;
	}
	
	
	@Override
	public void onClick(View v) {
		 // Scores are not trimmed, so spaces count toward the 7-character limit, while password
		 // and remark are trimmed first.
		 String scores = dialog.scoresEdit.getText().toString();
         String repText = dialog.repContentEdit.getText().toString().trim();
         String password = dialog.passwordEdit.getText().toString().trim();
         
       
         if (password.equals("")) {
        	 Toast.makeText(dialog.activity, R.string.shop_password, 1000).show();
         } else if (password.length() > 10 || password.length()<4) {
        	 Toast.makeText(dialog.activity, "密码输入错误", 1000).show();
         } else if (repText.length() > 30) {
        	 Toast.makeText(dialog.activity, "请输入少于30字备注信息", 1000).show();
          } else if (scores.equals("")) {
        	 Toast.makeText(dialog.activity, R.string.shop_scores_err, 1000).show();
         } else if (scores.length() > 7) {
        	Toast.makeText(dialog.activity, "输入错误", 1000).show();
         } else  {
         	// The values are already held in locals, so clearing the fields first does not change
         	// what showExchangeConfirm receives.
         	dialog.passwordEdit.setText(null);
         	dialog.scoresEdit.setText(null);
         	dialog.repContentEdit.setText(null);
            dialog.showExchangeConfirm(password, scores, repText);
        }
	}

}
