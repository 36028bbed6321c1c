/*
 * Handles the end of a star exchange on EventViewActivity by reading the reply map that
 * ExchangeStarTask left in exchangeReply. On OK with errNum 8, it closes the exchange dialog and
 * sets the event's nowNum from overNum. It then builds a progress text and either opens
 * InvestigationActivity with sharing data, when shareFlag is "Y", or shows a toast. Every outcome
 * ends by closing the loading dialog and calling updateViews.
 */
package com.o2o.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

class ExchangeStarListener extends EmptyTaskListener {

	final EventViewActivity activity;
	
	ExchangeStarListener(EventViewActivity activity){
		this.activity = activity;
	}
	
	public String getTag() {
		return "doExchangeStarListener";
	}
	
	@Override 
    public void onTaskComplete(BackgroundTask task,TaskStatus status) {
    	if(status==TaskStatus.OK){
    		// The success branch needs a non-empty reply whose errNum parses to 8. A non-numeric
    		// errNum throws NumberFormatException here.
    		if(activity.exchangeReply!=null&&activity.exchangeReply.size()>0&&Integer.parseInt(activity.exchangeReply.get("errNum"))==8){
    			activity.exchangeDialog.dismiss();
    			
    			// overNum is the server's star count after the exchange, and it replaces the
    			// event's nowNum before the text is chosen.
    			int overNum = Integer.parseInt(activity.exchangeReply.get("overNum"));
    			activity.event.nowNum = overNum;
    			String text;
    			// Example: with starNum 10 and nowNum 7 the text says 3 more stars are
    			// needed. At 10 or more, the gift-ready text is used.
    			if(activity.event.nowNum>=activity.event.starNum){
    				text = "<font color=\"#e75000\" >积星成功！</font>恭喜您现在可以换礼物了！滑动心形为商家本次服务打分 ";
    			}else{
    				text = "<font color=\"#e75000\" >积星成功！</font>还有 <font color=\"#e75000\" >"+(activity.event.starNum-activity.event.nowNum)+"</font> 颗星星就可以兑换了哦，加油！滑动心形为商家本次服务打分 ";
    			}
 				
    			// shareFlag is compared with equals, so a null shareFlag throws here.
    			if(activity.event.shareFlag.equals("Y")){
    				int uid = MiniApplication.preferences.getInt("",0);
    					
    				Intent intent=new Intent();
    				Bundle bundle = new Bundle();
    		    	// "event" carries eventId and shopId joined by a comma, so 12 and 5 give "12,5".
    		    	bundle.putSerializable("event",new StringBuilder(String.valueOf(activity.event.eventId)).append(",").append(activity.event.shopId).toString());
    		    	// The logId of this exchange goes out as backMap, so the next activity can
    		    	// refer back to this exchange record.
    		    	bundle.putString("backMap", activity.exchangeReply.get("logId"));
    		    	bundle.putString("duihuan", text);
    		    	bundle.putString("type", "0");
    		    	bundle.putString("share_image", activity.event.shareImage);
    		    	bundle.putString("eventShareScores", activity.event.shareScores);
    		    	// Embeds the shop name, event title and pendingShareText, plus a page path
    		    	// built from the static eventId and shopId, the productId and uid.
    		    	bundle.putString("share_value","#星客活动#"+"我刚刚参加了"+activity.event.shop.shopName+"发起的“"+activity.event.title+"”活动，获得了 "+activity.pendingShareText+" 颗星。还能兑换礼物，分享给大家。详情："+"http://www.starclub.example/"+"event/index/eid-"+EventViewActivity.eventId+"-sid-"+EventViewActivity.shopId+"-pid-"+activity.event.productId+"-uid-"+uid+".html");
    		    	intent.putExtras(bundle);
    		    	intent.setClass(activity, InvestigationActivity.class);
    				activity.startActivity(intent);	
    			}else{
    				Toast.makeText(activity, "积星成功！", 1000 ).show(); 
    			}
    			
    		}else {		
    			// Reached when the reply is empty, missing or has any errNum other than 8, and the
    			// server's errCode is shown as the message.
    			Toast.makeText(activity, activity.exchangeReply.get("errCode") , 1000 ).show(); 
    		}
    		
    	}else if(status==TaskStatus.NOT_FOLLOWED_ERROR){
    		Toast.makeText(activity, R.string.exchange_err, 1000 ).show(); 
    	}else{
    		// Exceptions in ExchangeStarTask leave exchangeReply null, so that case shows no toast
    		// here.
    		if(activity.exchangeReply!=null){
    			Toast.makeText(activity,  activity.exchangeReply.get("errCode"), 1000 ).show(); 
    		}
    	}
    	
    	// Runs after every branch, so the loading dialog closes and the views refresh whatever the
    	// status.
    	activity.loadingDialog.dismiss();

    	activity.updateViews();   	
    }
}
