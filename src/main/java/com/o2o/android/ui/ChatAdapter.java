/*
 * Shows chat messages, one Stamp per row, using the left layout for type 1 and the right layout
 * otherwise. Each row is built once and stored by stampId, so getView returns that stored view
 * rather than reusing convertView. When an avatar bitmap loads, ChatAdapterCallback calls
 * clearCache, which drops all stored rows and redraws the list so the rows are rebuilt.
 */
package com.o2o.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.StringUtils;
import com.o2o.android.mod.Stamp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends BaseAdapter {
	private final static String TAG = ChatAdapter.class.getSimpleName();
	private Context context;// 运行上下文
	public List messages;// 消息对象数组
	private LayoutInflater inflater;// 视图容器
	/**
	 * Date of the last row built; a newly built row with the same creationDate hides its time
	 * label.
	 */
	private String lastSendTime = "";
	private Map viewCache;
	private ImageLoadCallback imageCallback = new ChatAdapterCallback(this);
	public ChatAdapter(Context context, List messages) {
	   this.context = context;
	   this.messages = messages;
	   inflater = LayoutInflater.from(context);
	   this.viewCache = new HashMap();
	}

	public Stamp getMessage(int position) {
		// Null only for an empty list; a bad position in a non-empty list still throws from
		// List.get.
		return (messages.size() > 0) ? (Stamp) messages.get(position) : null;
	}

	public void clearCache(){
		viewCache.clear();
		lastSendTime = "";
		notifyDataSetChanged() ;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 1 maps to view type 0 and any other type to 1, matching the two layouts chosen in
	 * getView.
	 */
	public int getItemViewType(int position) {
		Stamp entity = (Stamp) messages.get(position);
		return (1 == entity.type) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Stamp entity = (Stamp) messages.get(position);
		View view = (View) viewCache.get(entity.stampId);
		if (view == null) {
			int type = entity.type;
			if (1 == type) {
				view = this.inflater.inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				view = this.inflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			ChatItemViewHolder holder = new ChatItemViewHolder();
			holder.sendTimeView = (TextView) view.findViewById(R.id.tv_sendtime);
			holder.contentView = (TextView) view.findViewById(R.id.tv_chatcontent);
			holder.headImageView = (ImageView) view.findViewById(R.id.iv_userhead);
			if (!StringUtils.isEmpty(entity.picUrl)) {
				Bitmap bitmap = MiniApplication.imageLoader.loadImage(entity.picUrl, imageCallback, 1);
				holder.headImageView.setImageBitmap(bitmap);
			}
			holder.type = type;
			// This runs only when a row is built, so build order decides: dates A, A, B built in
			// turn show, hide, show.
			if (lastSendTime.equals(entity.creationDate)) {
				holder.sendTimeView.setVisibility(View.GONE);
			} else {
				lastSendTime = entity.creationDate;
				holder.sendTimeView.setVisibility(View.VISIBLE);
			}
			holder.sendTimeView.setText(entity.creationDate);
			holder.contentView.setText(entity.content);
			viewCache.put(entity.stampId, view);
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
