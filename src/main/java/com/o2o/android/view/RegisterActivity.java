package com.o2o.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.core.TaskParams;
import com.o2o.android.ui.LoadingDialog;

import java.util.Map;

/**
 * Validates a username and password and runs a password login task. The register button checks the
 * trimmed inputs in order: username present, username at least 4 characters, password present,
 * password at least 4 characters. The first failure shows a toast and stops. The login button and
 * the back text both just finish the activity. onDestroy cancels registered tasks and calls
 * MiniApplication.release.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button registerButton;
	private Button loginButton;
	private TextView backText;
	/**
	 * Declared but not read or written in this class.
	 */
	Map formFields;
	LoadingDialog loadingDialog;
	private BackgroundTask loginTask;
	protected TaskManager taskManager = new TaskManager();
	private TaskListener loginListener = new PasswordLoginResultListener(this);
	
	private void login(String username, String password) {
	    // The loading dialog is shown only when a new task actually starts; a click during a
	    // RUNNING login does nothing.
	    if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
	    	loadingDialog.show();
    	    loginTask = new PasswordLoginTask(this);
    	    TaskParams params = new TaskParams();
    	    loginTask.setListener(loginListener);
    	    // The task reads the credentials under the keys "username" and "password".
    	    params.putValue("username", username);
    	    params.putValue("password", password);
    	    loginTask.execute(params);
    	    taskManager.registerObserver(loginTask);
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.register_btn:
			String username = usernameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			// Emptiness is checked before length so an empty field gets its own message; e.g. a
			// three-character username reaches the length check and gets the "错误" toast.
			if(username.equals("")){
				showToast("请输入用户名");
				return;
			}
			if(username.length()<4){
				showToast("用户名错误");
				return;
			}
			if(password.equals("")){
				showToast("请输入密码");
				return;
			}
			if(password.length()<4){
				showToast("密码错误");
				return;
			}
			login(username, password);
			break;
		case R.id.register_login: 
			finish();
			break;
		case R.id.back_regist:
			finish();
			break;
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        
        // Created before any click can reach login, which shows it.
        loadingDialog = new LoadingDialog(this, "登录中...");
        
        registerButton = (Button) findViewById(R.id.register_btn);
        loginButton = (Button) findViewById(R.id.register_login);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        
        usernameEdit = (EditText) findViewById(R.id.login_user_name);
        passwordEdit = (EditText) findViewById(R.id.login_user_password);
        
        backText = (TextView) findViewById(R.id.back_regist);
        // fromHtml renders the coloured, underlined span; tapping the text closes the screen
        // through onClick.
        backText.setText(Html.fromHtml("没有账号? <font color=\"#e75000\" ><u>立即注册!</u></font>"));
        backText.setOnClickListener(this);
    }
	
	@Override
    protected void onDestroy() {
    	taskManager.cancelAll();
    	// Application-level release runs after task cancellation and before super.onDestroy.
    	MiniApplication.release();
    	super.onDestroy();
    }
	
}
