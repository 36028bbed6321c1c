/*
 * A chat screen for one shop and product, whose state, pid, sid and shop name come from the
 * starting intent. History is fetched by ChatLoadTask through loadHistory, which onCreate,
 * pull-to-refresh and load-more all call with different stamp-id bounds. Messages go out through
 * SendMessageTask. Each kind of task runs at most one at a time and is registered with
 * chatTaskManager, and results come back to ChatLoadListener and ChatSendListener. The blacklist
 * button starts hidden and, when clicked, runs BlackListAction with sid, pid and blackType.
 */
package com.o2o.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.o2o.android.R;
import com.o2o.android.action.BlackListAction;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.core.TaskParams;
import com.o2o.android.mod.Stamp;
import com.o2o.android.ui.ChatAdapter;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.XListView;
import com.o2o.android.ui.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends HeaderActivity implements View.OnClickListener, XListViewListener
{

	/**
	 * Static, so its value is shared by every ChatActivity instance and sent as "blak_type".
	 */
	public static int blackType = 0;
	int state;
	List dataList;
	
	private Button backButton;
	private Button sendButton;
	EditText messageInput;
	XListView listView;
	ChatAdapter adapter;
	private TextView shopNameView;
	int productId;
	int shopId;
	private String shopName;
	private BackgroundTask loadHistoryTask;
	private BackgroundTask sendMessageTask;
    LoadingDialog  loadingDialog;  
    Button blackButton;
    protected TaskManager chatTaskManager = new TaskManager();
    
	private TaskListener historyCallback = new ChatLoadListener(this);
	private TaskListener	sendCallback = new ChatSendListener(this);
	private AdapterView.OnItemClickListener itemClickListener =  new ChatItemClickListener(this);
	boolean loadingOlder=false;
	/**
	 * Same logic as onLoadMore: it uses the stampId of the last adapter item as the upper bound
	 * and sets loadingOlder before the task starts. Nothing in this class clears that flag.
	 */
	void loadOlderMessages(int position)
	{
		Stamp s = adapter.getMessage(adapter.getCount()-1);
		if ( s != null)
		{
			loadingOlder=true;
			loadHistory("0",s.stampId);
		}
	}
	
	
	
	/**
	 * begin goes under "lastTime" and end under "firstTime". If a previous load is still RUNNING,
	 * the request is dropped without notice.
	 */
	private void loadHistory(String begin,String end)
	{
		if (loadHistoryTask==null||loadHistoryTask.getStatus()!= AsyncTask.Status.RUNNING){
			loadHistoryTask = new ChatLoadTask(this);
			TaskParams params = new TaskParams();
			loadHistoryTask.setListener(historyCallback);
			params.putValue("lastTime", begin);
			params.putValue("firstTime", end);
			loadHistoryTask.execute(params);	
			chatTaskManager.registerObserver(loadHistoryTask);
		}
	}


	/**
	 * Positions are shifted by one, so position 1 maps to adapter item 0. Position 0, and any
	 * position past the adapter's count, give null.
	 */
	final Stamp getMessageItem(int position)
	{
		Object item;
		if(position-1 >= 0 && position-1 < adapter.getCount()){
			item = adapter.getMessage(position-1);
		}
		else
			item = null;
		return (Stamp)item;
	}
	
	/**
	 * Trimmed text of 1 to 120 characters is sent. Empty text is ignored silently, and longer text
	 * only shows a toast. Text is also dropped silently while an earlier send is still running.
	 */
	private void sendMessage()
	{
		String str = messageInput.getText().toString().trim();
		if (str.length()>0&&str.length()<=120){
			if (sendMessageTask==null||sendMessageTask.getStatus()!= AsyncTask.Status.RUNNING){
				sendMessageTask  =  new SendMessageTask(this);
				TaskParams params = new TaskParams();
				sendMessageTask.setListener(sendCallback);
				params.putValue("contString", str);
				sendMessageTask.execute(params);
				chatTaskManager.registerObserver(sendMessageTask);
			}	
		}
		if (str.length()>120)
		{
			Toast.makeText(this, "字数不能大于120个字", 1000).show();
		}
	}
	
    final void updateRefreshTime()
    {
    	listView.stopRefresh();
    	listView.stopLoadMore();
        listView.setRefreshTime(new Date().toLocaleString());
    }
    
	@Override
	public void onRefresh() {
		// Uses the stampId of the first message as the "lastTime" bound. With an empty list this
		// becomes the same "0","0" request that onCreate makes.
		if (adapter.messages.size() > 0){
			loadHistory(((Stamp)adapter.messages.get(0)).stampId, "0");
		}
		else
			loadHistory("0", "0");
			
	}

	@Override
	public void onLoadMore() {
		Stamp s = adapter.getMessage(adapter.getCount()-1);
		if ( s != null)
		{
			loadingOlder=true;
			loadHistory("0",s.stampId);
		}
	
	}
	
	public void initViews()
	{	  
		listView = (XListView)this.findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		backButton = (Button)this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		messageInput = (EditText)this.findViewById(R.id.et_sendmessage);
		sendButton = (Button)this.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		adapter = new ChatAdapter(this, new ArrayList<Stamp>());
		listView.setAdapter(adapter);
	listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);
		blackButton =  (Button)this.findViewById(R.id.black_btn);
		shopNameView =  (TextView)this.findViewById(R.id.shopname);
		shopNameView.setText(shopName);
		blackButton.setOnClickListener(this);
		blackButton.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_send:
				sendMessage();
				break;
			case R.id.black_btn:
				BlackListAction action = new BlackListAction(this, blackButton);
				TaskParams p = new TaskParams();
				p.putValue("sid", shopId);
				p.putValue("pid", productId);
				
				p.putValue("blak_type", blackType);
				action.execute(p);
				break;
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		// Missing extras default to state 1, pid 0 and sid 0. name may be null.
		state = getIntent().getIntExtra("state", 1);
		productId = getIntent().getIntExtra("pid", 0);
		shopId = getIntent().getIntExtra("sid", 0);
		shopName = getIntent().getStringExtra("name");
	    loadingDialog = new LoadingDialog(this, "加载中...");
		// initViews runs first, so the list and adapter exist before the first history load
		// starts.
		initViews();
		loadHistory("0","0");
	}

	
	

}
