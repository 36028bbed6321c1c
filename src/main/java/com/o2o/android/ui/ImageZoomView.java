package com.o2o.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap zoomed and panned by a ZoomState, and redraws whenever that state notifies.
 * Offsets are the fractions of the bitmap shown at the view's centre; (0.5, 0.5) at scale 1
 * fits the whole bitmap.
 */
public class ImageZoomView extends View implements Observer {

	private Bitmap bitmap;
	private ZoomState zoomState;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState zoomState) {
		if (this.zoomState != null) {
			this.zoomState.deleteObserver(this);
		}
		this.zoomState = zoomState;
		zoomState.addObserver(this);
		invalidate();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || zoomState == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// Above 1 the bitmap is wider than the view in proportion, so its width fits the view.
		float aspectQuotient = ((float) bitmapWidth / bitmapHeight) / ((float) viewWidth / viewHeight);
		float zoomX = zoomState.scaleUp(aspectQuotient) * viewWidth / bitmapWidth;
		float zoomY = zoomState.scaleDown(aspectQuotient) * viewHeight / bitmapHeight;

		src.left = (int) (zoomState.getOffsetX() * bitmapWidth - viewWidth / (zoomX * 2));
		src.top = (int) (zoomState.getOffsetY() * bitmapHeight - viewHeight / (zoomY * 2));
		src.right = (int) (src.left + viewWidth / zoomX);
		src.bottom = (int) (src.top + viewHeight / zoomY);
		dst.set(0, 0, viewWidth, viewHeight);

		// Parts of the source outside the bitmap shrink the destination instead.
		if (src.left < 0) {
			dst.left += -src.left * zoomX;
			src.left = 0;
		}
		if (src.right > bitmapWidth) {
			dst.right -= (src.right - bitmapWidth) * zoomX;
			src.right = bitmapWidth;
		}
		if (src.top < 0) {
			dst.top += -src.top * zoomY;
			src.top = 0;
		}
		if (src.bottom > bitmapHeight) {
			dst.bottom -= (src.bottom - bitmapHeight) * zoomY;
			src.bottom = bitmapHeight;
		}
		canvas.drawBitmap(bitmap, src, dst, paint);
	}
}
