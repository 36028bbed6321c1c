package com.o2o.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh and a load-more footer. The pull shows as top padding, not
 * as a header row, so list positions stay adapter positions.
 */
public class UpPullListView extends ListView {

	/**
	 * Index of the last row, written by the owning screen's onScroll when that row is visible. A
	 * pull up released while it is the last visible row loads more.
	 */
	public static int lastVisibleIndex;

	private LinearLayout footerView;
	private ProgressBar footerProgress;
	private TextView footerText;
	private TextView emptyView;
	private UpdatableView refreshListener;
	private boolean refreshing = false;
	private float downY;
	private final int paddingTop;
	private final int pullDistance;

	public UpPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paddingTop = getPaddingTop();
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerText = new TextView(context);
		footerText.setText("上拉加载更多");
		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
		footerView.addView(footerProgress);
		footerView.addView(footerText);
		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		// Wrapped, so hiding footerView collapses the row instead of leaving a blank one.
		LinearLayout footerRow = new LinearLayout(context);
		footerRow.setOrientation(LinearLayout.VERTICAL);
		footerRow.addView(emptyView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		footerRow.addView(footerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addFooterView(footerRow, null, false);
	}

	/**
	 * Called when the list is pulled down from its top and released far enough.
	 */
	public void setOnRefreshListener(UpdatableView refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Called when the footer is tapped, or the list is pulled up at its last row.
	 */
	public void setOnLoadMoreListener(View.OnClickListener listener) {
		footerView.setOnClickListener(listener);
	}

	/**
	 * Ends a refresh or a load: a new pull can start and the footer is back to its idle state.
	 * The empty state goes once the list has rows.
	 */
	public void onLoadComplete() {
		refreshing = false;
		if (getCount() > getFooterViewsCount()) {
			emptyView.setVisibility(View.GONE);
		}
		footerProgress.setVisibility(View.GONE);
		footerText.setText("上拉加载更多");
	}

	/**
	 * Shows the empty state (with setEmptyImage) below an empty list.
	 */
	public void setEmptyText(int resId) {
		emptyView.setText(resId);
		emptyView.setVisibility(View.VISIBLE);
	}

	public void setEmptyImage(int resId) {
		emptyView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
		emptyView.setVisibility(View.VISIBLE);
	}

	public void showFooter() {
		footerView.setVisibility(View.VISIBLE);
	}

	public View getFooterView() {
		return footerView;
	}

	public View getFooterProgress() {
		return footerProgress;
	}

	public TextView getFooterText() {
		return footerText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float pulled = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel shows as extra top padding while pulling down at the top.
			if (!refreshing && pulled > 0 && getFirstVisiblePosition() == 0) {
				setPadding(getPaddingLeft(), paddingTop + (int) pulled / 2, getPaddingRight(), getPaddingBottom());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
			if (pulled > pullDistance && getFirstVisiblePosition() == 0 && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onUpdate();
			} else if (-pulled > pullDistance && getLastVisiblePosition() == lastVisibleIndex
					&& footerView.getVisibility() == View.VISIBLE && footerProgress.getVisibility() != View.VISIBLE) {
				footerView.performClick();
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
