/*
 * Dialog for editing the share text and showing the chosen target. onCreate inflates share_dialog
 * without a title bar, sizes the window to 90% of the screen width, and prefills contentInput with
 * the activity's shareMessage. The OK button goes to ShareOkListener, which reads contentInput and
 * shareType, and the cancel button goes to ShareCancelListener.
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
import android.widget.TextView;

import com.o2o.android.R;

/**
 * 编辑分享的消息及分享目标
 * 
 */
@SuppressWarnings("deprecation")
class ShareDialog extends Dialog {
	EditText contentInput;
	/**
	 * Set in onCreate; it stays null before then.
	 */
	public TextView typeView;
    /**
     * A value of 0 means no target is chosen, and ShareOkListener rejects it with a toast; 1, 2
     * and 3 select its three share tasks. Nothing in this class changes the value.
     */
    public int shareType = 0;
    final EventViewActivity activity;
    private Context context;
    
    public ShareDialog(EventViewActivity activity, Context context) {
        super(context, R.style.FullScreenDialog);
        this.activity = activity;
        this.context = context;
    }
    
    /**
     * Calling this before onCreate throws, because typeView is still null.
     */
    final void setTypeText(final String text) {
		typeView.setText(text);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog);
        Display d = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay(); // 取得屏幕对象
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The cast truncates the width; a 1080-pixel-wide display gives 972 pixels.
		lp.width = (int) (d.getWidth() * 0.90);
		lp.alpha = 0.95f;
		lp.dimAmount = 0.45f;
		dialogWindow.setAttributes(lp);
        contentInput = (EditText)findViewById(R.id.share_content);
        contentInput.setText(activity.shareMessage);
        // Puts the cursor at the end of the prefilled text; shareMessage must be non-null here, or
        // length() throws.
        contentInput.setSelection(activity.shareMessage.length());
        
        // This layout reuses the prize_ok and prize_cancel ids for its buttons.
        Button okBtn = (Button)findViewById(R.id.prize_ok);
        typeView = (TextView) findViewById(R.id.share_type);
        okBtn.setOnClickListener(new ShareOkListener(this));
        Button cancel = (Button)findViewById(R.id.prize_cancel);
        cancel.setSingleLine(true);
        cancel.setOnClickListener(new ShareCancelListener(this));
    }
}
