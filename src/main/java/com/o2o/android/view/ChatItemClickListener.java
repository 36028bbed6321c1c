/*
 * Item click handler for the chat list. A position with no message item triggers loading older
 * messages from that position, and clicks on real messages do nothing.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.AdapterView;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
	final ChatActivity activity;

	ChatItemClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.getMessageItem(position) == null) {
			activity.loadOlderMessages(position);
		}
	}
}
