/*
 * Encodes bytes as Base64 text on one line, since NO_WRAP adds no line breaks.
 */
package com.o2o.android.core;

import android.util.Base64;

public class Base64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
