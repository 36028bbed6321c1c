/*
 * Declares a single no-argument refresh method for implementers to provide.
 */
package com.o2o.android.ui;

public interface Refreshable {
	public void refresh();
}
