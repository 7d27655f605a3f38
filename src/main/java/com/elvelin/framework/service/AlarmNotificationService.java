/*
 * Posts a notification for an alarm message each time the service is started with "title" and
 * "text" extras, and removes it when the service is destroyed. onCreate fetches the
 * NotificationManager that showNotification and cancelNotification later use. Every notice is
 * posted under the same id, so a new alarm replaces the one on screen instead of stacking. The
 * count field rises with each notice for the life of this service instance.
 */
package com.elvelin.framework.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import com.elvelin.framework.main.MainActivity;
import com.elvelin.vip.R;

/**
 * 闹钟提醒服务类
 */
public class AlarmNotificationService extends Service {

	private NotificationManager mNotificationManager;
 
	/**
	 * Number of notices posted by this instance; it starts at 0, so the first notice shows "1",
	 * and it starts over when the service is recreated.
	 */
	private int count;
	
	public AlarmNotificationService()
	{
		
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// A start without title or text posts nothing; a missing tabNum falls back to 2.
		if(intent!=null&&intent.hasExtra("title")&&intent.hasExtra("text")){
			showNotification(intent.getStringExtra("title"),
					intent.getStringExtra("text"),
					intent.getIntExtra("tabNum", 2));
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title,String text,int tab_num){
		count++;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

		mBuilder.setSmallIcon(R.drawable.stat_notify_chat);
		// Below API 21 the large logo and ticker text are set as well; from 21 on only the small
		// icon is used.
		if(android.os.Build.VERSION.SDK_INT<21){
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
			mBuilder.setTicker(title);
		}

		// Shows the running count, e.g. the third alarm since the service was created shows "3".
		mBuilder.setContentInfo(String.valueOf(count));
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);

		if(android.os.Build.VERSION.SDK_INT>=16)
			mBuilder.setPriority(Notification.PRIORITY_HIGH);

		// DEFAULT_ALL asks for the default sound, vibration and lights; auto-cancel removes the
		// notice once it is tapped.
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setAutoCancel(true);

		Intent mIntent = new Intent();
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings an
		// existing MainActivity forward and drops the activities above it.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tab number travels to MainActivity inside the tapped intent.
		mIntent.putExtra("tabNum", tab_num);
		mIntent.setClass(AlarmNotificationService.this, MainActivity.class);
		// PendingIntents match on the intent without its extras, so the alarm message type is used
		// as the request code to keep this one apart; FLAG_UPDATE_CURRENT swaps in this
		// tabNum.
		PendingIntent mPendingIntent = PendingIntent.getActivity(
				AlarmNotificationService.this, R.string.msg_type_alarm, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(mPendingIntent);
		// The same id is used by cancelNotification, so onDestroy removes exactly this notice.
		mNotificationManager.notify(R.string.msg_type_alarm, mBuilder.build());
	}
	
	@Override
	public void onDestroy() {
		cancelNotification();
		super.onDestroy();
	}

	private void cancelNotification() {
		mNotificationManager.cancel(R.string.msg_type_alarm);
	}
}
