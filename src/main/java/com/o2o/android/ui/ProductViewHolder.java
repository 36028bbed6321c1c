/*
 * Caches the four views of one product row, kept as the row's tag.
 */
package com.o2o.android.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** 缓存查找UI组件结果 */
class ProductViewHolder {
	public TextView nameView;
	public TextView priceView;
	public ImageView imageView;
	public TextView infoView;
}
