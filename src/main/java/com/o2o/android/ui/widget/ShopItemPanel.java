package com.o2o.android.ui.widget;

import android.content.Context;
import android.content.Intent;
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
import com.o2o.android.mod.ArticleMod;
import com.o2o.android.view.ShopViewActivity;

import java.util.List;

/**
 * Home page rows of recommended shops (ArticleMod): picture, title with its tag badge, text and
 * user count. Tapping a row opens the shop.
 */
public class ShopItemPanel extends BaseAdapter implements View.OnClickListener, ImageLoadCallback {

	private Context context;
	private List items;
	private LayoutInflater inflater;

	public ShopItemPanel(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_item_panel, parent, false);
			ShopItemPanelViewHolder holder = new ShopItemPanelViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.shop_item_panel_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.shop_item_panel_title);
			holder.tagView = (ImageView) convertView.findViewById(R.id.shop_item_panel_tag);
			holder.contextView = (TextView) convertView.findViewById(R.id.shop_item_panel_context);
			holder.userNumView = (TextView) convertView.findViewById(R.id.shop_item_panel_num);
			convertView.setTag(holder);
			convertView.setOnClickListener(this);
		}
		ShopItemPanelViewHolder holder = (ShopItemPanelViewHolder) convertView.getTag();
		ArticleMod article = (ArticleMod) getItem(position);
		holder.article = article;
		holder.titleView.setText(article.title);
		// tagType "1".."8" picks the badge.
		holder.tagView.setImageDrawable(StringUtils.getIconDrawable(article.tagType, context));
		holder.contextView.setText(article.context);
		holder.userNumView.setText(article.userNum);
		if (!StringUtils.isEmpty(article.imageUrl)) {
			// Redrawn through onBitmapLoaded once the picture arrives.
			holder.imageView.setImageBitmap(MiniApplication.imageLoader.loadImage(article.imageUrl, this, 2));
		}
		return convertView;
	}

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		if (bitmap != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Opens the row's shop; ShopViewActivity reads "pid" as a String and "sid" as an int.
	 */
	@Override
	public void onClick(View view) {
		ArticleMod article = ((ShopItemPanelViewHolder) view.getTag()).article;
		Intent intent = new Intent(context, ShopViewActivity.class);
		intent.putExtra("pid", String.valueOf(article.pid));
		intent.putExtra("sid", article.sid);
		context.startActivity(intent);
	}
}
