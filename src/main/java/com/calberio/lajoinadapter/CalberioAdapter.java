/*
 * Starts CalberioAdapterService with an explicit intent that carries an "installType" extra and,
 * in the longer overloads, a "brand" extra. Only the callback overload also gives a listener to
 * the service, through a static setter. release sets the service's static cancelUpdate flag and
 * then stops the service. The connection object only logs connect and disconnect events.
 */
package com.calberio.lajoinadapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class CalberioAdapter {
	/**
	 * Starts the service with the install type and brand, then hands the callback to the service.
	 */
	public static void init(Context context, int installType, String brand,
			DownloadCallback callback) {
		/**
		 * 使用Explicit Intent启动Service
		 */
		Intent serviceIntent = new Intent(context, CalberioAdapterService.class);
		serviceIntent.putExtra("installType", installType);
		serviceIntent.putExtra("brand", brand);
		context.startService(serviceIntent);
		// A null callback is still passed to setListener; the log below only records which case
		// happened.
		CalberioAdapterService.setListener(callback);

		if(callback == null) {
			Log.e("aaaa", "callback is null");
		} else {
			Log.e("aaaa", "callback is not null");
		}
	}
	
	public static void init(Context context, int installType, String brand) {
		/**
		 * 使用Explicit Intent启动Service
		 */
		Intent serviceIntent = new Intent(context, CalberioAdapterService.class);
		serviceIntent.putExtra("installType", installType);
		serviceIntent.putExtra("brand", brand);
		context.startService(serviceIntent);
	}
	
	public static void init(Context context, int installType) {
		/**
		 * 使用Explicit Intent启动Service
		 */
		Intent serviceIntent = new Intent(context, CalberioAdapterService.class);
		serviceIntent.putExtra("installType", installType);
		context.startService(serviceIntent);
	}
	
	public static void init(Context context) {
		/**
		 * 使用Explicit Intent启动Service
		 */
		Intent serviceIntent = new Intent(context, CalberioAdapterService.class);
		// The context-only overload always sends installType 3 and never sends a brand extra.
		serviceIntent.putExtra("installType", 3);
		context.startService(serviceIntent);
	}
	
	
	public static ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("CalberioAdapter", "Activity ->Connected the Service");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("CalberioAdapter", "Activity ->Disconnected the Service");
		}
	};



	public static void release(Context context) {
		Intent serviceIntent = new Intent(context, CalberioAdapterService.class);
		// The static flag is set before stopService, so it is already true by the time the service
		// is told to stop.
		CalberioAdapterService.cancelUpdate = true;
		if (serviceIntent != null) {
			Log.i("ddp", "release---->stopService");
			context.stopService(serviceIntent);
		}
	}

}
