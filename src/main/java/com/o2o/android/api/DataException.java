/*
 * Unchecked exception wrapping a failure, with or without a message.
 */
package com.o2o.android.api;

public class DataException extends RuntimeException {

	public DataException(Throwable cause) {
		super(cause);
	}

	public DataException(String msg, Exception cause) {
		super(msg, cause);
	}
}
