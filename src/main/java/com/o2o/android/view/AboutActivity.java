package com.o2o.android.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.mod.AboutMod;
import com.o2o.android.ui.LoadingDialog;

/**
 * The about page, loaded from the server each time it opens.
 */
public class AboutActivity extends HeaderActivity {
	AboutMod aboutData;
	LoadingDialog loadingDialog;

	/** Shows aboutData; a page that failed to parse leaves the views empty. */
	void saveAboutInfo() {
		if (aboutData != null) {
			((TextView) findViewById(R.id.about_title)).setText(aboutData.title);
			((TextView) findViewById(R.id.about_version)).setText(aboutData.version);
			((TextView) findViewById(R.id.about_content)).setText(aboutData.content);
			((TextView) findViewById(R.id.about_url)).setText(aboutData.url);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.back_button) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.back_button).setOnClickListener(this);
		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
		BackgroundTask loadTask = new AboutLoadTask(this);
		loadTask.setListener(new AboutTaskListener(this));
		loadTask.execute();
		taskManager.registerObserver(loadTask);
	}
}
