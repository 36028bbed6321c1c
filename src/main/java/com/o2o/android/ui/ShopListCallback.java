/*
 * TaskCallback bound to a ShopListAdapter; it only stores that owner and declares nothing else.
 */
package com.o2o.android.ui;

import com.o2o.android.task.TaskCallback;

/**
 * 店铺列表回调
 */
class ShopListCallback implements TaskCallback {

    final ShopListAdapter owner;

    ShopListCallback(ShopListAdapter owner) {
        this.owner = owner;
    }

}
