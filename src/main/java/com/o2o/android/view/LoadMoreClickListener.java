/*
 * Footer click handler: it sets the static refreshing flag, shows the footer progress view with a
 * loading label, then asks the activity for more data.
 */
package com.o2o.android.view;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
	final ListViewActivity listActivity;
	LoadMoreClickListener(ListViewActivity listActivity){
		this.listActivity = listActivity;
	}
	public void onClick(View v) {
		ListViewActivity.refreshing = true;
		listActivity.listView.getFooterProgress().setVisibility(View.VISIBLE);
		listActivity.listView.getFooterText().setText("加载中...");
		listActivity.onLoadMore();
	}

}
