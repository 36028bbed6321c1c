/*
 * Dialog that collects a password and a remark for the EventViewActivity. onCreate inflates
 * prize_dialog without a title bar, sizes the window to 90% of the screen width, and binds the two
 * inputs. It then wires the OK button to PrizeOkListener and the cancel button to
 * PrizeCancelListener; both listeners read the inputs through this dialog and reach the activity
 * through its activity field.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.o2o.android.R;

/**
 * 填写用户中奖信息
 * 
 */
@SuppressWarnings("deprecation")
class PrizeDialog extends Dialog {
	/**
	 * Both inputs stay null until onCreate runs; the listeners that read them are attached in that
	 * same method.
	 */
	EditText contentInput;
	EditText passwordInput;
    final EventViewActivity activity;
    /**
     * Must be an Activity, because onCreate casts it to get the display.
     */
    private Context context;
    
    public PrizeDialog(EventViewActivity activity, Context context) {
        super(context, R.style.FullScreenDialog);
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prize_dialog);
        
        Display d = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay(); // 取得屏幕对象
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The cast truncates the width; a 720-pixel-wide display gives a 648-pixel dialog.
		lp.width = (int) (d.getWidth() * 0.90); 
		lp.alpha = 0.95f; // 透明度
		lp.dimAmount = 0.45f;// 去背景遮盖度
		dialogWindow.setAttributes(lp);
        
        contentInput = (EditText)findViewById(R.id.prize_content);
        passwordInput = (EditText)findViewById(R.id.prize_password);
        
        Button okBtn = (Button) findViewById(R.id.prize_ok);
        okBtn.setOnClickListener(new PrizeOkListener(this));
        Button cancel = (Button) findViewById(R.id.prize_cancel);
        cancel.setSingleLine(true);
        cancel.setOnClickListener(new PrizeCancelListener(this));
    }
    
    /**
     * Overrides onStop with an empty body and no super call.
     */
    @Override
    protected void onStop() {
    	
    }
}
