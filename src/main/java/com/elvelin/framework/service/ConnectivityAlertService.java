/*
 * Shows a system-overlay dialog telling the user the network is unavailable, with a retry and an
 * exit button. onCreate builds the dialog once; each start calls showDialog, which first asks
 * SystemUtil whether the alert is needed and stops the service at once if not. Retry waits half a
 * second, then checks the network; on success it starts CheckConnectivityService and stops this
 * service, whose onDestroy dismisses the dialog. Exit or Back stops the service and exits the
 * whole app through AppManager.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.AppManager;
import com.elvelin.vip.R;

/**
 * 网络连接提醒的服务类
 */
public class ConnectivityAlertService extends Service {

	private AlertDialog dialog;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per service instance, so later start commands reuse this dialog instead of
		// creating more.
		dialog = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert).create();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		showDialog();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void showDialog()
	{
		if(!SystemUtil.shouldShowConnectivityAlert()){
			stopSelf();
			return;
		}
		
		// Not cancelable, so outside touches do nothing; Back is handled by the key listener below
		// instead.
		dialog.setCancelable(false);
		final View dialogView = LayoutInflater.from(ConnectivityAlertService.this).inflate(R.layout.dialog_connectivity, null);
		
		dialogView.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Swaps the button row for a progress bar while the check is pending.
				dialogView.findViewById(R.id.retry_layout).setVisibility(View.INVISIBLE);
				dialogView.findViewById(R.id.retry_progressbar).setVisibility(View.VISIBLE);
				
				// Created inside the click callback on the main thread, so the no-argument Handler
				// posts back to that thread and handleMessage may touch the views.
				Handler mHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						dialogView.findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
						dialogView.findViewById(R.id.retry_progressbar).setVisibility(View.INVISIBLE);
						// If the network is still down, the dialog stays up with the buttons
						// restored, ready for another retry.
						if(SystemUtil.isNetworkAvailable()){
							startService(new Intent(ConnectivityAlertService.this,CheckConnectivityService.class));
							ConnectivityAlertService.this.stopSelf();
						}
					}
				};
				// The 500 ms delay keeps the progress bar visible briefly before the network check
				// runs.
				mHandler.sendEmptyMessageDelayed(0, 500);
			}
		});
		dialogView.findViewById(R.id.retry_exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stop();
			}
		});
		dialog.setView(dialogView);
		// An overlay window lets a dialog appear from a service without an activity window; it
		// needs the system alert window permission. From API 26 only TYPE_APPLICATION_OVERLAY is allowed.
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_UP makes one Back press call stop once instead of twice
				// for down and up.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
					stop();
				}
				return false;
			}
		});
		dialog.show();
	}
	
	private void stop(){
		stopSelf();
		// The service is stopped first, then the whole app is exited.
		AppManager.getInstance().exit();
	}
	
	@Override
	public void onDestroy() 
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

}
