/*
 * Collects free-text feedback and submits it. A tap on the submit button calls submitFeedback,
 * which sends the text as edit_value in a FeedBackTask whose result goes to submitCallback and
 * which is registered with taskRunner. The back button finishes the screen.
 */
package com.o2o.android.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.core.TaskParams;
import com.o2o.android.ui.LoadingDialog;

import java.util.HashMap;

public class FeedBackActivity extends HeaderActivity {
	private Button submitButton;
	private Button backButton;
	private BackgroundTask submitTask;
	private EditText feedbackInput;
	LoadingDialog loadingDialog;
	HashMap extraData;
	protected TaskManager taskRunner = new TaskManager();
	private TaskListener submitCallback =  new FeedBackListener(this);

	private void submitFeedback() {
		// Ignores taps while an earlier submission is running; only an exactly empty string gets
		// the toast, so text of only spaces is still sent.
		if (submitTask== null||submitTask.getStatus()!=android.os.AsyncTask.Status.RUNNING) {		
			String feed_text =feedbackInput.getText().toString();
			if ("".equals(feed_text)){
				Toast.makeText(this, "请输入内容", 1000).show();
			}
			else{
			submitTask = new FeedBackTask(this);
			TaskParams param = new TaskParams();	
	  		submitTask.setListener(submitCallback);
            param.putValue("edit_value", feed_text);
            submitTask.execute(param);
         	taskRunner.registerObserver(submitTask);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.back_button:
			finish();
			break;
		case R.id.feed_submit:
		    submitFeedback();
		break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		submitButton =(Button) findViewById(R.id.feed_submit);
		backButton = (Button)findViewById(R.id.back_button);
		feedbackInput =(EditText) findViewById(R.id.feedback_content);
		// Both buttons route to onClick, which tells them apart by view id.
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		this.loadingDialog =new LoadingDialog(this, "提交中...");

	}

}
