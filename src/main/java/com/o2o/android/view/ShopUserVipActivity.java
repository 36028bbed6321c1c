/*
 * Shows the user's VIP standing at one shop, chosen by the "sid" extra. onCreate wires the views
 * and starts VipLoadInfoTask, whose result goes to VipTaskListener. showVipInfo fills the grade
 * bar and counters from vipInfo. loadScores runs VipLoadListTask with VipListTaskListener for the
 * score list. Both tasks are registered in taskManager, which onDestroy cancels.
 */
package com.o2o.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.LinearLayoutForListView;
import com.o2o.android.ui.ShopInfoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopUserVipActivity extends UserBaseActivity {
	
	private BackgroundTask scoreTask;
	private BackgroundTask vipInfoTask;

	List items;
	int shopId;
	LinearLayoutForListView vipListView;
	ScrollView scrollView;
	ShopInfoAdapter itemAdapter;
	TextView askMoreText;
	LoadingDialog loadingDialog;
	private ProgressBar scoreBar;
	private TextView gradeText;
	private TextView scoreText;
	private TextView joinNumText;
	private TextView prizeNumText;
	private TextView savedMoneyText;
	protected TaskManager taskManager = new TaskManager();
	private Button backButton;
	Map vipInfo;
	TextView consumeTitle;
	LinearLayout consumeLayout;
	private LinearLayout gradeLayout;
	private View dividerLine;
	/**
	 * Static, so it is shared across instances. onCreate resets it to false.
	 */
	static boolean loaded = false;
	boolean loading = false;
	
	/**
	 * Prefixes for the counter texts in showVipInfo. Each is followed directly by the server
	 * value.
	 */
	private String scoreLabel = "积分: ";
	private String joinLabel = "参与次数: ";
	private String exchangeLabel = "兑换次数: ";
	private String savedLabel = "星客帮您节省: ";
	
	View.OnClickListener backClickListener = new VipCloseListener(this);
	
	/**
	 * Every vipInfo value is cast to String. A missing or non-numeric all_score or next_value
	 * throws from parseFloat. Example: all_score "150" and next_value "200" give 150 / 200 * 100 =
	 * 75 progress. A next_value of 0 skips the division and hides the grade row and its divider
	 * line instead.
	 */
	final void showVipInfo(){
		if(vipInfo != null){
			float allScore = Float.parseFloat((String)vipInfo.get("all_score"));
			float nextValue = Float.parseFloat((String)vipInfo.get("next_value"));
			if(nextValue != 0){
				scoreBar.setProgress((int)((allScore / nextValue) * 100));
			}else{
				dividerLine.setVisibility(View.GONE);
				gradeLayout.setVisibility(View.GONE);
			}
			
			// For example, grade "3" gives "Vip3  (150/200)", with the raw strings used as
			// received.
			gradeText.setText("Vip"+(String)vipInfo.get("user_star_grade")+"  ("+(String)vipInfo.get("all_score")+"/"+(String)vipInfo.get("next_value")+")");
			scoreText.setText(scoreLabel + (String)vipInfo.get("all_score"));
			joinNumText.setText(joinLabel + (String)vipInfo.get("join_num"));
			prizeNumText.setText(exchangeLabel + (String)vipInfo.get("prize_num"));
			savedMoneyText.setText(savedLabel + (String)vipInfo.get("save_money") + " 元");
		}
	}
	final void loadScores(){
		// Only one score task runs at a time. It is registered so that onDestroy can cancel it.
		if(scoreTask == null || scoreTask.getStatus() != AsyncTask.Status.RUNNING){
			scoreTask = new VipLoadListTask(this);					
			scoreTask.setListener(scoreListener);
			scoreTask.execute();
			taskManager.registerObserver(scoreTask);
		}
	}
	private TaskListener scoreListener = new VipListTaskListener(this);
	
	private void loadVipInfo(){
		// Only one VIP info task runs at a time, started once from onCreate.
		if(vipInfoTask == null || vipInfoTask.getStatus() != AsyncTask.Status.RUNNING){
			vipInfoTask = new VipLoadInfoTask(this);					
			vipInfoTask.setListener(vipInfoListener);
			vipInfoTask.execute();
			taskManager.registerObserver(vipInfoTask);
		}
	}
	private TaskListener vipInfoListener = new VipTaskListener(this);
	
	private int retryCount = 0;
	
	int currentPage = 0;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		default:
			break;
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_vip_view);
	
		vipListView = (LinearLayoutForListView)findViewById(R.id.vip_jifen_list);
		scoreBar = (ProgressBar)findViewById(R.id.vip_bar);
		gradeText = (TextView)findViewById(R.id.vip_sj_text);
		
		scoreText = (TextView)findViewById(R.id.vip_jifen_text);
		joinNumText = (TextView)findViewById(R.id.vip_cy_num_text);
		prizeNumText = (TextView)findViewById(R.id.vip_dh_num_text);
		savedMoneyText = (TextView)findViewById(R.id.vip_js_num_text);
		consumeLayout = (LinearLayout)findViewById(R.id.xiaofei_ll);
		consumeTitle = (TextView)findViewById(R.id.shop_vip_xiaofei_title);
		gradeLayout = (LinearLayout)findViewById(R.id.vip_dengji);
		dividerLine = findViewById(R.id.vip_line);
		items = new ArrayList();
		// The adapter wraps the same items list, and vipListView displays it.
		itemAdapter = new ShopInfoAdapter(this, R.layout.shop_vip_info_item, items);
		scrollView = (ScrollView)findViewById(R.id.vip_view_display_scoll);
		backButton = (Button)findViewById(R.id.shop_view_back_button);
		backButton.setOnClickListener(backClickListener);
	
		vipListView.setAdapter(itemAdapter);	
	
		// Cleared on every create, so a new screen starts as not loaded.
		loaded = false;
	
		loadingDialog = new LoadingDialog(this, "加载中...");
		
		// The starting intent must carry extras, or getExtras() returns null and this throws. A
		// missing "sid" key gives 0.
		shopId = this.getIntent().getExtras().getInt("sid");
		
		askMoreText = (TextView)findViewById(R.id.ask_for_more_products);
		loadVipInfo();
		// Taps on the "ask for more" text go to VipRefreshListener, which is given this activity.
		askMoreText.setOnClickListener(new VipRefreshListener(this));
	}

	@Override
	protected void onDestroy() {
		taskManager.cancelAll();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
