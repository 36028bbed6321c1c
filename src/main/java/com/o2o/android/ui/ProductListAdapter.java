/*
 * Lists products as rows of name, price, introduction and thumbnail, and shows a product's large
 * picture in a zoomable dialog when its thumbnail is tapped. Thumbnails load through
 * MiniApplication.imageLoader with ProductImageForwarder, and pendingViews maps each picture id to
 * the row ImageView waiting for it, so onImageLoaded can fill it in. The dialog, its views and a
 * ZoomState are built once in the constructor; showProduct records currentUrl, loads the big
 * picture and resets the zoom. ProductImageCallback and the listeners reach back into
 * package-visible fields. The context must be an Activity, since setupDialog casts it.
 */
package com.o2o.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.DefaultImages;
import com.o2o.android.core.ImageLoadCallback;
import com.o2o.android.core.StringUtils;
import com.o2o.android.mod.ProductMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	private Context context;
	// Added to the list position to build the id of each product image view
	public final int idBase = 30000;
	/**
	 * After construction this is never null. ProductClickListener reads it directly to find the
	 * tapped product.
	 */
	List items;

	private LayoutInflater inflater = null;

	private LayoutInflater listInflater;
	Dialog dialog = null;

	private ImageLoadCallback loadCallback;
	private ImageLoadCallback imageCallback = new ProductImageCallback(this);

	/**
	 * Maps each picture id to the row ImageView waiting for it. Each id keeps one view, so if two
	 * rows share a picId the later row replaces the earlier one.
	 */
	private HashMap pendingViews = new HashMap();

	// Dialog
	ImageZoomView zoomView;
	ProgressBar progressBar;
	private ImageView closeButton;
	private TextView titleView;
	/**
	 * Holds the large picture for the dialog, or DefaultImages.EMPTY while it is still loading.
	 */
	Bitmap currentBitmap;
	/** The large picture of the product shown now; a late load of another url is dropped. */
	String currentUrl;
	private ImageTouchListener zoomTouchListener;
	private View dialogView;

	/**
	 * Shared by zoomView, the touch listener and both zoom buttons; a change reaches the view once
	 * notifyObservers is called.
	 */
	ZoomState zoomState;

	public ProductListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;

		if (context != null) {
			this.listInflater = LayoutInflater.from(this.context);
		}

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null list becomes an empty one, so getCount and getProduct can use items without
		// checking.
		if (this.items == null)
			this.items = new ArrayList();

		this.loadCallback = new ProductImageForwarder(this);

		// The dialog view is inflated once without a parent, and the same view is reused for every
		// product shown.
		dialogView = LayoutInflater.from(context).inflate(R.layout.zoomview,
				null);

		zoomView = (ImageZoomView) dialogView.findViewById(R.id.zoomView);
		progressBar = (ProgressBar) dialogView
				.findViewById(R.id.progress_large);
		ZoomControls zoomCtrl = (ZoomControls) dialogView
				.findViewById(R.id.zoomCtrl);
		closeButton = (ImageView) dialogView.findViewById(R.id.close);
		titleView = (TextView) dialogView.findViewById(R.id.image_title);

		// 关闭按钮
		closeButton.setOnClickListener(new DismissClickListener(this));

		// 设置dialog
		setupDialog();

		zoomCtrl.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomCtrl.setOnZoomOutClickListener(new ZoomOutClickListener(this));
	}

	/**
	 * This uses zoomView and progressBar, so the constructor calls it only after their
	 * findViewById lookups. The zoom buttons are wired afterwards, once zoomState exists.
	 */
	private void setupDialog() {
		dialog = new Dialog(context, R.style.AliDialog);
		dialog.setContentView(dialogView);

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);

		refreshView();

		zoomState = new ZoomState();
		zoomView.setZoomState(zoomState);
		zoomTouchListener = new ImageTouchListener();
		zoomTouchListener.setZoomState(zoomState);
		zoomView.setOnTouchListener(zoomTouchListener);

	}

	/**
	 * The spinner shows only while currentBitmap is the EMPTY placeholder. Any other value, null
	 * included, is handed to zoomView.
	 */
	final void refreshView() {
		if (currentBitmap == DefaultImages.EMPTY) {
			progressBar.setVisibility(View.VISIBLE);
			zoomView.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			zoomView.setImage(currentBitmap);
			zoomView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets both offsets back to 0.5 and the scale to 1, then notifies observers, so each product
	 * opens without the previous product's zoom.
	 */
	private void resetZoom() {
		zoomState.setOffsetX(0.5f);
		zoomState.setOffsetY(0.5f);
		zoomState.setScale(1);
		zoomState.notifyObservers();
	}

	/**
	 * Get the product associated with the specified position
	 * 
	 * @param position
	 *            The zero-based index that defines where in the list to find
	 *            the product
	 * @return The desired <code>Product</code> , null if not found
	 */
	public ProductMod getProduct(int position) {
		ProductMod product = null;
		// A position that is negative or not below the size gives null instead of throwing.
		if ((position >= 0) && (position < items.size())) {
			product = (ProductMod) items.get(position);
		}

		return product;
	}

	public void showProduct(ProductMod product) {
		if (product == null) {
			return;
		}
		String id = product.bigPicId;
		// currentUrl is set before loading starts, so ProductImageCallback matches any result,
		// even one delivered inside loadImage, against this product and drops late results for a
		// product shown earlier.
		currentUrl = id;
		// This may return the EMPTY placeholder right away; the real picture then arrives
		// through imageCallback.
		currentBitmap = MiniApplication.imageLoader.loadImage(id, imageCallback, 0);
		if (currentBitmap != DefaultImages.EMPTY) {
			zoomView.setImage(currentBitmap);
		}

		titleView.setText(product.name);

		// Chooses between the spinner and the picture before the dialog appears.
		refreshView();
		resetZoom();
		dialog.show();
	}

	public void onImageLoaded(String url, Bitmap bitmap) {
		try {
			// If no view is waiting for url, get returns null and the call on it throws; any such
			// exception is caught and logged.
			if (url != null && bitmap != null && pendingViews != null) {
				ImageView iv = (ImageView) pendingViews.get(url);
				iv.setImageBitmap(bitmap);
				// Each registration is served once and then dropped.
				pendingViews.remove(url);
			}
		} catch (Exception e) {
			Log.i("DeveloperInfoAdapter",
					"Developerinfo refresh" + e.getMessage());
		}
		// This runs whether or not a view matched, so every row is rebound and asks the loader
		// again.
		this.notifyDataSetChanged();
	}

	/**
	 * The list is not notified here; callers must call notifyDataSetChanged to see the new row.
	 */
	public void addProduct(ProductMod product) {
		items.add(product);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listInflater.inflate(R.layout.evnet_products_list,
					parent, false);
			ProductViewHolder viewHolder = new ProductViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.evnet_view_product_name);
			viewHolder.priceView = (TextView) convertView
					.findViewById(R.id.evnet_view_product_pric);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.event_view_product_img);
			viewHolder.infoView = (TextView) convertView
					.findViewById(R.id.evnet_view_product_info);
			convertView.setTag(viewHolder);
		}

		ProductViewHolder holder = (ProductViewHolder) convertView.getTag();

		ProductMod product = getProduct(position);

		// name, price, priceOld and introduction must be non-null for the row to bind.
		holder.nameView.setText(product.name.trim());

		// The price view is made visible first, because a recycled row may have been hidden by the
		// zero-price case.
		holder.priceView.setVisibility(View.VISIBLE);
		// Equal prices of "0" hide the price, equal non-zero prices show one price, and different
		// prices show both, e.g. 8 and 10 show the current and the original price.
		if (product.price.equals(product.priceOld)) {
			if (product.price.equals("0")) {
				holder.priceView.setVisibility(View.GONE);
			} else {
				holder.priceView.setText("价格:" + product.price);
			}
		} else {
			holder.priceView.setText("现价:" + product.price + "  原价:"
					+ product.priceOld);
		}

		holder.infoView.setText(product.introduction.trim());
		String id = product.picId;
		// A recycled row no longer waits for the picture of the product it showed before.
		pendingViews.values().remove(holder.imageView);

		if (!StringUtils.isEmpty(id)) {
			holder.imageView.setDrawingCacheEnabled(true);
			Bitmap bitmap = MiniApplication.imageLoader.loadImage(id, loadCallback, 0);
			holder.imageView.setImageBitmap(bitmap);
			// Registers this row's view so onImageLoaded can put the real bitmap in when it
			// arrives.
			pendingViews.put(id, holder.imageView);
		} else {
			// Without a picture id the image is cleared, so a recycled row does not keep the
			// previous product's thumbnail.
			holder.imageView.setImageDrawable(null);
		}

		// The id encodes the position, e.g. position 4 gets 30004, which ProductClickListener
		// turns back into 4.
		holder.imageView.setId(position + idBase);
		holder.imageView.setOnClickListener(itemClickListener);

		return convertView;
	}

	/**
	 * One listener serves every row and tells products apart by the view id.
	 */
	public View.OnClickListener itemClickListener = new ProductClickListener(this);

}
