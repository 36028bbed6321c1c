/*
 * Base screen that gives its subclasses a five-tab footer, an options menu, exit and logout
 * dialogs and an app version check. initHeader maps activity simple names to footer TextViews,
 * routes their clicks to onClick, and highlights the tab whose key equals the running subclass's
 * simple name. load creates the progress dialog and an AppUpdater, then starts a VersionLoadTask
 * whose result goes to VersionCheckListener, which is given this activity. Tasks go into
 * taskManager so onDestroy can cancel them. onResume makes sure an AppUpdater exists and deletes
 * any downloaded file.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.AppUpdater;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.api.ResponseException;
import com.o2o.android.ui.LoadingDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class ScHeaderActivity extends BaseActivity implements View.OnClickListener{
	private BackgroundTask loadTask;
	protected TaskManager taskManager = new TaskManager();
	private Context context;
	LoadingDialog checkingDialog;
	boolean showProgress;
	AppUpdater updateChecker;
	/**
	 * Keys are activity simple names and values are footer TextViews. The map stays empty until
	 * initHeader runs, so highlightFooterTab finds no match before then.
	 */
	private Map footerViews = new HashMap(5);
	
	Map versionInfo;
	/**
	 * Whatever the API call returns is handed back; ResponseException and JSONException reach the
	 * caller.
	 */
	static Map fetchVersionInfo(int versionCode) throws ResponseException, JSONException {
		return MiniApplication.api.getVersion(versionCode);
	}
	/**
	 * Refreshes the message badge, then gives the tab registered under this activity's simple name
	 * its selected background. For example, a ShopListActivity instance matches the
	 * "ShopListActivity" key, so footerBtnType gets bottom_search_b. A subclass whose name is not
	 * a key gets no highlight, and the other tabs are not reset here.
	 */
	private void highlightFooterTab() {
		updateMsgIcon();
		Set es = this.footerViews.entrySet();
		for (Iterator iter = es.iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			Object strKey = element.getKey();
			Object strObj = element.getValue();
			if (strKey.equals(this.getClass().getSimpleName())) {
				TextView tv = (TextView) strObj;
				switch(tv.getId()){
				case R.id.footerBtnHome1:
					tv.setBackgroundResource(R.drawable.bottom_index_b);
					break;
				case R.id.footerBtnType:
					tv.setBackgroundResource(R.drawable.bottom_search_b);
					break;
				case R.id.footerBtnSearch:
					tv.setBackgroundResource(R.drawable.bottom_me_b);
					break;
				case R.id.footerBtnMe:
					tv.setBackgroundResource(R.drawable.button_more_b);
					break;
				case R.id.footer_camera:
					tv.setBackgroundResource(R.drawable.bg_more_clk);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Starts a new task only when there is none or the previous one has stopped running, so
	 * repeated "check update" taps never run two checks in parallel.
	 */
	private void checkVersion() {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new VersionLoadTask(this);
			loadTask.setListener(this.taskListener);
			loadTask.execute();
			taskManager.registerObserver(loadTask);
		}
	}
	
	/**
	 * Built as a field initializer, so the listener exists before any load call reaches
	 * checkVersion.
	 */
	private TaskListener taskListener = new VersionCheckListener(this);
	/**
	 * Keeps the context, the progress flag and the dialog in package-visible fields before the
	 * check starts. The dialog is created on every call but shown only when showProgress is true.
	 */
	protected void load(Context context, boolean showProgress){
		this.context = context;
		this.showProgress = showProgress;
		checkingDialog = new LoadingDialog(context, "检查中...");
		if(showProgress){
			checkingDialog.show();
		}
		// The context must be an Activity, or this cast throws ClassCastException.
		updateChecker = new AppUpdater((Activity)context);
		checkVersion();
	}
	
	/**
	 * Must run after setContentView, since it looks up the footer views. Keys must be exact
	 * activity simple names for highlightFooterTab to match them.
	 */
	protected void initHeader(){
		footerViews.put("O2OActivity", (TextView) findViewById(R.id.footerBtnHome1));
		footerViews.put("ShopListActivity", (TextView) findViewById(R.id.footerBtnType));
		footerViews.put("CaptureActivity", (TextView) findViewById(R.id.footer_camera));
		footerViews.put("MeActivity", (TextView) findViewById(R.id.footerBtnSearch));
		footerViews.put("MoreActivity", (TextView) findViewById(R.id.footerBtnMe));

		Set es = this.footerViews.entrySet();
		for (Iterator iter = es.iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			TextView tView = (TextView) element.getValue();
			tView.setOnClickListener(this);
		}
		this.highlightFooterTab();
	}
	
	/**
	 * Needs a msg_new ImageView in the current layout. The badge is shown only while
	 * MiniApplication.hasNewNotice is set, and hidden with GONE otherwise.
	 */
	protected void updateMsgIcon(){
		ImageView msg = (ImageView)findViewById(R.id.msg_new);
	    if(MiniApplication.hasNewNotice){
	 		msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_msg));
	 		msg.setVisibility(View.VISIBLE);
	 	}else{
	 		msg.setVisibility(View.GONE);
	 	}
	}
	protected void showLogoutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ScHeaderActivity.this);
		builder.setTitle("注销").setMessage("注销么？")
		.setIcon(R.drawable.xk_login_out)
		.setPositiveButton("确定", new LogoutDialogClickListener(ScHeaderActivity.this))
		.setNegativeButton("取消", new DismissDialogListener(ScHeaderActivity.this)).show();
	}
	
	protected void showExitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ScHeaderActivity.this);
		builder.setTitle("退出").setMessage("退出么？")
		.setIcon(R.drawable.xk_login_out)
		.setPositiveButton("确定", new ExitConfirmListener(ScHeaderActivity.this))
		.setNegativeButton("取消", new CancelDialogListener(ScHeaderActivity.this)).show();
	}
	
	/**
	 * Each tab starts its activity with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the
	 * task is reused and the activities above it are finished instead of another copy being
	 * stacked. footerBtnSearch opens MeActivity and footerBtnMe opens MoreActivity, which matches
	 * the keys in initHeader.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.footerBtnHome1:
			
			intent = new Intent(this, O2OActivity.class);
			 
	    	 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	 
	    	 this.startActivity(intent);
	    	 
			break;
		case R.id.footerBtnType:
			
			intent = new Intent(this, ShopListActivity.class);
			 
	    	 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	 
	    	 this.startActivity(intent);
	    	 
			break;
		case R.id.footer_camera:
			
			intent = new Intent(this, CaptureActivity.class);
			 
	    	 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	 
	    	 this.startActivity(intent);
	    	 
			break;
		case R.id.footerBtnSearch:
			
			intent = new Intent(this, MeActivity.class);
			 
	    	 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	 
	    	 this.startActivity(intent);
	    	 
			break;
		case R.id.footerBtnMe:
			
			intent = new Intent(this, MoreActivity.class);
			 
	    	 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	 
	    	 this.startActivity(intent);
	    	 
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The ids Menu.FIRST, FIRST+1 and FIRST+2 are matched in onOptionsItemSelected, so the two
		// methods must change together.
		MenuItem item1=menu.add(Menu.NONE, Menu.FIRST, 0, R.string.menu_settings);
		item1.setIcon(android.R.drawable.ic_menu_manage);
		MenuItem item2=menu.add(Menu.NONE, Menu.FIRST+1, 0, R.string.menu_check_update);
		item2.setIcon(android.R.drawable.ic_menu_rotate);
		MenuItem item3=menu.add(Menu.NONE, Menu.FIRST+2, 0, R.string.menu_exit);
		item3.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every registered task, including a running version check, so none of them calls
		// back into a destroyed activity.
		taskManager.cancelAll();
		updateChecker = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME: {
				event.getRepeatCount();
				break;
			}
			case KeyEvent.KEYCODE_BACK: {
				// A repeat count of 0 reacts only to the first press, so holding Back does not
				// open the dialog again. The event still reaches super.onKeyDown in every case.
				if (event.getRepeatCount() == 0) {
					if(isTaskRoot()){
						showExitDialog();
					}
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()) {
			case Menu.FIRST:{
				Intent intent = new Intent(this, MiniPreferenceActivity.class);
				startActivity(intent);
				result = true;
				break;
			} 
			case Menu.FIRST+1:{
				// Reruns the whole check with the progress dialog shown.
				load(this, true);
				result = true;
				break;
			}
			case Menu.FIRST+2:{
				showExitDialog();
				result = true;
				break;
			}
			default:{
				result = super.onOptionsItemSelected(item);
				break;
			}
		}
		
		return result;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// updateChecker is null when load has not run yet, or after onDestroy, so it is recreated
		// here before use.
		if(updateChecker == null){
			updateChecker = new AppUpdater(this);
		}
		Log.v("删除下载文件", "执行");
		updateChecker.deleteDownloadedFile();
    }
	
}
