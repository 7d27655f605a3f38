package com.elvelin.framework.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.elvelin.framework.util.LogUtils;

/**
 * Listens to the minute tick (ACTION_TIME_TICK, which only a registered receiver gets) while it
 * runs, and logs each tick.
 */
public class TimeTickService extends Service {
	private String tag = getClass().getSimpleName();

	private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log(tag, "time tick");
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(tickReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
