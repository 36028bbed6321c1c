/*
 * Confirmation button listener that keeps the password, score and remark captured before the
 * prompt opened. On click it passes them to the activity's submitScore, then closes both the
 * exchange dialog and the prompt itself.
 */
package com.o2o.android.view;

import android.content.DialogInterface;

/**
 * 确认兑换的监听器
 */
class ExchangeConfirmListener implements DialogInterface.OnClickListener {
	 final ExchangeDialog dialog;
    private final String password;
    private final String scores;
    private final String repText;
    
    ExchangeConfirmListener(ExchangeDialog dialog, String password, String scores, String repText) {
    	this.dialog = dialog;
        this.password = password;
        this.scores = scores;
        this.repText = repText;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    	// The values were fixed at construction, so later edits to the input fields do not change
    	// what is submitted.
    	dialog.activity.submitScore(password, scores, repText);
        dialog.dismiss();
        
        dialogInterface.dismiss();
    }
}
