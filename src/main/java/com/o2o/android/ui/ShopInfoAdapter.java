/*
 * Shows a list of text lines, one per String item, each in a single TextView. Views are reused
 * through a ShopInfoViewHolder tag. refresh redraws the list, which ShopInfoLoadCallback does when
 * an image arrives.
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

import java.util.List;

public class ShopInfoAdapter extends ArrayAdapter {

	private ImageLoadCallback imageCallback = new ShopInfoLoadCallback(this);
	private LayoutInflater inflater;

	public ShopInfoAdapter(Context context, int textViewResourceId, List infos) {
		super(context, textViewResourceId, infos);
		// With a null context the inflater stays null, and getView throws on its first inflate.
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	/**
	 * Public hook that lets callbacks redraw the list.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.shop_vip_info_item, parent, false);
			ShopInfoViewHolder holder = new ShopInfoViewHolder();
			holder.infoView = (TextView) convertView.findViewById(R.id.shop_info_item_text);
			convertView.setTag(holder);
		}
		ShopInfoViewHolder holder = (ShopInfoViewHolder) convertView.getTag();
		String info = (String) getItem(position);
		holder.infoView.setText(info);
		return convertView;
	}

}
