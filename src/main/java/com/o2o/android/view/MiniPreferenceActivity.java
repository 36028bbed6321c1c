/*
 * Settings screen built from R.xml.preference. Its "clear_cache" entry, a ClearCachePreference,
 * reports its dialog's button clicks to this activity, which empties the image loader's cache when
 * the user confirms.
 */
package com.o2o.android.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;

public class MiniPreferenceActivity extends PreferenceActivity implements DialogInterface.OnClickListener,Preference.OnPreferenceClickListener{
	ClearCachePreference clearCachePref;
	String cacheKey;

	/**
	 * Acts only for the clear-cache dialog and only on its positive button; any other dialog or
	 * button does nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 清空缓存
		if(dialog.equals(clearCachePref.getDialog()) && which == DialogInterface.BUTTON_POSITIVE)
			MiniApplication.imageLoader.getCache().clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preference);
		
		cacheKey = "clear_cache";
		clearCachePref = (ClearCachePreference) this.findPreference(cacheKey);
		clearCachePref.setDialogClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false leaves the click to the default preference handling.
		return false;
	}
	
}
