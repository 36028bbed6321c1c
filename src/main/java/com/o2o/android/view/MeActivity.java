/*
 * Shows the logged-in user's profile screen: name and id from MiniApplication.currentUser, a set
 * of counters (points, money, gifts, VIP cards, events, system notice) and an avatar. onCreate
 * binds the views, then loadCachedInfo paints the values stored in MiniApplication.preferences
 * before loadInfo starts a background fetch. saveInfo writes the same keys back, so the next visit
 * starts from them. One BackgroundTask is kept in infoTask, registered with taskManager, and
 * reports to loadListener. onResume refreshes the new-notice badge, which follows the shared
 * MiniApplication.hasNewNotice flag, and reloads the avatar.
 */
package com.o2o.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.mod.UserInfoMod;
import com.o2o.android.mod.UserMod;
import com.o2o.android.ui.LoadingDialog;

public class MeActivity extends UserBaseActivity{
	
	private RelativeLayout blogEventButton;
	private TextView jifenText;
	private TextView moneyText;
	private TextView giftTotalText;
	private TextView vipText;
	private TextView eventText;
	private RelativeLayout vipButton;
	private RelativeLayout eventButton;
	private RelativeLayout noticeButton;
	private Button editProfileButton;
	private ImageView newMsgImage;
	private TextView noticeText;
	private TextView nameText;
	private TextView idText;
	ImageView userPic;
	private UserMod currentUser;
	private Button moreButton;
	UserInfoMod  userInfo;
	
	/**
	 * Builds the intent that opens the notice screen.
	 */
	public static Intent noticeIntent(Context context) {
	   // The screen is targeted by action string rather than by class. FLAG_ACTIVITY_CLEAR_TOP
	   // brings an existing instance of it to the front and closes the activities above it.
	   Intent intent = new Intent("com.o2o.android.Notice");
	   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   return intent;
	}
	
	/**
	 * Holds the last fetch task started, so loadInfo can tell whether one is still running.
	 */
	private BackgroundTask infoTask;
	/**
	 * Receives the completion of every MeInfoTask that loadInfo starts.
	 */
	private TaskListener loadListener = new MeRetrieveListener(this);
	private LoadingDialog loadingDialog;
	
	private void loadInfo() {
		// A fetch starts only when none has been started or the last one is no longer RUNNING, so
		// repeated calls during a load stack neither tasks nor dialogs. The loading dialog is
		// shown before execute.
		if (infoTask == null || infoTask.getStatus() != AsyncTask.Status.RUNNING){
			showLoading(this, true);
			infoTask = new MeInfoTask(this);
			infoTask.setListener(loadListener);
			infoTask.execute();
			// Registering lets taskManager track this task together with any others it holds.
			taskManager.registerObserver(infoTask);
		}
	}
	
