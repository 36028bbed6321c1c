/*
 * Click listener that calls loadMore on its XListView owner on each click.
 */
package com.o2o.android.ui;

import android.view.View;

class XListViewFooterClickListener implements View.OnClickListener {

    final XListView owner;

    XListViewFooterClickListener(XListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.loadMore();
    }
}
