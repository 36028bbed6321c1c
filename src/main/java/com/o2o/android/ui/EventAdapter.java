/*
 * Binds EventMod items to main_me_event rows, each showing a title, a star count, an exchange
 * count and the remaining days, with the numbers coloured through HTML font tags. Each new row is
 * inflated once, and its text views are cached in an EventViewHolder stored as the row's tag, so
 * recycled rows skip the lookups. The adapter also holds an EventAdapterCallback bound to itself,
 * and refresh redraws the list.
 */
package com.o2o.android.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.o2o.android.R;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.mod.EventMod;

import java.util.List;

public class EventAdapter extends ArrayAdapter {

	private LayoutInflater inflater = null;
	private ImageLoadCallback callback = new EventAdapterCallback(this);

	public EventAdapter(Context context, int textViewResourceId, List items) {
		super(context, textViewResourceId, items);

		// With a null context the inflater stays null, so getView needs a real context before it
		// can inflate new rows.
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_me_event, parent,
					false);

			EventViewHolder viewHolder = new EventViewHolder();
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.main_me_event_title);
			viewHolder.starView = (TextView) convertView
					.findViewById(R.id.main_me_event_star);
			viewHolder.pointsView = (TextView) convertView
					.findViewById(R.id.main_me_event_piz);
			viewHolder.daysView = (TextView) convertView
					.findViewById(R.id.main_me_event_days);
			convertView.setTag(viewHolder);
		}

		EventViewHolder holder = (EventViewHolder) convertView.getTag();

		EventMod event = (EventMod) getItem(position);

		holder.titleView.setText(event.title + "");
		holder.starView.setText(Html.fromHtml("积星：<font color='#e75000' >"
				+ event.nowNum + "</font>"));
		holder.pointsView.setText(Html
				.fromHtml("兑换：<font color='#e75000' >" + event.exchangeNum
						+ "</font>"));

		// overDay is compared as text and must not be null; exactly "0" shows the expired label,
		// and any other value, e.g. "12", is shown followed by the day unit.
		if (event.overDay.equals("0")) {
			holder.daysView.setText(Html
					.fromHtml("剩余天数：<font color='#e75000' >过期</font>"));
		} else {
			holder.daysView
					.setText(Html.fromHtml("剩余天数：<font color='#e75000' >"
							+ event.overDay + "</font>天"));
		}
		return convertView;
	}
}
