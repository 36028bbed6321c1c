/*
 * Marker interface that only inherits DefaultImages and adds no members.
 */
package com.o2o.android.core;

public interface BaseModel extends DefaultImages {
}
