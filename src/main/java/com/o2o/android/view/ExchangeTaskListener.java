/*
 * Handles the end of an exchange task by reading shopExtras from the activity. On success with
 * error code 8 it closes the rating popup and opens InvestigationActivity with event, log id,
 * message and share text extras; any other reply toasts its errCode. A null or empty reply gives
 * the exchange error toast, and other statuses toast errCode only when a reply exists. The loading
 * dialog is dismissed in every case.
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

/**
 * 兑换任务的监听器
 */
class ExchangeTaskListener extends EmptyTaskListener {
	final ShopViewActivity activity;
	
	ExchangeTaskListener(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public String getTag() {
		return "doExchangeStarListener";
	}

    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
        if (status == TaskStatus.OK) {
	        if(activity.shopExtras != null && activity.shopExtras.size()>0
	                && Integer.parseInt( (String)activity.shopExtras.get("err") ) == 8){
	            activity.starGradePopup.dismiss();
	            int userId = MiniApplication.preferences.getInt("", 0);
    	        Intent intent = new Intent();   
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("event", "0,"+activity.sid);
    			bundle.putString("backMap", (String)activity.shopExtras.get("logId"));
    			bundle.putString("duihuan", "<font color=\"#e75000\" >积分成功！</font>滑动心形为商家本次服务打分");
    			bundle.putString("type"	, "1");
    			bundle.putString("share_image","");
    			bundle.putString("eventShareScores",activity.shareScores);
    			bundle.putString("share_value", "#乐享生活#我刚刚在"+activity.shopData.get("sname").toString()+"消费 ，使用乐享客户端获得乐享积分。 详情：http://www.shop-points.example/shop/index/eid-0-sid-"+activity.sid+"-pid-"+activity.pid+"-uid-"+userId+".html");
    			intent.putExtras(bundle);		
    			intent.setClass(activity, InvestigationActivity.class);
                activity.startActivity(intent); 
                Toast.makeText(activity, "积分成功", 1000).show();
            }else{
            	Toast.makeText(activity, (CharSequence)activity.shopExtras.get("errCode"), 1000).show();
            }
            // Any OK status marks the user as a fan, even when the reply carried a different code.
            activity.isFans = "Y";
        } else if( status == TaskStatus.NOT_FOLLOWED_ERROR){
            Toast.makeText(activity, R.string.exchange_err, 1000).show();
        }else{
	         // ExchangeTask clears shopExtras before its call, so after its CANCELLED result this
	         // is still null and no toast appears.
	         if(activity.shopExtras != null ){
	            Toast.makeText(activity, (CharSequence)activity.shopExtras.get("errCode"), 1000).show();
	         }
        }
       
        activity.loadingDialog.dismiss();
    }

}
