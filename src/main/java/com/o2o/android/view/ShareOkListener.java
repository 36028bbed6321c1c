/*
 * OK button handler for ShareDialog. It builds the share text from the typed content plus an event
 * detail link, or uses a default text with that link when nothing is typed. It stores the text as
 * the activity's shareUrl and starts the share task for the chosen shareType if that account is
 * bound. With shareType 0 it only shows a toast and leaves the dialog open.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskParams;

class ShareOkListener implements View.OnClickListener {
	final ShareDialog shareDialog;

    ShareOkListener(final ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(final View v) {
        final String content = shareDialog.contentInput.getText().toString();
        // The user id for the link comes from preferences and defaults to 0.
        final int userid = MiniApplication.preferences.getInt("", 0);
        // The link is built from the static eventId and shopId, the event's productId and the user
        // id, so event must be loaded or this line throws.
        final String repText = StringUtils.isEmpty(content) ?  "#星客分享# 详情：http://www.shop-events.example/event/index/eid-"+EventViewActivity.eventId+"-sid-"+EventViewActivity.shopId+"-pid-"+shareDialog.activity.event.productId+"-uid-"+userid+".html" : content
        		+ "详情：" + "http://www.shop-events.example/" + "event/index/eid-"+EventViewActivity.eventId+"-sid-"+EventViewActivity.shopId+"-pid-"+shareDialog.activity.event.productId+"-uid-"+userid+".html";
		if (shareDialog.shareType != 0) {
			// The text reaches the task through the activity; each task is executed with null
			// params.
			shareDialog.activity.shareUrl = repText;
			switch (shareDialog.shareType) {
		      case 1:
		    	  // An unbound account starts no task, but the dialog still closes below.
		    	  if (StringUtils.isBound(1)) {
		    		  final SinaShareTask shareTask = new SinaShareTask(shareDialog.activity);
		    		  shareTask.setListener(shareDialog.activity.sinaShareCallback);
		    		  shareTask.execute((TaskParams[])null);
		    	  }
		         break;
		      case 2:
		    	  if (StringUtils.isBound(2)) {
		    		  final TencentWeiboShareTask shareTask = new TencentWeiboShareTask(shareDialog.activity);
		    		  shareTask.setListener(shareDialog.activity.qqWeiboShareCallback);
		    		  shareTask.execute((TaskParams[])null);
		    	  }
		    	  break;
		      case 3 : 
		    	  if (StringUtils.isBound(3)) {
		    		  final QqShareTask shareTask = new QqShareTask(shareDialog.activity);
		    		  shareTask.setListener(shareDialog.activity.qqShareCallback);
		    		  shareTask.execute((TaskParams[])null);
		    	  }
		    	  break;
		      default :
		         break;
		   }
			// The dialog is dismissed for every non-zero type, including values above 3 that start
			// nothing.
			shareDialog.dismiss();
        } else {
			Toast.makeText(shareDialog.activity, "请勾选要分享的微博",
					1000).show();
		}
    }
}
