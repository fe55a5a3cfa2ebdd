/*
 * Shows a purchase dialog for a cycle zone subscription: a banner image, a description, a price
 * converted from hundredths with a currency sign, and Pay and Cancel buttons. onCreate first reads
 * the screen size in mGetWindow, then initView fills the views and sizes the window to that size
 * divided by 1.2. Pay builds a one-item order and starts CalberioPayment with the zone's app id
 * and secret swapped into PayEngine's static fields; Cancel ends the process.
 */
package com.calberio.pay.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calberio.pay.callback.CalbeRioCallBack;
import com.calberio.pay.control.CalberioPayment;
import com.calberio.pay.control.PayEngine;
import com.calberio.pay.entity.CycleZoneEntity;
import com.calberio.pay.entity.CalberioPayEntity;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.ResouceLoad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PayInfoDialog extends AlertDialog {

	private String desc;
	private String path;
	private String price;
	private Context context;
	private ImageView imgae;
	private TextView tv_desc;
	private TextView tv_price;
	private String currency;
	private Button btn_pay;
	private Button btn_cancel;
	private ImageLoader imageLoader;
	private CycleZoneEntity cycleZoneEntity;
	private TextView pay_info_dialog_currecy;
	private int currentWidth;
	private int currentHeight;

	public PayInfoDialog(Context context, String strChannelId,
			CycleZoneEntity cycleZoneEntity) {
		super(context);
		this.path = cycleZoneEntity.topicBanner;
		this.desc = cycleZoneEntity.topicPayDesc;
		// Stored as text and parsed back in initView; both the display and the order divide the
		// value by 100.
		this.price = String.valueOf(cycleZoneEntity.cyclePrice);
		this.context = context;
		this.currency = cycleZoneEntity.cycleCurrency;
		this.cycleZoneEntity = cycleZoneEntity;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResouceLoad.getLayoutResource(context, "pay_info_dialog"));
		// Must run before initView, which sizes the window from currentWidth and currentHeight;
		// both are 0 until this call.
		mGetWindow();
		initView();
	}

	private void initView() {
		tv_price = (TextView) findViewById(ResouceLoad.getIDResource(context,
				"pay_info_price"));

		// The price is in hundredths: a stored 600 displays as 6.0.
		tv_price.setText(String.valueOf(Double.parseDouble(price) / 100));

		tv_desc = (TextView) findViewById(ResouceLoad.getIDResource(context,
				"tv_pay_inif_desc"));
		tv_desc.setText(desc);
		imgae = (ImageView) findViewById(ResouceLoad.getIDResource(context,
				"pay_info_image"));
		btn_pay = (Button) findViewById(ResouceLoad.getIDResource(context,
				"btn_pay_info_pay"));

		pay_info_dialog_currecy = (TextView) findViewById(ResouceLoad
				.getIDResource(context, "pay_info_dialog_currecy"));

		// Only RMB and USD get a sign; any other code leaves the layout's default text.
		if (currency.equals("RMB")) {
			pay_info_dialog_currecy.setText("¥");
		} else if (currency.equals("USD")) {
			pay_info_dialog_currecy.setText("$");
		}

		// Enabling focus in touch mode lets requestFocus give Pay the initial focus even on a
		// touch screen. Switching it back off means a later tap clicks the button instead of only
		// focusing it.
		btn_pay.setFocusableInTouchMode(true);
		btn_pay.setFocusable(true);
		btn_pay.requestFocus();
		btn_pay.setFocusableInTouchMode(false);
		
		btn_cancel = (Button) findViewById(ResouceLoad.getIDResource(context,
				"btn_pay_info_cancel"));

		// Banner loading: a placeholder shows while loading and for an empty path, and the image
		// is cached in memory and on disc, stretched to the view and decoded as RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResouceLoad.getDrawableResource(context,
								"loading_figure_s"))
				.showImageForEmptyUri(
						ResouceLoad.getDrawableResource(context,
								"loading_figure_s")).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();

		imageLoader.displayImage(path, imgae, options);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel shows a toast on CalberioPayment.mActivity, then ends the process.
				Toast.makeText(
						CalberioPayment.mActivity,
						ResouceLoad.getStringResource(CalberioPayment.mActivity,
								"cycle_zone_game_exit"), Toast.LENGTH_SHORT)
						.show();
				dismiss();
				System.exit(0);

			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CalberioPayEntity payEntity = new CalberioPayEntity();

				payEntity.setiCount(1);

				// The order id is the current time in milliseconds, turned into text.
				payEntity.setStrCPOrderId(String.valueOf(System
						.currentTimeMillis()));

				payEntity.setStrGoodsId(cycleZoneEntity.cyclelajionid);
				// The price is sent as a decimal string in whole units: 600 becomes "6.0".
				payEntity.setStrPrice(String.valueOf(cycleZoneEntity.cyclePrice
						/ 100.0));

				// These static engine fields hold this zone's app id and secret for this pay, and get
				// the game's back when it answers.
				final String gameAppId = PayEngine.strAppId, gameAppKey = PayEngine.strAppKey;
				PayEngine.strAppId = cycleZoneEntity.cycleAppid;

				PayEngine.strAppKey = cycleZoneEntity.cycleSecret;

				CalberioPayment.getInstance().startPay(CalberioPayment.mActivity,
						payEntity, new CalbeRioCallBack<PayResult>() {

							@Override
							public void onCalberioCallBack(int errcode,
									PayResult result) {
								// Restored before the result is checked, so both success and
								// failure hand the game's own id and secret back to PayEngine.
								PayEngine.strAppId = gameAppId;
								PayEngine.strAppKey = gameAppKey;
								if (errcode == 0) {
									// Only success closes the dialog; on failure it stays open, so
									// the user can pay again or cancel.
									PayInfoDialog.this.dismiss();
									LogUtil.d("包月支付支付成功！");
									LogUtil.d("包月支付支付成功！");
									LogUtil.d("包月支付支付成功！");
									LogUtil.d("包月支付支付成功！");
								} else {
									LogUtil.d("包月支付支付失败！");
									LogUtil.d("包月支付支付失败！");
									LogUtil.d("包月支付支付失败！");
									LogUtil.d("包月支付支付失败！");
								}
							}
						});

			}
		});

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window takes 1/1.2 of each screen side, centred: a 1920x1080 display gives 1600x900.
		lp.width = (int) (currentWidth / 1.2f);
		lp.height = (int) (currentHeight / 1.2f);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Gives the Pay button focus again with the same touch-mode toggle as initView; it does
	 * nothing before onCreate has found the button.
	 */
	public void setFocus() {
		if (btn_pay != null) {
			btn_pay.setFocusableInTouchMode(true);
			btn_pay.setFocusable(true);
			btn_pay.requestFocus();
			btn_pay.setFocusableInTouchMode(false);
		}
	}

	/**
	 * NewApi is suppressed because Display.getSize needs API level 13.
	 */
	@SuppressLint("NewApi")
	public void mGetWindow() {
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		// Parses the "Point(x, y)" text form of the display size
		String s = point.toString();
		String w = s.split(",")[0];
		String h = s.split(",")[1];
		// Point's text form reads "Point(1920, 1080)". Splitting on the comma gives "Point(1920"
		// and " 1080)". substring(6) drops "Point(" to leave 1920, and substring(1, length-1)
		// trims the space and the closing bracket to leave 1080.
		currentWidth = Integer.parseInt(w.substring(6, w.length()));
		currentHeight = Integer.parseInt(h.substring(1, h.length() - 1));
	}
}
