/*
 * Runs as a short-lived background service that fetches new notices and shows one as a system
 * notification. On each creation it first re-arms a one-shot alarm to start itself again in 60
 * minutes, then starts a NoticeLoadTask that fills the shared notices list. NoticeCallback then
 * records the newest date, calls showLatestNotice and stops the service. Sound and vibration
 * follow the app's stored preferences.
 */
package com.o2o.android.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskListener;
import com.o2o.android.mod.NoticeMod;
import com.o2o.android.view.MeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class Notice extends Service {
	private NotificationManager notificationManager;
	List<NoticeMod> notices;
	private BackgroundTask loadTask;
	private TaskListener callback = new NoticeCallback(this);
	
	/**
	 * Builds the same PendingIntent, with request code 0 and the same target, each time. That way
	 * cancel removes an alarm set earlier before the new one is set, and at most one pending start
	 * of this service exists. RTC_WAKEUP wakes the device at the wall-clock time 60 minutes from
	 * now.
	 */
	public static void scheduleAlarm(Context ctx) {
    	Intent spIntent = new Intent(ctx, Notice.class);
    	PendingIntent spending = PendingIntent.getService(ctx, 0, spIntent, 0);
    	int interval = 60; // set alarm clock time interval
    		
    	Calendar cal = new GregorianCalendar();
    	cal.add(Calendar.MINUTE, interval);
    	AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
    	am.cancel(spending);
    	am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), spending); 
    }
    
	/**
	 * Matches the PendingIntent built in scheduleAlarm, which lets this call break the hourly
	 * chain.
	 */
	public static void cancelAlarm(Context ctx) {
    	Intent spIntent = new Intent(ctx, Notice.class);
    	PendingIntent spending = PendingIntent.getService(ctx, 0, spIntent, 0);
    	AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
    	am.cancel(spending);
    }
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Scheduling before loading keeps the hourly chain going even when this load fails.
		scheduleAlarm(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notices = new ArrayList<NoticeMod>();
		startLoadTask();
	}
	
	/**
	 * Skips the start while an earlier load is still running, so two tasks started from here never
	 * write notices at the same time.
	 */
	private void startLoadTask() {
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
			return;

		loadTask = new NoticeLoadTask(this);
		loadTask.setListener(callback);
		loadTask.execute();
	}
	
	private void showNotification(PendingIntent showNotices,
			int notificationId, int icon, String ticker, String title, 
			String content) {
		Notification n = new Notification.Builder(this).setSmallIcon(icon).setTicker(ticker).setWhen(System.currentTimeMillis())
				.setContentTitle(title).setContentText(content).setContentIntent(showNotices).build();
		// The notification is dismissed when it is tapped.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.ledARGB = 0xff84e4fa;
		// get ring sound URI from preferences
		String uri = MiniApplication.preferences
			.getString("RingtonePreference", null);

		// With no ringtone stored, the default sound plays; otherwise the stored URI is used.
		if (null == uri) {
			n.defaults |= Notification.DEFAULT_SOUND;
		} else {
			n.sound = Uri.parse(uri);
		}

		if (MiniApplication.preferences
				.getBoolean("notifications", false)) {
			n.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// Posting again with the same id replaces the earlier notification. showLatestNotice
		// always passes 0, so only one notice notification is visible at a time.
		notificationManager.notify(notificationId, n);
	}
	
	final void showLatestNotice() {
		String show = MiniApplication.preferences.getString("ListPreference",
				null);
		
		if (show != null && show.equals("1")) {
		}

		// This is called only when the list is non-empty, because NoticeCallback checks that
		// first. It shows the first notice in API order, which is not necessarily the one with the
		// highest date.
		NoticeMod t = notices.get(0);
		String message;

		// Empty content falls back to a generic string resource for the title.
		if (t.content.equals("")) {
			message = getString(R.string.notice_new);
		} else {
			message = t.content;
		}
		
		int icon = R.drawable.xk;
		PendingIntent pending = PendingIntent.getActivity(this, 0,
				MeActivity.noticeIntent(this),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The ticker comes from the notice content, the title from the chosen message, and the
		// body holds the creation date formatted after a time label.
		showNotification(pending, 0, icon, StringUtils.tickerText(t.content), message,
				"通知时间：" + StringUtils.formatDate(t.creationDate + ""));
	}
}
