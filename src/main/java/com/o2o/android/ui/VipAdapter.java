/*
 * Lists ShopInfoMod entries as VIP rows with a title, a VIP grade label and an optional icon.
 * Icons come from the shared image loader with VipLoadCallback, which redraws the list when a
 * bitmap arrives. Rows are reused through a VipViewHolder tag, so each getView call resets
 * visibility and text.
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
import com.o2o.android.mod.ShopInfoMod;

import java.util.List;

public class VipAdapter extends ArrayAdapter {

	private ImageLoadCallback imageCallback = new VipLoadCallback(this);
	private LayoutInflater inflater;

	public VipAdapter(Context context, int textViewResourceId, List items) {
		super(context, textViewResourceId, items);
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
			convertView = this.inflater.inflate(R.layout.main_me_vip, parent, false);
			VipViewHolder holder = new VipViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.main_me_vip_list_title_txt);
			holder.vipStatusView = (TextView) convertView.findViewById(R.id.main_me_vip_user_vip_txt);
			holder.iconView = (ImageView) convertView.findViewById(R.id.main_me_vip_list_image);
			convertView.setTag(holder);
		}
		VipViewHolder holder = (VipViewHolder) convertView.getTag();
		ShopInfoMod infoMod = (ShopInfoMod) getItem(position);
		String picId = infoMod.picId;
		if (!StringUtils.isEmpty(picId)) {
			// Visibility is set back to VISIBLE because a recycled row may have been hidden for an
			// item without a picture.
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setDrawingCacheEnabled(true);
			Bitmap bitmap = MiniApplication.imageLoader.loadImage(picId, imageCallback, 2);
			holder.iconView.setImageBitmap(bitmap);
		} else {
			// Without a picId the icon is removed from the layout rather than left blank.
			holder.iconView.setVisibility(View.GONE);
		}
		// The grade is appended to a literal prefix, so starGrade 3 shows as VIP3.
		holder.vipStatusView.setText("VIP" + infoMod.starGrade);
		holder.titleView.setText(infoMod.title);
		return convertView;
	}

}
