/*
 * Contract for a view that can be told to refresh through onUpdate.
 */
package com.o2o.android.ui;

public interface UpdatableView {
    public void onUpdate();
}