	/**
	 * Field initializers run at construction, so this exists before onCreate reaches loadInfo,
	 * even though it is declared below it.
	 */
	protected TaskManager taskManager = new TaskManager();
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.me_more:
			startActivity(new Intent(MeActivity.this, com.o2o.android.view.MoreActivity.class));
			break;
		case R.id.btn_editprofile:
			startActivity(new Intent(MeActivity.this, com.o2o.android.view.ProfileEditActivity.class));
			break;
		case R.id.notice_text:
			startActivity(new Intent(MeActivity.this, com.o2o.android.view.NoticeActivity.class));
			// Clearing the shared flag here is what makes onResume hide newMsgImage when the user
			// comes back from the notice list.
			MiniApplication.hasNewNotice = false;
			break;	
		case R.id.vip_text:
			startActivity(new Intent(MeActivity.this, com.o2o.android.view.MeVipListActivity.class));
			break;	
		case R.id.event_text:
			startActivity(new Intent(MeActivity.this, com.o2o.android.view.MeEventListActiviity.class));
			break;	
		case R.id.blog_event:
			startActivity(new Intent(MeActivity.this, com.o2o.android.view.BlogEventActivity.class));
			break;		
		
		}
	}
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    // Without a login there is no currentUser to show, so the activity closes before any
		    // layout is set.
		    if(!MiniApplication.isLogin){
		    	MeActivity.this.finish();
		    }else{
			    setContentView(R.layout.main_me);
			    currentUser = MiniApplication.currentUser;
			    nameText = (TextView)findViewById(R.id.main_me_name);
			    nameText.setText(currentUser.userName);
			    idText = (TextView)findViewById(R.id.main_me_id);
			    // Concatenating with "" hands setText a string, e.g. an id of 1024 shows as
			    // "1024".
			    idText.setText(currentUser.uid+"");
			    // Views must be bound before loadCachedInfo, because it calls showInfo, which
			    // writes into them.
			    bindViews();
			    loadCachedInfo();
			    initHeader();
		    }
	  }

	  
	  
	  /**
	   * Looks up each widget in main_me and routes its clicks to this activity's onClick. It must
	   * run after setContentView, because findViewById searches the current layout.
	   */
	  private void bindViews() {
		  moreButton = (Button)findViewById(R.id.me_more);
		  newMsgImage = (ImageView)findViewById(R.id.me_msg_new);
		  moreButton.setOnClickListener(this);
		  noticeButton = (RelativeLayout)findViewById(R.id.noticeButton);
		  noticeButton.setOnClickListener(this);
		  editProfileButton = (Button)findViewById(R.id.btn_editprofile);
		  editProfileButton.setOnClickListener(this);
		  vipButton = (RelativeLayout)findViewById(R.id.main_me_vip_button);
		  vipButton.setOnClickListener(this);
		  eventButton = (RelativeLayout)findViewById(R.id.main_me_event_button);
		  eventButton.setOnClickListener(this);
		  userPic = (ImageView)findViewById(R.id.me_view_user_pic);
		  noticeText = (TextView)findViewById(R.id.notice_text);
		  noticeText.setOnClickListener(this);
		  jifenText = (TextView)findViewById(R.id.jifen_text);
		  moneyText = (TextView)findViewById(R.id.money_text);
		  giftTotalText = (TextView)findViewById(R.id.gift_total_text);
		  vipText = (TextView)findViewById(R.id.vip_text);
		  vipText.setOnClickListener(this);
		  eventText = (TextView)findViewById(R.id.event_text);
		  eventText.setOnClickListener(this);
		  blogEventButton = (RelativeLayout)findViewById(R.id.blog_event);
		  blogEventButton.setOnClickListener(this);
		  
	  }
	  
	  private void loadCachedInfo() {
		    SharedPreferences preference = MiniApplication.preferences;
		    // A non-empty stored system notice is taken as the sign that an earlier fetch was
		    // saved. In that case the cached values are shown at once. A fresh fetch follows in
		    // both branches.
		    if(!"".equals(preference.getString("system_notice_info", ""))){
			    userInfo = new UserInfoMod();
			    // Missing keys fall back to "0", so every field is non-null when showInfo builds
			    // its text.
			    userInfo.systemNotice = preference.getString("system_notice_info", "0");
			    userInfo.jifen = preference.getString("jifen_info", "0");
			    userInfo.money = preference.getString("money_info", "0");
			    userInfo.giftTotal = preference.getString("gift_total_info", "0");
			    userInfo.jifenTotal = preference.getString("jifen_total_info", "0");
			    userInfo.vipTotal = preference.getString("vip_total_info", "0");
			    userInfo.huodongTotal = preference.getString("huodong_total_info", "0");
			    userInfo.jixingTotal = preference.getString("jixing_total_info", "0");
			    // Showing first and fetching second keeps the screen from being blank on later
			    // visits. The fetch result later replaces these values.
			    showInfo();
			    loadInfo();
		    }else{
		    	loadInfo();
		    }
	  }
	  
	  /**
	   * Persists userInfo under the same keys that loadCachedInfo reads. commit finishes the write
	   * before it returns.
	   */
	  final void saveInfo(){
		SharedPreferences.Editor editor = MiniApplication.preferences.edit();
		editor.putString("system_notice_info", userInfo.systemNotice);
		editor.putString("jifen_info", userInfo.jifen);
		editor.putString("money_info", userInfo.money);
		editor.putString("gift_total_info", userInfo.giftTotal);
		editor.putString("jifen_total_info",userInfo.jifenTotal);
		editor.putString("vip_total_info", userInfo.vipTotal);
		editor.putString("huodong_total_info", userInfo.huodongTotal);
		editor.putString("jixing_total_info",userInfo.jixingTotal);
		editor.commit();
	  }
	  
	  
	  /**
	   * Each value is put inside a font tag and parsed by Html.fromHtml, so only the number takes
	   * the color #e75000. For example, money "12.5" shows as "12.5 元" with 12.5 colored. userInfo
	   * must be non-null here. jifenTotal and jixingTotal are loaded and saved but not displayed
	   * by this method.
	   */
	  protected void showInfo() {
		  noticeText.setText(Html.fromHtml("系统通知:  <font color=\"#e75000\">"+userInfo.systemNotice+"</font>"));
		  jifenText.setText(Html.fromHtml("<font color=\"#e75000\">"+userInfo.jifen+" </font>分"));
		  moneyText.setText(Html.fromHtml("<font color=\"#e75000\">"+userInfo.money+" </font>元"));
		  giftTotalText.setText(Html.fromHtml("<font color=\"#e75000\">"+userInfo.giftTotal+"</font> 次"));
		  vipText.setText(Html.fromHtml("VIP卡数: <font color=\"#e75000\">"+userInfo.vipTotal+"</font>"));
		  eventText.setText(Html.fromHtml("参加活动次数: <font color=\"#e75000\">"+userInfo.huodongTotal+"</font>"));
	  }
	  
	  @Override
	  protected void onResume() {
		    super.onResume();
		    updateMsgIcon();
		  	// The badge follows MiniApplication.hasNewNotice, which onClick clears when the notice
		  	// list is opened.
		  	if(MiniApplication.hasNewNotice)newMsgImage.setVisibility(View.VISIBLE);
			else newMsgImage.setVisibility(View.GONE);
		    // The avatar path comes from the "userImg" preference and is "" when unset. Whatever
		    // loadImage returns is set on userPic right away, and imageListener is passed as its
		    // callback.
		    String path = MiniApplication.preferences.getString("userImg", "");
		    Bitmap bm =  MiniApplication.imageLoader.loadImage(path, imageListener, 1);
		    userPic.setImageBitmap(bm);
	  }

	  /**
	   * The callback handed to imageLoader for the avatar, built with this activity.
	   */
	  private ImageLoadCallback imageListener = new AvatarLoadListener(this);

	  /** Shows or hides the loading dialog of the user-info fetch. */
	  void showLoading(Context context, boolean show) {
		  // The dialog is created on first use and reused afterwards, so show and dismiss act on
		  // the same instance.
		  if (loadingDialog == null) loadingDialog = new LoadingDialog(context, getString(R.string.loading));
		  if (show) loadingDialog.show();
		  else loadingDialog.dismiss();
	  }
}
