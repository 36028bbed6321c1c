/*
 * Shows a list of shops from ShopMod items: name, current event count, shop image and distance.
 * Images come from the shared image loader with ShopListLoadCallback, which redraws the list once
 * a bitmap arrives so the row can show it. Rows are reused through a ShopListViewHolder tag, so
 * every field is reset on each getView call.
 */
package com.o2o.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.StringUtils;
import com.o2o.android.task.TaskCallback;
import com.o2o.android.mod.ShopMod;

import java.util.List;

public class ShopListAdapter extends ArrayAdapter {

	private TaskCallback shopCallback = new ShopListCallback(this);
	private ImageLoadCallback imageCallback = new ShopListLoadCallback(this);
	private LayoutInflater inflater;

	public ShopListAdapter(Context context, int textViewResourceId, List shopMods) {
		super(context, textViewResourceId, shopMods);
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.shopitem, parent, false);
			ShopListViewHolder holder = new ShopListViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.shop_xingke_user_text);
			holder.headerBgView = (ImageView) convertView.findViewById(R.id.header_bg);
			holder.shopImageView = (ImageView) convertView.findViewById(R.id.shop_list_view_image);
			holder.starNumView = (TextView) convertView.findViewById(R.id.shop_list_view_my_star_num_1);
			holder.distanceLayout = (LinearLayout) convertView.findViewById(R.id.juli);
			holder.distanceView = (TextView) convertView.findViewById(R.id.shop_list_distancenum);
			convertView.setTag(holder);
		}
		ShopListViewHolder holder = (ShopListViewHolder) convertView.getTag();
		ShopMod mod = (ShopMod) getItem(position);
		holder.nameView.setText(mod.shopName);
		// The event count is inserted into HTML so that only the number is drawn in the accent
		// colour.
		holder.starNumView.setText(Html.fromHtml("当前活动：<font color=\"#e75000\">" + mod.eventNum + "</font>"));
		String picId = mod.picId;
		if (!StringUtils.isEmpty(picId)) {
			Bitmap bitmap = MiniApplication.imageLoader.loadImage(picId, imageCallback, 2);
			holder.shopImageView.setImageBitmap(bitmap);
		} else {
			// Clearing the image keeps a recycled row from showing the previous shop's picture.
			holder.shopImageView.setImageDrawable(null);
		}
		holder.headerBgView.setBackgroundResource(R.drawable.bg_ib_140);
		// distanceNum must be an integer string or parseInt throws NumberFormatException; a value
		// of zero or less hides the distance row.
		if (Integer.parseInt(mod.distanceNum) <= 0) {
			holder.distanceLayout.setVisibility(View.GONE);
		} else {
			holder.distanceLayout.setVisibility(View.VISIBLE);
			String distance = "<font color=\"#454545\">" + mod.distanceNum + "m</font>";
			// Four or more characters switch the display to kilometres with one decimal: 850 shows
			// as 850m, and 2400 shows as 2.4km.
			if (mod.distanceNum.length() >= 4) {
				distance = "<font color=\"#454545\">" + String.format("%.1f", Float.parseFloat(mod.distanceNum) / 1000) + "km</font>";
			}
			holder.distanceView.setText(Html.fromHtml(" 距离：" + distance));
		}
		return convertView;
	}

}
