/*
 * A checked exception created from a message alone.
 */
package com.o2o.android.api;

public class ApiException extends Exception {	
	private String errorCode = "-1";
	
	public ApiException(String msg) {
		super(msg);
	}
}
