/*
 * Input dialog for collecting stars on an event: a shop password, an amount, a star count and a
 * comment, with its buttons handled by StarSubmitListener and ClearClickListener. The amount field
 * is written into the EventViewActivity's inputText rather than kept here, and StarFocusListener
 * watches its focus. showConfirmDialog builds the follow-up alert, whose positive button carries
 * the entered values to the activity through StarConfirmListener.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.o2o.android.R;

/**
 * 积星对话框
 */
class StarDialog extends Dialog {
	
	final EventViewActivity activity;
	EditText shopPasswordInput;
	EditText starCountInput;
    /**
     * Created at construction, before onCreate, so the listener exists when the amount field is
     * found.
     */
    View.OnFocusChangeListener focusListener = new StarFocusListener(this);
    EditText repContentInput;
	private Context context;
	private TextView starValueLabel;

	/**
	 * The activity and the Context are taken separately. onCreate casts the context to Activity to
	 * read the display, so it must be an Activity.
	 */
	public StarDialog(EventViewActivity activity, Context context) {
        super(context, R.style.FullScreenDialog);
        this.activity = activity;
        this.context = context;
    }
	
	/**
	 * Asks the user to confirm the star count and amount. StarConfirmListener receives all
	 * entered values.
	 */
	protected void showConfirmDialog(final String shopPassword, final String starValue,final String repContent, String starCount,final int shopId) {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
        builder.setMessage("本次积星："+starCount+"个\n消费金额："+starValue+"元");

        // The values are fixed into the listener now, so edits made while the alert is open do not
        // reach the submission.
        builder.setPositiveButton("确认", new StarConfirmListener(this, shopPassword, starValue, repContent, starCount, shopId));

        builder.setNegativeButton("取消", new DismissClickListener(this));

        AlertDialog alert = builder.create();
        alert.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // requestWindowFeature must come before setContentView, or Android throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog);

	    Display d = ((Activity)context).getWindowManager().getDefaultDisplay();	    	    
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();        
        // The width is 90% of the display, for example 648 px on a 720 px wide screen; the height
        // is left as it was.
        lp.width = (int) (d.getWidth() * 0.9); 
        lp.alpha = 1.0f;      
        // alpha 1 keeps the dialog opaque, while dimAmount 0.45 darkens the window behind it.
        lp.dimAmount = 0.45f; 
        dialogWindow.setAttributes(lp);

	    setTitle(null);
	    
	    repContentInput = (EditText)findViewById(R.id.rep_content);
	    shopPasswordInput = (EditText)findViewById(R.id.shop_password);
	    // Each run of onCreate replaces the activity's inputText with this dialog's amount field.
	    activity.inputText = (EditText)findViewById(R.id.event_star_value);
	    activity.inputText.setOnFocusChangeListener(focusListener);
	    starValueLabel = (TextView)findViewById(R.id.event_star_value_text);
	    starCountInput = (EditText)findViewById(R.id.star_cont);
	    
	    Button btnOk = (Button)findViewById(R.id.exchange_ok);
	    btnOk.setOnClickListener(new StarSubmitListener(this));
	    
	    Button btnCancel = (Button)findViewById(R.id.exchange_cancel);
	    btnCancel.setSingleLine(true);
	    btnCancel.setOnClickListener(new ClearClickListener(this));

	}

	/**
	 * The empty body replaces Dialog's own onStop, so nothing runs when the dialog stops.
	 */
	@Override
	protected void onStop() {
	}
}
