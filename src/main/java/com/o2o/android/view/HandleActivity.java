/*
 * Shows the main layout and schedules one CountdownTask on a Timer thread to run ten seconds after
 * onCreate; onDestroy cancels the timer, so a pending task cannot fire after the screen is gone.
 */
package com.o2o.android.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.o2o.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class HandleActivity extends HeaderActivity implements View.OnClickListener{	
   int pollCount = 100;
   private Timer timer = new Timer(); 
   TimerTask pollTask = new CountdownTask(this);
   Handler handler;
   @Override
   public void onClick(View arg0) {
   }
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.main);
      handler =new CountdownHandler(this);
      timer.schedule(pollTask, 10000);
   }

   @Override
   protected void onDestroy() {
      timer.cancel();
      super.onDestroy();
   }

}
