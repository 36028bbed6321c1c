/*
 * Binds EventMod items to listim rows showing a title, a shortened shop name, an optional picture,
 * a star or exchange count that depends on login state, and a distance. Views are found once per
 * inflated row and cached in an EventListViewHolder tag. Pictures come from
 * MiniApplication.imageLoader: the bitmap it returns at once is shown, and
 * EventListAdapterCallback refreshes the list when a non-null bitmap arrives later, so getView
 * runs again and asks the loader again. The userImageDisplay preference, which defaults to true,
 * can switch pictures off.
 */
package com.o2o.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.StringUtils;
import com.o2o.android.task.TaskCallback;
import com.o2o.android.mod.EventMod;

import java.util.List;

public class EventListAdapter extends ArrayAdapter {

	private LayoutInflater inflater = null;
	private ImageLoadCallback callback = new EventListAdapterCallback(this);
	private TaskCallback observer = new EventListCallback(this);

	public EventListAdapter(Context context, int textViewResourceId, List items) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listim, parent, false);

			EventListViewHolder viewHolder = new EventListViewHolder();
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.xingke_user_text);
			viewHolder.distanceLayout = (LinearLayout) convertView
					.findViewById(R.id.juli);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.list_view_image);
			viewHolder.metaView = (TextView) convertView
					.findViewById(R.id.xingke_meta_text);
			viewHolder.frameView = (FrameLayout) convertView
					.findViewById(R.id.list_view_frame);
			viewHolder.starNumView = (TextView) convertView
					.findViewById(R.id.list_view_my_star_num_1);
			viewHolder.starIconView = (ImageView) convertView
					.findViewById(R.id.list_view_star_icon);
			viewHolder.distanceView = (TextView) convertView
					.findViewById(R.id.event_list_distancenum);
			convertView.setTag(viewHolder);
		}

		EventListViewHolder holder = (EventListViewHolder) convertView.getTag();

		EventMod event = (EventMod) getItem(position);
		holder.titleView.setText(event.title);

		// Names over 10 characters are cut to their first 10 plus "..", so a 14-character name
		// shows 10 characters and two dots. An empty name clears the field, so a recycled row
		// drops its old text.
		if (!event.shopName.equals("")) {
			if (event.shopName.length() > 10) {
				holder.metaView.setText(event.shopName.substring(0, 10) + "..");
			} else {
				holder.metaView.setText("" + event.shopName);
			}
		} else {
			holder.metaView.setText("");
		}

		String id = event.picId;
		// When the preference is false, the whole picture frame is hidden and no load is started.
		if (!MiniApplication.preferences.getBoolean("userImageDisplay", true)) {
			holder.frameView.setVisibility(View.GONE);
		} else {
			// An empty picId also hides the frame, so a recycled row never shows the previous
			// event's picture.
			if (!StringUtils.isEmpty(id)) {
				holder.frameView.setVisibility(View.VISIBLE);
				holder.imageView.setDrawingCacheEnabled(true);
				Bitmap bitmap = MiniApplication.imageLoader.loadImage(id, callback, 0);
				holder.imageView.setImageBitmap(bitmap);
			} else {
				holder.frameView.setVisibility(View.GONE);
			}
		}

		holder.starNumView.setText(event.overStarNum + "");

		// There are three cases. A logged-in user with enough stars for at least one exchange sees
		// the gift icon and the number of exchanges. Any other logged-in user sees the stars
		// gathered so far. A logged-out user sees the stars one exchange needs.
		if (event.starNum > 0 && event.overStarNum > 0
				&& event.overStarNum >= event.starNum && MiniApplication.isLogin) {
			holder.starIconView.setBackgroundResource(R.drawable.gift);
			// Integer division rounds down, e.g. overStarNum 10 and starNum 3 give 3 exchanges.
			int exchanges = (event.overStarNum / event.starNum) < 0 ? 0 : (event.overStarNum / event.starNum);
			holder.starNumView.setText("可兑换" + exchanges);
		} else if (MiniApplication.isLogin) {
			// A negative total is shown as 0.
			int stars = (event.overStarNum) < 0 ? 0 : event.overStarNum;
			holder.starNumView.setText("已积累" + stars);
			holder.starIconView.setBackgroundResource(R.drawable.bit_gold);
		} else {
			holder.starNumView.setText("兑换需要" + event.starNum);
			holder.starIconView.setBackgroundResource(R.drawable.bit_gold);
		}

		// distanceNum holds whole metres as text; parseInt throws if it is not an integer, and
		// zero or a negative value hides the distance row.
		if (Integer.parseInt(event.distanceNum) <= 0) {
			holder.distanceLayout.setVisibility(View.GONE);
		} else {
			holder.distanceLayout.setVisibility(View.VISIBLE);

			String distance = event.distanceNum + "m";

			// five or more characters means at least 1000 m, shown in km
			if (distance.length() >= 5) {
				// For example, "950" stays "950m" while "1500" becomes "1.5km". String.format uses
				// the default locale, so the decimal separator can be a comma.
				distance = String.format("%.1f",
						Float.parseFloat(event.distanceNum) / 1000f)
						+ "km";
			}
			holder.distanceView.setText(distance);
		}

		return convertView;
	}
}
