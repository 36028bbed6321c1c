/*
 * Carries a message and its cause up to DataException.
 */
package com.o2o.android.api;

public class ResponseException extends DataException {

	public ResponseException(String msg, Exception cause) {
		super(msg, cause);
	}
}
