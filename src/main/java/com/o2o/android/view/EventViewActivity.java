/*
 * Shows one event fetched by id and lets the user exchange stars, claim a prize or share the
 * event. onCreate reads the eid and sid extras set by buildIntent, binds the views and starts an
 * EventFetchTask through loadEvent, whose result goes to eventCallback. updateViews renders the
 * picture through applyLockMask, which splits it into as many cells as the event's starNum (at
 * most ten) and locks each cell past nowNum. Clicks open dialogs: the share rows need a login and
 * a bound account, and the prize row also needs enough stars. submitText, submitExchange and
 * submitShare each start a BackgroundTask with its own listener and register it with taskRunner,
 * which onDestroy cancels.
 */
package com.o2o.android.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.BitmapUtils;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.core.TaskParams;
import com.o2o.android.image.BitmapEditor;
import com.o2o.android.image.BitmapHolder;
import com.o2o.android.mod.EventMod;
import com.o2o.android.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventViewActivity extends HeaderActivity{
     public EventMod event;
     /**
      * Packs eid and sid under the same keys that onCreate reads back with getInt.
      */
     public static Intent buildIntent(int eid,int sid){
         Intent intent = new Intent("com.o2o.android.EVENTVIEW");
         intent.putExtra("eid", eid);
         intent.putExtra("sid", sid);
         return intent;
     }
     /**
      * These are static, so every instance shares them, and opening a second event screen
      * overwrites the ids the first one stored in onCreate.
      */
     static int eventId = 0;
     static int shopId = 0;
     private Button backButton;
     private RelativeLayout exchangeLayout, prizeLayout;
 	private RelativeLayout qqWeiboShareLayout,sinaShareLayout,qqShareLayout;
     ImageView eventPic;
     private TextView startTimeText, endTimeText,wenxinText, exchangeText, exchangeTimeText, ruleText, titleText,shareText;
     private LinearLayout innerLayout ;
     HashMap<String, String> exchangeReply;
     HashMap prizeReply;
     private ShareDialog shareDialog;
     private PrizeDialog prizeDialog;
     StarDialog exchangeDialog;
     Map pendingParams;
     String pendingShareText;
     ScrollView scrollView;
     LoadingDialog loadingDialog;    
     private BackgroundTask eventTask, starTask,sendTextTask,shareTask;
	protected TaskManager taskRunner = new TaskManager();
	String shareUrl = "";
	String shareMessage = "";
	EditText inputText;
     /**
      * Each callback is built with this activity so it can reach the fields here; each is created
      * once per instance and reused by every task of its kind started below.
      */
     ImageLoadCallback imageLoadListener =new EventImageCallback(this);
     private TaskListener starCallback = new ExchangeStarListener(this);
     private TaskListener eventCallback = new RetrieveTaskListener(this);
     private TaskListener sendTextCallback = new PrizeListener(this);
     String shareSuccessText = "分享成功";
	private TaskListener shareCallback =  new ShareUpdateListener(this);
	private ArrayList items;
	String sinaPostId = "";
	TaskListener sinaShareCallback = new SinaShareListener(this);
	String qqWeiboPostId = "";
	TaskListener qqWeiboShareCallback = new QqWeiboShareListener(this);
	Handler uiHandler = new QqAuthHandler(this);
	TaskListener qqShareCallback = new ShareCallbackAdapter(this);
     // Splits the picture into a grid and covers every cell beyond nowNum with a lock
     final Bitmap applyLockMask(Bitmap oBitmap,int totalNum,int nowNum){
     	Log.v("setImage","总兑换："+totalNum+",已积星："+nowNum);
     	// Caps the grid at ten cells and nowNum at the cell count, so extra stars unlock nothing
     	// more; a totalNum of zero or less matches no case below and leaves a single 1x1 cell.
     	if (totalNum>10) totalNum=10;
     	if (nowNum>totalNum) nowNum=totalNum;
 		// xTotal is the row count and yTotal the column count, since cell height is height /
 		// xTotal and cell width is width / yTotal; counts of 5 and 7 fall back to a single row.
 		int xTotal = 1, yTotal = 1;
 		switch (totalNum) {
 		case 1:
 			xTotal = 1;
 			yTotal = 1;
 			break;
 		case 2:
 			xTotal = 1;
 			yTotal = 2;
 			break;
 		case 3:
 			xTotal = 1;
 			yTotal = 3;
 			break;
 		case 4:
 			xTotal = 2;
 			yTotal = 2;
 			break;
 		case 5:
 			xTotal = 1;
 			yTotal = 5;
 			break;
 		case 6:
 			xTotal = 2;
 			yTotal = 3;
 			break;
 		case 7:
 			xTotal = 1;
 			yTotal = 7;
 			break;
 		case 8:
 			xTotal = 2;
 			yTotal = 4;
 			break;
 		case 9:
 			xTotal = 3;
 			yTotal = 3;
 			break;
 		case 10:
 			xTotal = 2;
 			yTotal = 5;
 			break;
 		}
 		Resources res = getResources();
 		Bitmap lockBitmap = BitmapFactory.decodeResource(res, R.drawable.bg_lock);
 		Bitmap maskBitmap = BitmapFactory.decodeResource(res, R.drawable.blbg);
 		BitmapHolder holder = new BitmapHolder(oBitmap);
 		int width = holder.getWidth();
 		int height = holder.getHeight();
 		// Integer division drops the remainder: a 601-pixel-wide picture in 3 columns gives
 		// 200-pixel cells, and the last pixel column is never redrawn.
 		int nWidth = width / yTotal;
 		int nHeight = height / xTotal;
 		
 		BitmapEditor editor = holder.createEditor();

 		Bitmap tBitmap;
 		// cs numbers cells from 1 down each column before moving right; for totalNum 6 (2 rows, 3
 		// columns) and nowNum 2, cells 1 and 2 (the left column) stay plain and cells 3 to 6 are
 		// blended and locked.
 		int cs = 0;
 		for (int i = 0; i < yTotal; i++) {
 			for (int j = 0; j < xTotal; j++) {
 				cs++;
 				tBitmap = editor.crop(i * nWidth, j * nHeight, nWidth, nHeight);
 				if (cs>nowNum){
 					// The variant comes from getEdgeVariant and is 0 for any cell not listed
 					// there.
 					tBitmap = editor.blendOverlay(tBitmap, maskBitmap, getEdgeVariant(totalNum, cs));
 				}
 				// Each cropped, possibly blended cell is drawn back at its own offset, so the
 				// editor's bitmap is rebuilt cell by cell.
 				editor.drawBitmap(new BitmapHolder(tBitmap), i * nWidth,j * nHeight);
 				if (cs>nowNum){
 					// Places the lock image at the cell centre, shifted 15 pixels left and 15 up.
 					editor.drawBitmap(new BitmapHolder(lockBitmap), i * nWidth + ((nWidth / 2) - 15),j * nHeight + (nHeight / 2) - 15);
 				}
 			}
 		}
 		return editor.getBitmap();
    }
 	TextView nowNumText;
 	
	void submitText(String password,String text) {
		// Starts a prize task only when none is running, so taps during a request are ignored; the
		// prize dialog closes and the loading dialog shows before the task starts.
		if (sendTextTask==null||sendTextTask.getStatus()!=android.os.AsyncTask.Status.RUNNING){
			loadingDialog.show();
			prizeDialog.dismiss();
			sendTextTask= new PrizeTask(this);
	  		TaskParams param = new TaskParams();
	  		
	  		sendTextTask.setListener(sendTextCallback);
	  		param.putValue("pass", password);
	  		param.putValue("text", text);
	  		
	     	sendTextTask.execute(param);
	  		taskRunner.registerObserver(sendTextTask);	
		}
}   

	void submitExchange(String pass, String scores, String repText,String star_value,int sid) {
		// Uses the same single-running-task guard as submitText; all five values, including the
		// shop id, go to ExchangeStarTask under the keys shown.
		if (starTask== null||starTask.getStatus()!=android.os.AsyncTask.Status.RUNNING) {
			loadingDialog.setMessage("请求中...");
			loadingDialog.show();
			starTask = new ExchangeStarTask(this);

			TaskParams param = new TaskParams();
			starTask.setListener(starCallback);
			param.putValue("pass", pass);
			param.putValue("scores", scores);
			param.putValue("repText", repText);
			param.putValue("star_value", star_value);
			param.putValue("sid", sid);
			starTask.execute(param);
			taskRunner.registerObserver(starTask);

		}
	}
	void submitShare(String shareOpenId,String sharetype,String reptext,String shareweibotype,String weibo_id){
   		// Starts a new ShareTask on each call with no status check; its result goes to
   		// shareCallback.
   		shareTask = new ShareTask(this);
   		shareTask.setListener(shareCallback);
  		TaskParams param = new TaskParams();
  		param.putValue("share_open_id", shareOpenId);
  		param.putValue("share_type", sharetype);
  		param.putValue("reptext", reptext);
  		param.putValue("shareweibotype", shareweibotype);
  		param.putValue("weibo_id", weibo_id);
  		shareTask.execute(param);	
  		taskRunner.registerObserver(shareTask);  
		
	}
	// Overlay variant for cell cs of a grid with total cells
	private int getEdgeVariant(int total, int cs) {
		// The cells follow applyLockMask's column-first order: last-column cells above the bottom
		// row get 3, bottom-row cells outside the last column get 1, other cells get 2, and the
		// bottom-right cell, or any total outside 2 to 10, gets 0. For total 9 (3x3) this gives
		// 2,2,1,2,2,1,3,3,0.
		int num = 0;
		switch (total) {
		case 2:
			if (cs == 1)
				num = 1;
			break;
		case 3:
			if (cs == 1 || cs == 2)
				num = 1;
			break;
		case 4:
			if (cs == 1)
				num = 2;
			else if (cs == 2)
				num = 1;
			else if (cs == 3)
				num = 3;
			break;
		case 5:
			if (cs == 1 || cs == 2 || cs == 3 || cs == 4)
				num = 1;
			break;
		case 6:
			if (cs == 1 || cs == 3)
				num = 2;
			else if (cs == 2 || cs == 4)
				num = 1;
			else if (cs == 5)
				num = 3;
			break;
		case 7:
			if (cs != 7)
				num = 1;
			break;
		case 8:
			if (cs == 1 || cs == 3 || cs == 5)
				num = 2;
			else if (cs == 2 || cs == 4 || cs == 6)
				num = 1;
			else if (cs == 7)
				num = 3;
			break;
		case 9:
			if (cs == 1 || cs == 2 || cs == 4 || cs == 5)
				num = 2;
			else if (cs == 3 || cs == 6)
				num = 1;
			else if (cs == 7 || cs == 8)
				num = 3;
			break;
		case 10:
			if (cs == 1 || cs == 3 || cs == 5 || cs == 7)
				num = 2;
			else if (cs == 2 || cs == 4 || cs == 6 || cs == 8)
				num = 1;
			else if (cs == 9)
				num = 3;
			break;
		}
		return num;
	}   
	private void initViews(){
        // This must run after setContentView, or findViewById finds nothing; only the three share
        // rows get this listener here, and onCreate sets the exchange, prize and back listeners
        // later.
        exchangeLayout = (RelativeLayout)findViewById(R.id.exchange);
        prizeLayout = (RelativeLayout)findViewById(R.id.prize);
        nowNumText = (TextView)findViewById(R.id.nowNum);
        exchangeText = (TextView)findViewById(R.id.duihuan);
        backButton = (Button)findViewById(R.id.exchange_back);
        eventPic = (ImageView)findViewById(R.id.event_view_pic);
        startTimeText=(TextView)findViewById(R.id.event_view_start_time);
        endTimeText = (TextView)findViewById(R.id.event_view_end_time);
        exchangeTimeText = (TextView)findViewById(R.id.event_view_duihuan_time);
        ruleText =(TextView)findViewById(R.id.guizhe);
        titleText = (TextView)findViewById(R.id.evnet_title_text);
        scrollView = (ScrollView)findViewById(R.id.event_view_display_scoll);
        innerLayout = (LinearLayout)findViewById(R.id.event_view_inner_layout);
        qqWeiboShareLayout = (RelativeLayout)findViewById(R.id.qq_weibo_share_relayout);
        qqWeiboShareLayout.setOnClickListener(this);
        sinaShareLayout = (RelativeLayout)findViewById(R.id.sina_share_relayout);
        sinaShareLayout.setOnClickListener(this);
        qqShareLayout = (RelativeLayout)findViewById(R.id.qq_share_relayout);
        qqShareLayout.setOnClickListener(this);
        shareText =(TextView)findViewById(R.id.share_text);
        wenxinText =(TextView)findViewById(R.id.wenxin_text);
	}
   final void updateViews() {
       // The picture is loaded only when picId is not empty; otherwise the ImageView keeps what
       // the layout gives it.
       if(!event.picId.equals("")){
		    // The loader also gets imageLoadListener; the bitmap returned now is scaled to screen
		    // width by half that height, then masked with starNum and nowNum.
		    Bitmap tBitmap = MiniApplication.imageLoader.loadImage(event.picId, imageLoadListener, 0);	             
            int nWidth = MiniApplication.screenWidth;
            int nHeight = nWidth / 2;
 		    tBitmap = BitmapUtils.scaleBitmap(tBitmap, nWidth, nHeight);
 			tBitmap = applyLockMask(tBitmap,event.starNum,event.nowNum);
        	eventPic.setImageBitmap(tBitmap);
       }
       String title="";
       // A title longer than 14 characters becomes its first 14 plus an ellipsis; if substring
       // throws, title stays empty and only a log line is written.
       if (event.title.length()>14){
    	   try{
    		   title =event.title.substring(0, 14)+"...";
    	   }catch(Exception e){
    		   Log.i("EventViewActivity", "title"+e.getMessage());
    	   }
       }
       else
    	   title =event.title;
       shareText.setText("分享活动");
       if (StringUtils.isNotEmpty(event.introduction)){
    	   wenxinText.setText(event.introduction);
       }
       else
    	   wenxinText.setText("暂无提示");
       titleText.setText(title);
       int nowNum = event.nowNum;
       // Negative counts are shown as 0, but event.nowNum itself is unchanged, so the prize check
       // in onClick still sees the raw value.
       if (nowNum<0) nowNum =0;
       nowNumText.setText(nowNum+"");
       int exchangeNum = event.exchangeNum;
       if (exchangeNum<0) exchangeNum =0;
       exchangeText.setText(exchangeNum+"");
       // startTimeText shows the start and end dates joined, endTimeText shows the event id, and
       // exchangeTimeText shows the validity date.
       startTimeText.setText(StringUtils.formatDate(event.startDate+"")+"到"+StringUtils.formatDate(event.endDate+""));
       endTimeText.setText("ID-"+event.eventId);
       exchangeTimeText.setText(StringUtils.formatDate(event.periodValidity+""));
       ruleText.setText(event.rule);
       // This reads event.shop.shopName, so the loaded event must carry a shop.
       shareMessage = "#星客活动#我在星客客户端上发现了"+event.shop.shopName+"发起的“"+event.title+"”活动，分享给大家。";
    }
   public boolean checkBound(int shareWeibo) {
	  // Returns true when the given share type is already bound; otherwise it opens
	  // BlogEventActivity and returns false, so the caller skips its share dialog.
	  if(StringUtils.isBound(shareWeibo)){
		  return true;
	  }
	  Intent intent = new Intent();						
      intent.setClass(this, BlogEventActivity.class);
      startActivity(intent);
	  return false;
   }
   public void loadEvent(int eventId,int shopId) {
      // Starts a fetch only if no earlier fetch is running; a call made during a fetch is dropped,
      // not queued.
      if (eventTask == null  || eventTask.getStatus() != android.os.AsyncTask.Status.RUNNING){
         eventTask = new EventFetchTask(this);
         eventTask.setListener(eventCallback);
         TaskParams param = new TaskParams(); 
         param.putValue("eid", eventId);
         param.putValue("sid", shopId);
         eventTask.execute(param);
         taskRunner.registerObserver(eventTask);
      }
   }   
	protected void showRebindDialog(String string) {
    	// The confirm and cancel buttons are handled by EventViewBlogListener and
    	// EventViewDismissListener, each given this activity.
    	new AlertDialog.Builder(this)
        .setTitle("重新绑定").setMessage(string).setIcon(R.drawable.xk_login_out)
        .setPositiveButton("确定", new EventViewBlogListener(this))
        .setNegativeButton("取消", new EventViewDismissListener(this)).show();
	}
    @Override
    public void onClick(View view) {
    	super.onClick(view);
        // Each share row passes the same number to checkBound and to shareDialog.shareType: 2 for
        // qqWeibo, 1 for sina and 3 for qq.
        switch(view.getId()){
        case R.id.exchange_back:
        	finish();
        	break;
        case R.id.qq_weibo_share_relayout:
			if(checkLogin()&&checkBound(2)){
				shareDialog.show();
				shareDialog.shareType = 2;
				shareDialog.setTypeText("分享至：腾讯微博");
			}
			break;
        case R.id.sina_share_relayout:
			if(checkLogin()&&checkBound(1)){
				shareDialog.show();
				shareDialog.shareType = 1;
				shareDialog.setTypeText("分享至：新浪微博");
			}
			break;
        case R.id.qq_share_relayout:
			if(checkLogin()&&checkBound(3)){
				shareDialog.show();
				shareDialog.shareType = 3;
				shareDialog.setTypeText("分享至：QQ空间");
			}
			break;  
        case R.id.exchange:
        	if(checkLogin())
        		this.exchangeDialog.show();
        	break;
        case R.id.prize:
        	if(checkLogin()){
        		// The prize dialog opens only once nowNum reaches starNum, e.g. 5 of 5 stars; with
        		// 4 of 5 a toast shows instead.
        		if (event.nowNum>=event.starNum)
            		this.prizeDialog.show();
            	else
            		Toast.makeText(this, "您的星星还不够！加油哦！", Toast.LENGTH_SHORT).show();
        	}
        	break;
		}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_view_1);    
        initViews();
        Bundle extras = getIntent().getExtras();
        // Writing through this still sets the static fields, so every instance sees the latest
        // ids.
        this.eventId = extras.getInt("eid");
        this.shopId = extras.getInt("sid");
        // event holds an empty EventMod before the fetch, so click handlers that read it have an
        // object while loading.
        event = new EventMod(); 
		loadingDialog=new LoadingDialog(this, MiniApplication.appContext.getString(R.string.loading));
		// The loading dialog shows even when eventId is not positive and no fetch starts.
		loadingDialog.show();
        if (eventId >0){
        	this.loadEvent(eventId,shopId);
        }  
	    items =new ArrayList();
		// The dialogs must exist before any click reaches onClick, and before submitText, which
		// dismisses prizeDialog.
		exchangeDialog=new StarDialog(this,this);
		prizeDialog=new PrizeDialog(this,this);
			shareDialog=new ShareDialog(this,this);
		
        exchangeLayout.setOnClickListener(this);
        prizeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
   		// Cancels the tasks registered with taskRunner; super.onDestroy then cancels the inherited
   		// taskManager, as HeaderActivity does.
   		taskRunner.cancelAll();
    	super.onDestroy();        
    }


}
