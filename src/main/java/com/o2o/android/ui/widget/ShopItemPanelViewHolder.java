package com.o2o.android.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

import com.o2o.android.mod.ArticleMod;

/**
 * Caches a ShopItemPanel row's views and the article it shows; stored as the row's tag.
 */
class ShopItemPanelViewHolder {
	public ImageView imageView;
	public TextView titleView;
	public ImageView tagView;
	public TextView contextView;
	public TextView userNumView;
	public ArticleMod article;
}
