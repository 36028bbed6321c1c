/*
 * Base activity that calls checkLogin on every creation and ignores its result.
 */
package com.o2o.android.view;

import android.os.Bundle;

public class UserBaseActivity extends HeaderActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.checkLogin();
	}

}
