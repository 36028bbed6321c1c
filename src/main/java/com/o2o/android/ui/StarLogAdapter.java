/*
 * Lists ShopScoreMod entries as rows showing the note and a formatted creation time. Rows are
 * reused through a StarLogViewHolder tag. refresh redraws the list after the backing items change.
 */
package com.o2o.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.o2o.android.R;
import com.o2o.android.core.StringUtils;
import com.o2o.android.mod.ShopScoreMod;

import java.util.List;

public class StarLogAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public StarLogAdapter(Context context, int textViewResourceId, List logs) {
		super(context, textViewResourceId, logs);
		// With a null context the inflater stays null, and the first inflate in getView throws.
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the view is prepared, so a position outside the list throws from
		// ArrayAdapter.getItem.
		ShopScoreMod mod = (ShopScoreMod) getItem(position) ;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.star_item, parent, false);
			StarLogViewHolder holder = new StarLogViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.star_log_item_text);
			holder.timeView = (TextView) convertView.findViewById(R.id.star_log_time_text);
			convertView.setTag(holder);
		}
		StarLogViewHolder holder = (StarLogViewHolder) convertView.getTag();
		holder.titleView.setText(mod.note);
		holder.timeView.setText(StringUtils.formatTime(mod.creationDate));
		return convertView;
	}

}
