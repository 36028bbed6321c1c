/*
 * Lists StarInfo grade entries as single text rows, rendering a grade as HTML when its starNum is
 * -1. It also drives an image preview: StarGradeLoadCallback stores a loaded bitmap in
 * loadedBitmap, and refreshView switches between zoomView and progressBar. onBitmapLoaded, reached
 * through StarGradeCallback, puts bitmaps into image views waiting in pendingViews by URL. A null
 * item list is replaced with an empty one, so getCount works from the start.
 */
package com.o2o.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.o2o.android.R;
import com.o2o.android.core.DefaultImages;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.mod.StarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarGradeAdapter extends BaseAdapter {
	public final int timeout = 30000;
	private List items;
	private Context context; //运行上下文
	private LayoutInflater inflater = null; //视图容器
	private Dialog dialog = null;
	/**
	 * zoomView and progressBar are package fields that must be assigned before refreshView or the
	 * load callback runs, or those calls throw NullPointerException.
	 */
	ImageZoomView zoomView;
	ProgressBar progressBar;
	private ImageLoadCallback imageCallback = new StarGradeLoadCallback(this);
	public View.OnClickListener clickListener ;
	/**
	 * Maps a URL to the ImageView waiting for that image; the entry is removed once it is filled.
	 */
	private HashMap pendingViews = new HashMap();
	Bitmap loadedBitmap;
	private LayoutInflater cachedInflater;
	private ImageLoadCallback callback = new StarGradeCallback(this);
	public StarGradeAdapter(Context context, List items) {
		super();
		this.clickListener = new StarGradeClickListener(this);
		this.context = context;
		this.items = items;
		if (context != null) {
			cachedInflater = LayoutInflater.from(context) ;
			this.inflater = (LayoutInflater) StarGradeAdapter.this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (this.items == null) {
			this.items = new ArrayList();
		}
		if (context != null) {
			LayoutInflater.from(this.context);
		}
	}

	/**
	 * loadedBitmap is compared by reference with the EMPTY sentinel: any other bitmap shows the
	 * zoom view with the image, while EMPTY shows the progress bar instead.
	 */
	final void refreshView() {
		if (loadedBitmap != DefaultImages.EMPTY) {
			progressBar.setVisibility(View.GONE);
			zoomView.setImage(loadedBitmap);
			zoomView.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			zoomView.setVisibility(View.GONE);
		}
	}

	public StarInfo getGrade(int position) {
		// Out-of-range positions, negative ones included, return null rather than throwing.
		return (position >= 0 && position < items.size()) ? (StarInfo) items.get(position) : null ;
	}
	
	public void onBitmapLoaded(String url, Bitmap image) {
		try {

			// If no view waits for url, get returns null and the call throws; the catch logs it,
			// and the list is redrawn either way.
			if (url != null && image != null && pendingViews != null) {
				((ImageView) pendingViews.get(url)).setImageBitmap(image);
				pendingViews.remove(url);
			}
		} catch (Exception exception) {
			Log.i("StarGradeAdapter", "Developerinfo refresh"
					+ exception.getMessage());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getGrade(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = cachedInflater.inflate(R.layout.shop_view_stargrade_item, parent, false);
			StarGradeViewHolder holder = new StarGradeViewHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.shop_view_stargrade_item_text);
			convertView.setTag(holder);
		}
		StarGradeViewHolder holder = (StarGradeViewHolder) convertView.getTag();
		StarInfo info = getGrade(position);
		// starNum -1 marks starGrade as HTML markup; any other value shows it as plain text.
		if(info.starNum == -1){
			holder.textView.setText(Html.fromHtml(info.starGrade));
		}else{
			holder.textView.setText(info.starGrade);
		}
		return convertView;
	}

}
