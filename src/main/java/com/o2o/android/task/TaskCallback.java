/*
 * Declares an empty callback interface with no methods.
 */
package com.o2o.android.task;

public interface TaskCallback {
}
