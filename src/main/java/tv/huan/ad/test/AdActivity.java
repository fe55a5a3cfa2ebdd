/*
 * Collects client brand, model, device number and ad slot name from a form. On submit it
 * initialises the ad SDK singleton with them and asks that singleton for an ad view for the slot.
 * The returned view is added to the ad container, and clicks on the container are forwarded to the
 * view. A static helper reports whether the active network is connected and logs the current wifi
 * connection details.
 */
package tv.huan.ad.test;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import tv.huan.ad.sdk.AlnoLin;
import tv.huan.ad.view.AdView;
import tv.huan.ad.view.ViewListener;
import tv.huan.huanadsdk.R;

public class AdActivity extends Activity implements View.OnClickListener {
	private EditText mBrandEdie;
	private EditText mModleEdit;
	private EditText mDnumEdit;
	private EditText mLid;
	private RelativeLayout ad;
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.param);
		ad=(RelativeLayout) findViewById(R.id.ad);
		mBrandEdie = (EditText) findViewById(R.id.brand);
		mModleEdit = (EditText) findViewById(R.id.model);
		mDnumEdit = (EditText) findViewById(R.id.dnum);
		mLid = (EditText) findViewById(R.id.lid);

		Button mConfigBtn = (Button) findViewById(R.id.submit);
		mConfigBtn.setOnClickListener(this);
		mConfigBtn.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Brand, model and slot name are checked in that order, and only the first empty one is
		// reported; the device number may be left empty.
		if (TextUtils.isEmpty(mBrandEdie.getText())) {
			Toast.makeText(this, "请填写客户端品牌", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mModleEdit.getText())) {
			Toast.makeText(this, "请填写客户端型号", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mLid.getText())) {
			Toast.makeText(this, "请填写广告位名称", Toast.LENGTH_LONG).show();
		} else {

			// A failure here is only printed, so the ad view is still requested afterwards.
			try {
				AlnoLin.getInstance().init(mBrandEdie.getText().toString(),
						mModleEdit.getText().toString(),
						mDnumEdit.getText().toString(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			adView=AlnoLin.getInstance().getAddView(mLid.getText().toString(),
					"tv.huan.huanadsdk", this, new ViewListener() {
						
						@Override
						public void onLoadStart() {
							
						}
						
						@Override
						public void onLoadSuccess() {
							Log.e("tag", "huai ");
						}
						
						@Override
						public void onLoadFailure() {
							
						}
					});
			// Each valid submit adds another ad view to the container, and the field then refers
			// to the newest one.
			ad.addView(adView);
			ad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adView.onClick();
				}
			});
			

		}

	}

	/**
	 * 检测网络是否连接（并输出wifi信息）
	 */
	public static boolean isWifi(Context context) {
		boolean mWifi = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// Returns false when there is no active network or background data is turned off;
		// otherwise the result is whether the active network is connected or connecting, whatever
		// its type.
		if (info != null && mConnectivity.getBackgroundDataSetting()) {
			info.getType();
			WifiManager wifi = null;
			WifiInfo wifiinfo;
			wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wifiinfo = wifi.getConnectionInfo();
			Log.d("wifiInfo", String.valueOf(wifiinfo.getMacAddress()));
			Log.d("wifiInfo", wifiinfo.toString());
			Log.d("SSID", String.valueOf(wifiinfo.getSSID()));
			mWifi = info.isConnectedOrConnecting();
		}
		return mWifi;
	}
}
