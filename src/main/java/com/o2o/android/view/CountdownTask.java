/*
 * TimerTask that lowers the activity's pollCount by one each second and posts each remaining value
 * to the activity's handler as a what-0 message with a "time" int.
 */
package com.o2o.android.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final HandleActivity activity;

    CountdownTask(HandleActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
          while(true){
                 Message message = new Message();
                 // pollCount is shared with the activity and is lowered before the check. A start
                 // of 3 posts 2, 1 and 0, then returns at -1, and a start of 0 posts nothing.
                 activity.pollCount--;
                 if(activity.pollCount < 0){
                	 return;
                 }
                  try {
                    // An interrupt only cuts this wait short; the loop carries on and the message
                    // is still sent.
                    Thread.sleep(1000);
                  } catch (InterruptedException e) {
                   e.printStackTrace();
                  }
                  Bundle b = new Bundle();// 存放数据
                  b.putInt("time", activity.pollCount);
                  message.setData(b);
                  message.what = 0;// 设置标志
              Log.d("TimerThread.java", "Thread:" + Thread.currentThread().getId());
                 activity.handler.sendMessage(message);// 发消息
          }
    }
}
