package com.o2o.android.ui;

/**
 * 刷新回调类
 */
public interface XListViewListener {
    /**
     * 刷新列表运行回调
     */
    public void onRefresh();

    /**
     * 加载列表运行回调
     */
    public void onLoadMore();
}
