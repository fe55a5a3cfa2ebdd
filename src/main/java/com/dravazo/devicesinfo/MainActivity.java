/*
 * Shows a layout and logs the device's identity details at startup. It takes a Device from the
 * DeviceFactory singleton. When one exists, it initialises the device with this activity and reads
 * its fields synchronously. It then fetches the device code on a worker thread, which passes the
 * result back through the handler so the toast runs on the main thread. When no Device is
 * available, it reads the first row of a content provider table with the same fields. The
 * deviceCode field is the only state shared between the worker thread and the handler.
 */
package com.dravazo.devicesinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dravazo.devicesinfo.devices.Device;
import com.dravazo.devicesinfo.devices.DeviceFactory;
import com.calberio.texastv.R;

import java.util.Locale;

public class MainActivity extends Activity {
	
	protected static final String TAG = "MainActivity";
	private Device device;
	private String deviceCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bfqrcode);

		// The factory may return null; the else branch below handles that case by reading the
		// content provider instead.
		device = DeviceFactory.getInstance().getDevice();

		if (device != null) {
			// Calls the getters before and after initDeviceInfo, logging the hardware version each
			// time, then asks the factory again; that reassignment means everything below uses
			// whatever the factory returns now.
			test(device);
			Log.i("test", "1 deviceversion--" + device.getHardwareVersion());
			device.initDeviceInfo(this);
			test(device);
			Log.i("test", "2 deviceversion--" + device.getHardwareVersion());

			device = DeviceFactory.getInstance().getDevice();
			test(device);
			Log.i("test", "3 deviceversion--" + device.getHardwareVersion());
		}

		String language = Locale.getDefault().getLanguage();
		Log.i(TAG, "language--------------------->" + language);
		
		String country = Locale.getDefault().getCountry();
		Log.i(TAG, "country--------------------->" + country);

		if(device !=null){
			// initDeviceInfo runs again here, before the getters, so the values logged below come
			// from an initialised device.
			device.initDeviceInfo(this);
			device.getSN();
			
			String sn = device.getSN();
	        String model = device.getModel();
			String mac = device.getMac();
			String softwareVersion = device.getSoftwareVersion();
			int versionCode = device.getVersionCode();
			String deviceName = device.getDeviceName();
			String androidId = device.getAndroidId(this);
			String hardwareVersion = device.getHardwareVersion();
			String wlanMac = device.getWlanMac();
			
			// Returns at once; deviceCode is filled in later on a worker thread, so it is not part
			// of the log line below.
			getDeviceCode(device);  //异步接口
			
			Log.i(TAG, "------------------->mac : "+ mac+ ", sn : " + sn +",model: " + model + " , softwareVersion : "+ softwareVersion + ", versionCode: "  + versionCode +
					", deviceName: "  + deviceName + ", androidId : " + androidId + " , hardwareVersion : " +hardwareVersion + " , wlanMac : " + wlanMac);
		}else{
			// 通过deviceInfo内容提供者读取设备信息
			Cursor cursor =null;
			try {
				// Queries the provider's device-info table with no projection, selection or sort
				// order, so all columns of all rows come back.
				cursor = getContentResolver().query(Uri.parse("content://DravaZoAuthoritiesDataProvider/TABLE_DEVICE_INFO"), null, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// Only the first row is read, and its values go only to the log; the local
						// deviceCode here shadows the field, so the toast never sees it.
						cursor.moveToFirst();
						//查询设备名称
						String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
						Log.d(TAG,"---deviceName:"+deviceName);
						//查询硬件版本号
						String hardwareVersion = cursor.getString(cursor.getColumnIndex("hardwareVersion"));
						Log.d(TAG,"---hardwareVersion:"+hardwareVersion);
						//查询软件版本号
						String softwareVersion = cursor.getString(cursor.getColumnIndex("softwareVersion"));
						Log.d(TAG,"---softwareVersion:"+softwareVersion);
						//查询wlanMac
						String wlanMac = cursor.getString(cursor.getColumnIndex("wlanMac"));
						Log.d(TAG,"---wlanMac:"+wlanMac);
						//查询mac
						String mac = cursor.getString(cursor.getColumnIndex("mac"));
						Log.d(TAG,"---mac:"+mac);
						//查询SN
						String sn = cursor.getString(cursor.getColumnIndex("sn"));
						Log.d(TAG,"---sn:"+sn);
						//查询型号
						String model = cursor.getString(cursor.getColumnIndex("model"));
						Log.d(TAG,"---model:"+model);
						//查询androidId
						String androidId = cursor.getString(cursor.getColumnIndex("androidId"));
						Log.d(TAG,"--androidId:"+androidId);
						//查询版本号
						String versionCode = cursor.getString(cursor.getColumnIndex("versionCode"));
						Log.d(TAG,"---versionCode:"+versionCode);
						//查询deviceCode
						String deviceCode = cursor.getString(cursor.getColumnIndex("deviceCode"));
						Log.d(TAG,"--deviceCode:"+deviceCode);
					}
				}
			} catch (Exception e) {
				// Any failure in the query or a column lookup is logged and swallowed, so the
				// activity still starts.
				Log.i(TAG,"Get deviceInfo error !");
			} finally {
				//关闭cursor，很重要
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Logs key codes on release only, then passes every event on unchanged so normal key
		// handling still happens.
		if(event.getAction()  == KeyEvent.ACTION_UP){
			Log.i("test", "event keycode=" + event.getKeyCode());
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Calls several getters and discards the results; onCreate uses it around initDeviceInfo and
	 * after fetching the device again.
	 */
	private void test(Device device) {
		device.getMac();
		device.getSN();
		device.getModel();
		device.getAndroidId(this);
		device.getWlanMac();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so messages sent by
	 * the worker in getDeviceCode are handled there, where showing a Toast is allowed.
	 */
	private Handler handler = new Handler(){

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1000 is the only message sent, and it is posted only after deviceCode has been
			// assigned.
			case 1000:
				Log.i("DeviceInfo", "-----"+deviceCode);
				Toast.makeText(MainActivity.this, "deviceCode: "+deviceCode, 1000).show();
				break;
			default:
				break;
			}
		}};
	
	protected void getDeviceCode(final Device device) {
		new Thread(){
			@Override
			public void run() {
				try {
					// If getDeviceCode throws, no message is sent and no toast appears; the field
					// keeps its previous value.
					deviceCode = device.getDeviceCode();
					handler.sendEmptyMessage(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.start();
	}

}
