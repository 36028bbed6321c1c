/*
 * Receives taps on score-log rows and takes no action for them; the row, position and id are all
 * ignored.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.AdapterView;

class ScoresLogItemClickListener implements AdapterView.OnItemClickListener {
	final MeScoresLogActivity activity;

	ScoresLogItemClickListener(MeScoresLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
