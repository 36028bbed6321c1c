package com.o2o.android.view;

import com.o2o.android.ui.UpdatableView;

class RefreshCallback implements UpdatableView {
	final ListViewActivity listActivity;
	RefreshCallback(ListViewActivity listActivity){
		this.listActivity = listActivity;
	}
	
	/**
	 * Sets the static refreshing flag first, because LoadListTask reads it to choose the request
	 * offset.
	 */
	@Override
	public void onUpdate() {
		ListViewActivity.refreshing = true;
		listActivity.onLoadMore();
	}
	
}
