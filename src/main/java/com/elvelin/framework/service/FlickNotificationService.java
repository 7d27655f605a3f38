/*
 * Posts a notification for a flick message each time the service is started with "title" and
 * "text" extras, and removes it when the service is destroyed. onCreate fetches the
 * NotificationManager that later calls use. All notices share one id, so a new one replaces the
 * previous, while the count field shown as content info keeps rising for the life of the instance.
 * A tap opens MainActivity with a "flick" flag and the sender's platform.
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
 * 闪送提醒服务类
 *
 */
@SuppressWarnings("deprecation")
public class FlickNotificationService extends Service {

	private NotificationManager mNotificationManager;
 
	/**
	 * Notices posted by this instance; the first shows "1", and the count starts over when the
	 * service is recreated.
	 */
	private int count;
	
	public FlickNotificationService()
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
		// The "platform" extra is optional; when absent, getStringExtra gives null and that null
		// is forwarded to MainActivity.
		if(intent!=null&&intent.hasExtra("title")&&intent.hasExtra("text")){
			showNotification(intent.getStringExtra("title"),
					intent.getStringExtra("text"),
					intent.getStringExtra("platform"));
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title,String text,String platform){
		count++;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

		mBuilder.setSmallIcon(R.drawable.stat_notify_chat);
		// Below API 21 the large logo and ticker text are set too; from 21 on only the small icon
		// is used.
		if(android.os.Build.VERSION.SDK_INT<21){
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
			mBuilder.setTicker(title);
		}

		mBuilder.setContentInfo(String.valueOf(count));
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);
		
		if(android.os.Build.VERSION.SDK_INT>=16)
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setAutoCancel(true);

		Intent mIntent = new Intent();
		// NEW_TASK is required to start an activity from a service; CLEAR_TOP brings an existing
		// MainActivity forward.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtra("flick", true);
		mIntent.putExtra("platform", platform);
		mIntent.setClass(FlickNotificationService.this, MainActivity.class);
		// Extras do not make PendingIntents distinct, so with request code 0 and
		// FLAG_UPDATE_CURRENT the flick and platform extras of a matching existing PendingIntent
		// are overwritten and a tap always carries the latest platform.
		PendingIntent mPendingIntent = PendingIntent.getActivity(
				FlickNotificationService.this, 0, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(mPendingIntent);
		// cancelNotification uses this same id, so onDestroy removes this notice.
		mNotificationManager.notify(R.string.msg_type_flick, mBuilder.build());
	}
	
	@Override
	public void onDestroy() {
		cancelNotification();
		super.onDestroy();
	}

	private void cancelNotification() {
		mNotificationManager.cancel(R.string.msg_type_flick);
	}
}
