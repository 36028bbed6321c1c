/*
 * Shows one shop's detail screen. onCreate reads pid and sid from the intent, binds the views and,
 * for a positive sid, starts a ShopInfoTask. showShopData fills the screen from the shopData map
 * and stores sid, pid, isFans, mapShops and the weibo ids for the click handlers. onClick maps
 * each clickable view to a task, a dialog, a reflected phone dial or another activity. The shop,
 * follow, exchange and share requests each run as a BackgroundTask registered with taskManager.
 */
package com.o2o.android.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.core.TaskParams;
import com.o2o.android.mod.ProductMod;
import com.o2o.android.mod.ShopMod;
import com.o2o.android.mod.StarInfo;
import com.o2o.android.ui.LinearLayoutForListView;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.StarGradeAdapter;
import com.o2o.android.ui.EventListAdapter;
import com.tencent.weibo.api.FriendsAPI;
import com.weibo.net.WeiboException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopViewActivity extends HeaderActivity {
	ImageView recommendImage;
	ImageView picImage;
	private TextView shopNameText;
	private TextView noticeText;
	private TextView phoneText;
	private TextView mapText;
	private TextView infoText;
	private TextView recommendTitleText;
	private TextView recommendContentText;
	private TextView messageCountText;
	private TextView reservationCountText;
	private RelativeLayout noticeLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout mapLayout;
	private RelativeLayout sinaLayout;
	private RelativeLayout qqLayout;
	private Button chatButton,reservationButton;
	private LinearLayout vipLayout;
	private LinearLayout recommendEntry;
	private LinearLayout eventLayout;
	private LinearLayout recommendLayout;
	private LinearLayout chatLayout;
	private LinearLayoutForListView eventList;
	private LinearLayoutForListView starGradeList;
	protected TaskManager taskManager=new TaskManager();
	/**
	 * Each slot holds the latest task of its kind. onRefresh, followShop and submitScore check its
	 * status so only one runs at a time, while recordShare simply replaces shareTask.
	 */
	private BackgroundTask exchangeTask,shopTask,followTask, shareTask;

	Map shopExtras;
	/**
	 * Shop record that showShopData and onClick read, so it must be set before either runs.
	 */
	Map shopData;
	/**
	 * Starts as the intent's values. showShopData overwrites them when the record carries
	 * non-empty ones. The chat, VIP and recommend intents receive the current values.
	 */
	int pid;
	int sid;
	LoadingDialog loadingDialog;
	/**
	 * Merchant weibo ids from shopData; an empty one makes the matching follow row show a toast
	 * instead of following.
	 */
	String sinaId,qqId;
	/**
	 * Starts as an empty list, so the map row does nothing until showShopData parses listShop.
	 */
	private List mapShops;
	private TextView titleText;
	ScrollView displayScroll;
	private String convNum;
	private String bookNum;
	private Button backButton;
	Button infoButton;
	String shareScores="";
	String isFans;
	
	private TaskListener shopLoadListener=new ShopViewTaskListener(this);
	private ImageLoadCallback picLoadListener=new ShopViewLogoListener(this);
	private ImageLoadCallback productImageListener=new ShopViewImageListener(this);
	private TaskListener followListener = new StarClickTaskListener(this);
	private TaskListener exchangeListener = new ExchangeTaskListener(this);
	private TaskListener shareListener=new FollowTaskListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shopview);	
		
		
		final Bundle extras = getIntent().getExtras();
		// The intent must carry pid as a numeric string, since Integer.parseInt throws on null or
		// text. sid is an int extra that defaults to 0 when absent.
		pid = Integer.parseInt(extras.getString("pid"));
	    sid=extras.getInt("sid");
	    
	    mapShops=new ArrayList();
	    loadingDialog = new LoadingDialog(this, "加载中...");
	    // 加载主界面的布局
	    initViews();
	    
	    // 初始化星级积分的弹出框
	    starGradePopup = new ExchangeDialog(this, this);

		// A sid of 0 or less, including a missing extra, skips the load and leaves shopData unset.
		if (sid>0){
			onRefresh();													// 刷新内容
		}
	}

	/**
	 * Starts a ShopInfoTask only when there is none yet or the previous one is not RUNNING. A
	 * pending or finished task is replaced by a new instance rather than run again.
	 */
	private void onRefresh() {
		if (shopTask == null
				|| shopTask.getStatus() != android.os.AsyncTask.Status.RUNNING) {
			shopTask = new ShopInfoTask(this);
			shopTask.setListener(shopLoadListener);
			shopTask.execute();
			taskManager.registerObserver(shopTask);
		}
	}
	
	/**
	 * Sends one share record through a new ShopShareTask without checking for a running one, so
	 * two quick follows give two requests. The arguments become share_open_id, share_type,
	 * reptext, shareweibotype and weibo_id. For a Sina follow these are the response idstr, "3",
	 * the reply text, "2" and the stored sinaid.
	 */
	private void recordShare(String shareOpenid,String shareType,String reptext,String shareweibotype,String weiboId){
		shareTask = new ShopShareTask(this);
		shareTask.setListener(shareListener);
		TaskParams params = new TaskParams();
		params.putValue("share_open_id", shareOpenid);
		params.putValue("share_type", shareType);
		params.putValue("reptext", reptext);
		params.putValue("shareweibotype", shareweibotype);
		params.putValue("weibo_id",weiboId);
		shareTask.execute(params);
		taskManager.registerObserver(shareTask);
	}

	/**
	 * Must run after setContentView, or findViewById returns null. Registers this activity as
	 * click listener on the back, info, picture, recommend, phone, map, Sina, QQ, chat and
	 * reservation views, and onClick tells these apart by id.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.shop_title_text);

		backButton = (Button) findViewById(R.id.shop_view_back_button);
		backButton.setOnClickListener(this);

		infoButton = (Button) findViewById(R.id.shop_view_info_btn);
		infoButton.setOnClickListener(this);

		chatLayout = (LinearLayout)findViewById(R.id.chat_ll);
		picImage=(ImageView)findViewById(R.id.shop_view_pic_linear);
		picImage.setOnClickListener(this);

		noticeLayout=(RelativeLayout) findViewById(R.id.notice_relayout);
		eventLayout=(LinearLayout) findViewById(R.id.huodong_ll);
		recommendLayout=(LinearLayout) findViewById(R.id.tuijian_ll);
		recommendEntry=(LinearLayout) findViewById(R.id.tuijian);
		recommendEntry.setOnClickListener(this);
		vipLayout=(LinearLayout) findViewById(R.id.vip_ll);

		recommendImage=(ImageView) findViewById(R.id.shop_view_recommend_img);
		recommendTitleText=(TextView) findViewById(R.id.shop_view_recommend_title);
		recommendContentText=(TextView) findViewById(R.id.shop_view_recommend_context);

		shopNameText=(TextView) findViewById(R.id.shop_name);
		
		phoneLayout=(RelativeLayout) findViewById(R.id.phone_relayout);
		phoneLayout.setOnClickListener(this);
		mapLayout=(RelativeLayout) findViewById(R.id.map_relayout);
		mapLayout.setOnClickListener(this);
		
		phoneText=(TextView) findViewById(R.id.phone_text);
		mapText=(TextView) findViewById(R.id.map_text);
		infoText = (TextView)findViewById(R.id.shop_view_info);
		
		displayScroll=(ScrollView) findViewById(R.id.shop_view_display_scoll);
		eventList=(LinearLayoutForListView) findViewById(R.id.shop_view_event_list);
		starGradeList = (LinearLayoutForListView) findViewById(R.id.shop_view_stargrade_text);
		
		sinaLayout=(RelativeLayout) findViewById(R.id.sina_relayout);
		qqLayout=(RelativeLayout) findViewById(R.id.qq_relayout);
		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		noticeText=(TextView) findViewById(R.id.notice_text);
		chatButton = (Button) findViewById(R.id.char_relayout);
		chatButton.setOnClickListener(this);

		reservationButton = (Button) findViewById(R.id.yuding_relayout);
		reservationButton.setOnClickListener(this);
		// Badge counts for unread chats and reservations. showShopData fills them, and they are
		// cleared when the matching chat is opened.
		messageCountText = (TextView)findViewById(R.id.sixin_count);
		reservationCountText = (TextView)findViewById(R.id.yuyue_count);
	}

	/**
	 * Calls TelephonyManager's non-public getITelephony() by reflection, then dial(String) on the
	 * object it returns. A failed lookup is printed and dials nothing; each later checked reflection
	 * failure is caught and only printed.
	 */
	private void dialPhone(String phoneNumber) {
		Method dial = null;
        try {
			dial = TelephonyManager.class.getDeclaredMethod("getITelephony");
			dial.setAccessible(true);
		} catch (SecurityException e1) {
			e1.printStackTrace();
			return;
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return;
		}
        
        // The reflected getITelephony is invoked on the system TelephonyManager. dial is then
        // looked up on the runtime class of the object it returns.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
			Object object = dial.invoke(tm);
	        object.getClass().getDeclaredMethod("dial", new Class[]{String.class}).invoke(object, phoneNumber);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same single-running guard as onRefresh, for the follow task.
	 */
	final void followShop() {
		if (followTask == null
				|| followTask.getStatus() != android.os.AsyncTask.Status.RUNNING) {
			followTask = new FollowShopTask(this);
			followTask.setListener(followListener);
			followTask.execute();
			taskManager.registerObserver(followTask);
		}
	}
	
	/**
	 * Shows loadingDialog and starts an ExchangeTask with pass, scores and repText parameters.
	 * While an earlier exchange is RUNNING the call is ignored and no dialog appears.
	 */
	protected void submitScore(String pass,String needScore,String repText) {
		if (exchangeTask == null|| exchangeTask.getStatus() != android.os.AsyncTask.Status.RUNNING) {
			loadingDialog.show();

			exchangeTask = new ExchangeTask(this);
			
			TaskParams params = new TaskParams();
			exchangeTask.setListener(exchangeListener);
			params.putValue("pass", pass);
			params.putValue("scores", needScore);
			params.putValue("repText", repText);
			exchangeTask.execute(params);
			taskManager.registerObserver(exchangeTask);
		}
	}

	/**
	 * 显示商家信息、活动和公告
	 */
	final void showShopData() {
		// Every shopData key read below must map to a non-null value, since each is converted with
		// toString().
		chatLayout.setVisibility(View.VISIBLE);	
		String picId = shopData.get("pic_id").toString();
		shareScores=shopData.get("event_share_scores").toString();
		
		// An empty pic_id keeps the current image; otherwise loadImage's result is shown and
		// picLoadListener is passed to the loader as its callback.
		if(!picId.equals("")){
			Bitmap b=MiniApplication.imageLoader.loadImage(picId, picLoadListener, 2);
			picImage.setImageBitmap(b);
		}
		
		// 活动列表
		List eventList=(List)shopData.get("event_list");
		// Only a missing event_list keeps the events section hidden; an empty list still shows it.
		if (eventList!=null){
			final EventListAdapter adapter = new EventListAdapter(this, R.layout.listim, eventList);
			this.eventList.setAdapter(adapter);
			eventLayout.setVisibility(View.VISIBLE);
		}
		
		// 星级列表
		List starGradeList = (List) shopData.get("star_grade_list");
		// The VIP section appears only for a non-empty star list. A trailing StarInfo with starNum
		// -1 carries an HTML hint row. It is appended to the list object stored in shopData, so
		// the picture click later sees the longer list.
		if(starGradeList != null && starGradeList.size()>0){
			StarInfo si = new StarInfo();
			si.starNum = -1;
			si.starGrade = "温馨提示：<font color=\"#888888\">"  + "vip规则及更新由商家设定，详询商家。" + "</font>";
			starGradeList.add(si);
			final StarGradeAdapter sAdapter = new StarGradeAdapter(this, starGradeList);
			this.starGradeList.setAdapter(sAdapter);
			vipLayout.setVisibility(View.VISIBLE);
		}

		// The info button treats only "Y" as a fan.
		isFans=shopData.get("is_fans").toString();
		
		// 推荐商品
		ProductMod product=(ProductMod)shopData.get("product_list_one");
		// The recommended product's image uses the same loader with productImageListener and a
		// last argument of 0, not the 2 used for the shop picture.
		if (product!=null){
			Bitmap picBitmap=MiniApplication.imageLoader.loadImage(product.picId, productImageListener, 0);
			recommendImage.setImageBitmap(picBitmap);
			recommendTitleText.setText(product.name);
			recommendContentText.setText(product.introduction);
			recommendLayout.setVisibility(View.VISIBLE);
		}
		
		// grade_num must be stored as an Integer, because the cast unboxes it and a null or
		// another type throws.
		int starGrade = (Integer)shopData.get("grade_num");
		if (starGrade>0 ){
			List starList=(List)shopData.get("star_grade_list");
		}
		
		String info=shopData.get("info").toString();
		if(StringUtils.isNotEmpty(info)){
			infoText.setText(info);
		}

		phoneText.setText(shopData.get("phone").toString());
		mapText.setText(Html.fromHtml(shopData.get("address").toString()));
		shopNameText.setText(shopData.get("sname").toString());
		shopData.get("star_grade");
		
		// If listShop fails to parse, the DataException is only printed and mapShops keeps its
		// previous value.
		String jsonShops=shopData.get("listShop").toString();
		try {
			mapShops=ShopMod.listFromJsonString(jsonShops, true);
		} catch (DataException e) {
			e.printStackTrace();
		}
		sinaId=shopData.get("sina_id").toString();
	    qqId=shopData.get("qq_id").toString();
	    StringUtils.isEmpty(sinaId);
	    StringUtils.isEmpty(qqId);
		
		String noticeString=shopData.get("message").toString();
		// The notice, phone and map rows are styled as one block. With a notice they are first,
		// middle and last. Without one the notice row is hidden and phone and map become first and
		// last.
		if(StringUtils.isNotEmpty(noticeString)){
			noticeText.setText(noticeString);
			noticeLayout.setBackgroundResource(R.xml.preference_first_item);
			phoneLayout.setBackgroundResource(R.xml.preference_item);
			mapLayout.setBackgroundResource(R.xml.preference_last_item);
		}
		else{
			noticeLayout.setVisibility(View.GONE);
			phoneLayout.setBackgroundResource(R.xml.preference_first_item);
			mapLayout.setBackgroundResource(R.xml.preference_last_item);
		}
		
		convNum = shopData.get("conv_num").toString();
		// A count of "0" leaves the badge unchanged; for example conv_num "3" puts 3 on the chat
		// badge.
		if(!"0".equals(convNum)){
			messageCountText.setText(convNum);
		}
		bookNum = shopData.get("book_num").toString();
		if(!"0".equals(bookNum)){
			reservationCountText.setText(bookNum);
		}
		// Server pid and sid replace the intent values only when non-empty, and must then be
		// numeric for parseInt.
		if(StringUtils.isNotEmpty(shopData.get("pid").toString())){
			pid = Integer.parseInt(shopData.get("pid").toString());
		}
		if(StringUtils.isNotEmpty(shopData.get("sid").toString())){
			sid = Integer.parseInt(shopData.get("sid").toString());
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels every task registered here (shop, follow, exchange and share) before the
		// activity is torn down.
		taskManager.cancelAll();
		super.onDestroy();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Asks for confirmation before following. Confirm goes to ShopViewDialogOkListener and cancel
	 * to DialogDismissListener.
	 */
	protected void showFollowDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定加关注吗？");
		builder.setPositiveButton("确认", new ShopViewDialogOkListener(this));
		builder.setNegativeButton("取消",new DialogDismissListener(this));
		builder.create().show();
	}

	/**
	 * Dispatches on the clicked view's id; any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		List list; 
		Intent intent;
		switch(v.getId()){
		case R.id.shop_view_back_button:
			finish();
			break;
		case R.id.shop_view_info_btn:
			// Logged-in fans open their VIP page for this sid, and logged-in non-fans are asked to
			// follow first.
			if(checkLogin()){
				if("Y".equals(isFans)){
					Intent intentVip = new Intent(this, ShopUserVipActivity.class);
					intentVip.putExtra("sid", sid);
					startActivity(intentVip);

				}else{
					showFollowDialog();
				}
			}
			break;
		case R.id.shop_view_pic_linear:
			list = (List) shopData.get("star_grade_list");
			// checkLogin runs first, so it is called even when the star list is empty. The popup
			// opens only for a logged-in user whose shop has star entries.
			if(checkLogin() && list != null && list.size()>0){
				starGradePopup.show();
			}
			break;
		case R.id.phone_relayout:
			// Dials only a non-empty number, through dialPhone's reflection path rather than an
			// intent.
			if (!"".equals(shopData.get("phone").toString())){
				dialPhone(shopData.get("phone").toString());
			}			
			break;
		case R.id.map_relayout:
			Intent intentMap = new Intent(this, ItemizedOverlayDemo.class);
			// The map opens only when at least one shop was parsed. The cast needs mapShops to be
			// an ArrayList of Parcelable items.
			if(mapShops != null && mapShops.size()>0){
				intentMap.putParcelableArrayListExtra("other", (ArrayList)mapShops);
				intentMap.putExtra("address", shopData.get("address").toString());
				intentMap.putExtra("shopName", shopData.get("sname").toString());
				startActivity(intentMap);
			}
			
			break;
		case R.id.tuijian:
			Intent intent1 = new Intent();
			intent1.setClass(this, RecommendActivity.class);
			intent1.putExtra("sid", sid);
			intent1.putExtra("shopName", shopData.get("sname").toString());
			startActivity(intent1);
			break;
		case R.id.sina_relayout:
			if(checkLogin()){
				// A Sina follow needs login, a non-empty sinaId and StringUtils.isBound(1)
				// returning true. If isBound(1) is false, BlogEventActivity opens instead.
				if (StringUtils.isNotEmpty(sinaId)){					
					if(StringUtils.isBound(1)){
						Toast.makeText(this, "正在关注...", 1000).show();
						// The follow request blocks, so it runs off the UI thread and hands its
						// outcome back to it.
						new Thread(() -> {
							try {
								String reponseTxt = MiniApplication.weibo.friendshipsCreate(MiniApplication.weibo, sinaId, this);
								JSONObject jsonObject = new JSONObject(reponseTxt);
								// The response's idstr becomes the share_open_id sent by
								// recordShare.
								String followSina=jsonObject.getString("idstr");
								String followReptext="关注微博";
								String shareWeiboType="2";
								String qqWeiboId=MiniApplication.preferences.getString("sinaid", "");
								// recordShare is posted back because it starts a BackgroundTask
								// and registers it with taskManager, which the rest of this
								// activity uses only on the UI thread.
								runOnUiThread(() -> recordShare(followSina,"3",followReptext,shareWeiboType,qqWeiboId));
							} catch (WeiboException e) {
								if(StringUtils.isBound(1)){
									runOnUiThread(() -> Toast.makeText(this, "关注成功", 1000).show());
								}
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}).start();
					}else{
						intent = new Intent();
						intent.setClass(this, BlogEventActivity.class);
						startActivity(intent);
					}
				}else{
					Toast.makeText(this, "商家新浪微博为空", 1000).show();
				}
			}					
			break;
		case R.id.qq_relayout:
			if(checkLogin()){
				if (StringUtils.isNotEmpty(qqId)){			
					// The QQ follow uses isBound(2) and calls api.add directly on the current
					// thread. If the call throws, response stays empty and no share is recorded.
					if(StringUtils.isBound(2)){
						Toast.makeText(this, "正在关注...", 1000).show();
						FriendsAPI api = new FriendsAPI("2.a");
						String response = "";
						try {
							response = api.add(MiniApplication.tencentOAuth, "json", qqId, "");
						} catch (Exception e) {
							e.printStackTrace();
						}

						if(StringUtils.isNotEmpty(response)){
							try {
								JSONObject o = new JSONObject(response);
								// seqid becomes the share_open_id, recorded with share type "3",
								// weibo type "3" and the stored qq_id.
								String followtx = o.getString("seqid");
								String followReptext = "关注微博";
								String shareweibotype = "3";
								String qqWeiboId = MiniApplication.preferences.getString("qq_id", "");
								recordShare(followtx,"3",followReptext,shareweibotype,qqWeiboId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						intent = new Intent();
						intent.setClass(this, BlogEventActivity.class);
						startActivity(intent);
					}
				}else{
					Toast.makeText(this, "商家腾讯微博为空", 1000).show();
				}
			}			
			break;
			
		case R.id.char_relayout:
			intent = new Intent();
			// Chat and reservation both open ChatActivity with sid, pid and the shop name,
			// differing only in state: 2 here and 1 for reservations. The badge is cleared before
			// leaving. Users who are not logged in go to LoginActivity instead.
			if(MiniApplication.isLogin){
				intent.setClass(this, ChatActivity.class);
				intent.putExtra("state", 2);
				intent.putExtra("sid", sid);
				intent.putExtra("pid", pid);
				intent.putExtra("name", shopData.get("sname").toString());
				messageCountText.setText("");
				startActivity(intent);
			}else{
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.yuding_relayout:
			intent = new Intent();
			if(MiniApplication.isLogin){
				intent.setClass(this, ChatActivity.class);
				intent.putExtra("state", 1);
				intent.putExtra("sid", sid);
				intent.putExtra("pid", pid);
				intent.putExtra("name", shopData.get("sname").toString());
				reservationCountText.setText("");
				startActivity(intent);
			}else{
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		}
	}

	Map productExtras;
	String tempText;
	/**
	 * Created in onCreate and shown from the picture click.
	 */
	ExchangeDialog starGradePopup;
	
}
