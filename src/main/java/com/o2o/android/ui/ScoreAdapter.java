/*
 * Binds SystemMessageMod items to main_me_jifen rows, each showing the message text and its date
 * as formatted by StringUtils.formatDate. The row views are looked up once per inflated row and
 * cached in a ScoreViewHolder tag. The adapter holds a ScoreAdapterCallback bound to itself, and
 * refresh redraws the list.
 */
package com.o2o.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.o2o.android.R;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.StringUtils;
import com.o2o.android.mod.SystemMessageMod;

import java.util.List;

public class ScoreAdapter extends ArrayAdapter {

	private LayoutInflater inflater = null;
	private ImageLoadCallback callback = new ScoreAdapterCallback(this);

	public ScoreAdapter(Context context, int textViewResourceId, List items) {
		super(context, textViewResourceId, items);

		// With a null context the inflater stays null, and getView cannot inflate new rows.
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
			convertView = inflater.inflate(R.layout.main_me_jifen, parent,
					false);

			ScoreViewHolder viewHolder = new ScoreViewHolder();
			viewHolder.messageView = (TextView) convertView
					.findViewById(R.id.main_me_scores_massage);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.main_me_scores_ctime_text);
			convertView.setTag(viewHolder);
		}

		ScoreViewHolder holder = (ScoreViewHolder) convertView.getTag();

		SystemMessageMod systemMessage = (SystemMessageMod) getItem(position);

		// Appending "" turns date into text for formatDate, whatever its type.
		holder.timeView.setText(StringUtils.formatDate(systemMessage.date + ""));
		holder.messageView.setText(systemMessage.message);

		return convertView;
	}
}
