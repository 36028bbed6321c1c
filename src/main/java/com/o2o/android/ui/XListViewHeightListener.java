/*
 * Records the XListView header's height once layout has measured it.
 */
package com.o2o.android.ui;

import android.view.ViewTreeObserver;

class XListViewHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final XListView owner;

    XListViewHeightListener(XListView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.headerHeight = owner.headerView.getHeight();
        // Removing itself makes this run on the first layout pass only.
        owner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
