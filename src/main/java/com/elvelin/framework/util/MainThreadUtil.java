/*
 * Runs a Runnable after 16 ms through one shared Handler: postDelayed wraps it in a message tagged
 * 1000, and MainHandler unwraps and runs it.
 */
package com.elvelin.framework.util;

import android.os.Handler;
import android.os.Message;

/***
 * 封装对主线程处理的post的方法
 */

public abstract class MainThreadUtil {
	/**
	 * Handler's no-argument constructor binds it to the Looper of the thread that initializes this
	 * class.
	 */
	public static final Handler handler = new MainHandler();
	public static class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1000){
				if(msg.obj != null){
					Runnable r = (Runnable) msg.obj;
					r.run();
				}
			}
		}
	}

	public static void postDelayed(Runnable r){
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = r;
		handler.sendMessageDelayed(msg, 16);
	}
}
