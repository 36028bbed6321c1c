/*
 * Serializable base of response models; its response constructor reads nothing.
 */
package com.o2o.android.api;

import java.io.Serializable;

public class BaseModel implements Serializable {

	public BaseModel() {
	}

	public BaseModel(ApiResponse response) {
	}
}
