/*
 * Binds NoticeMod items to notice_item rows showing a formatted creation time, the notice text and
 * a picture from MiniApplication.imageLoader. Views are looked up once per inflated row and kept
 * in a TextImageHolder tag. Each image load is handed a NoticeAdapterCallback bound to this
 * adapter. refresh redraws the list, and replaceItems swaps the whole data set.
 */
package com.o2o.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.StringUtils;
import com.o2o.android.mod.NoticeMod;

import java.util.List;

public class NoticeAdapter extends ArrayAdapter {

	private LayoutInflater inflater = null;
	private ImageLoadCallback callback = new NoticeAdapterCallback(this);

	public NoticeAdapter(Context context, int textViewResourceId, List items) {
		super(context, textViewResourceId, items);

		// With a null context the inflater stays null, so getView needs a real context before it
		// can inflate rows.
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces every row with the given items.
	 */
	public void replaceItems(List items) {
		// ArrayAdapter works on the list given to its constructor, so items must not be that same
		// list; otherwise clear would empty it before addAll reads it.
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notice_item, parent, false);

			TextImageHolder viewHolder = new TextImageHolder();
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.notice_item_text);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.notice_item_time_text);
			viewHolder.headView = (ImageView) convertView.findViewById(R.id.notice_image);
			convertView.setTag(viewHolder);
		}

		TextImageHolder holder = (TextImageHolder) convertView.getTag();

		NoticeMod notice = (NoticeMod) getItem(position);


		// Appending "" turns creationDate into text for formatDate, whatever its type.
		holder.timeView.setText(StringUtils.formatDate(notice.creationDate + ""));
		holder.contentView.setText(notice.content);
		// Whatever loadImage returns right away is shown now. Later results go to callback.
		Bitmap bitmap = MiniApplication.imageLoader.loadImage(notice.imgUrl, callback, 0);
		holder.headView.setImageBitmap(bitmap);

		return convertView;
	}
}
