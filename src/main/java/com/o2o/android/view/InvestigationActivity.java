/*
 * Post-exchange screen. onCreate fills the fields from the starting intent's extras and wires the
 * submit and close buttons. submitReport starts InvestigationReportTask with
 * InvestigationShareListener attached. submitShare starts InvestigationShareTask with
 * InvestigationResultListener attached. Each listener and task is built with this activity, which
 * is why the fields are package-private.
 */
package com.o2o.android.view;

import android.os.Bundle;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.ui.LoadingDialog;

import java.util.Map;

/**
 * Rating and comment after an exchange, then shares to the checked platforms. The tasks are not
 * cancelled with the screen, which closes while the shares are still being recorded.
 */
public class InvestigationActivity extends BaseActivity {
	/** "eventId,shopId" ("0,shopId" after shop points). */
	String eventName;
	String backMap;
	/** "0" after an event exchange, "1" after shop points. */
	String shareType;
	String shareImage;
	String shareValue;
	String shareSuccessText;
	EditText contentEdit;
	RatingBar ratingBar;
	CheckBox sinaCheck;
	CheckBox tengxunCheck;
	CheckBox qqCheck;
	LoadingDialog loadingDialog;
	Map extraParams;

	void submitReport(int count, String content) {
		BackgroundTask reportTask = new InvestigationReportTask(this);
		reportTask.setListener(new InvestigationShareListener(this));
		TaskParams params = new TaskParams();
		params.putValue("stnum", count);
		params.putValue("reptext", content);
		reportTask.execute(params);
	}

	/**
	 * The shareType parameter shadows the field of the same name. The value sent is the argument,
	 * and the field is used only if a caller passes it in.
	 */
	void submitShare(String shareOpenId, String shareType, String reptext, String shareweibotype, String weiboId) {
		BackgroundTask shareTask = new InvestigationShareTask(this);
		shareTask.setListener(new InvestigationResultListener(this));
		TaskParams params = new TaskParams();
		// Each value goes out under its own key; any of them may be null and is passed along
		// unchanged.
		params.putValue("share_open_id", shareOpenId);
		params.putValue("share_type", shareType);
		params.putValue("reptext", reptext);
		params.putValue("shareweibotype", shareweibotype);
		params.putValue("weibo_id", weiboId);
		shareTask.execute(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investigation);
		// getExtras returns null for an intent with no extras, so the activity must be started
		// with these extras or the next line throws.
		Bundle extras = getIntent().getExtras();
		eventName = extras.getString("event");
		backMap = extras.getString("backMap");
		shareType = extras.getString("type");
		shareImage = extras.getString("share_image");
		shareValue = extras.getString("share_value");
		shareSuccessText = getString(R.string.errcode_success);
		((TextView) findViewById(R.id.investigation_duihuan)).setText(Html.fromHtml(extras.getString("duihuan")));
		((TextView) findViewById(R.id.investigation_share_scores)).setText(extras.getString("eventShareScores"));
		contentEdit = (EditText) findViewById(R.id.investigation_content);
		ratingBar = (RatingBar) findViewById(R.id.investigation_rating);
		sinaCheck = (CheckBox) findViewById(R.id.investigation_sina);
		tengxunCheck = (CheckBox) findViewById(R.id.investigation_tengxun);
		qqCheck = (CheckBox) findViewById(R.id.investigation_qq);
		// The listeners get the activity itself, not the views. The views are looked up above,
		// before any click can reach a listener.
		findViewById(R.id.investigation_submit).setOnClickListener(new InvestigationSubmitListener(this));
		findViewById(R.id.investigation_close).setOnClickListener(new InvestigationCloseListener(this));
	}
}
