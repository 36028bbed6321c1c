/*
 * Shows a full-screen styled, untitled dialog for entering a score exchange. It sizes the window
 * to 90% of the display width and hides the star widgets of the shared layout. It wires the OK and
 * Cancel buttons to listeners that receive this dialog. The edit fields are package-private, so
 * classes in this package can read them through the dialog. showExchangeConfirm opens a second,
 * Activity-owned alert that shows the score and forwards password, scores and reply text to
 * ExchangeConfirmListener on confirm.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o2o.android.R;

/**
 * 兑换对话框
 */
class ExchangeDialog extends Dialog {
    final ShopViewActivity activity;
    private Context context;
    LinearLayout starLayout;
    private TextView starNumText, starValueText, passwordText;
    /**
     * Package-private inputs that are filled in onCreate and stay null until the dialog is first
     * created.
     */
    EditText passwordEdit, scoresEdit, repContentEdit;
    
    public ExchangeDialog(ShopViewActivity activity, Context context) {
        super(context, R.style.FullScreenDialog);
        this.activity = activity;
        this.context = context;
    }

    
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) { }
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) { }
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) { }
    };
    
    
    /**
     * Builds the alert on the activity, not on this dialog, and shows the score as its message.
     * Confirm creates ExchangeConfirmListener with this dialog and the three values, and Cancel
     * creates ExchangeDismissListener with this dialog.
     */
    final void showExchangeConfirm(String password, String scores, String repText) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        String msg = "本次积分："+scores+"分";
        dialog.setMessage(msg);
        dialog.setPositiveButton("确认",new ExchangeConfirmListener(this,password, scores, repText));
        dialog.setNegativeButton("取消",new ExchangeDismissListener(this));

        AlertDialog exchangeConfirm = dialog.create();
        exchangeConfirm.show();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog);
        // The context given to the constructor must be an Activity; any other Context makes this
        // cast throw ClassCastException.
        final Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
        // The width is truncated to an int; for example, a 720-pixel display gives 648 pixels.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.alpha = 0.95f; 
        lp.dimAmount=0.45f; 
        // Changes to lp take effect only once they are written back through setAttributes.
        dialogWindow.setAttributes(lp);
        this.setTitle(null);
        
        // The star count and star row are hidden, so this dialog shows only the value, password
        // and reply fields of the shared layout.
        starNumText = (TextView)this.findViewById(R.id.event_star_num_text);
        starNumText.setVisibility(View.GONE);
        
        starLayout = (LinearLayout)this.findViewById(R.id.star_ll);
        starLayout.setVisibility(View.GONE);
        
        starValueText = (TextView)this.findViewById(R.id.event_star_value_text);
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        // Margins are left, top, right and bottom in pixels: 10, 20, 10 and 0.
        layParams.setMargins(10,20,10,0);
        starValueText.setLayoutParams(layParams);
        
        passwordText = (TextView)this.findViewById(R.id.shop_password_text);
        passwordText.setText("输入积分密码");
        
        repContentEdit = (EditText)this.findViewById(R.id.rep_content);
        passwordEdit = (EditText)this.findViewById(R.id.shop_password);
        scoresEdit = (EditText)this.findViewById(R.id.event_star_value);
        
        passwordEdit.setHint("请商家输入积分密码");

        final Button doExchangeButton = (Button) this.findViewById(R.id.exchange_ok);
        // ExchangeOkListener receives this dialog, not the values, so the fields are read at click
        // time.
        doExchangeButton.setOnClickListener(new ExchangeOkListener(this));
        
        final Button cancelButton = (Button) this.findViewById(R.id.exchange_cancel);
        cancelButton.setSingleLine(true);
        cancelButton.setOnClickListener(new ExchangeCancelListener(this));
        
    }

    
    @Override
    protected void onStop() {
       
    }
    
}
