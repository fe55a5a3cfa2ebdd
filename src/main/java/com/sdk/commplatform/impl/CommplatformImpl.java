/*
 * Implements CommplatformInterface by passing each call to a PaymentServiceBridge that is created
 * lazily. The first call while no bridge exists runs Framework.getInstance().init with a Context.
 * Only if that init succeeds is the bridge created and the request forwarded. Later calls go
 * straight to the existing bridge. The int a method returns only tells whether the request was
 * dispatched. The real outcome arrives later through the CallbackListener, with -1 when Framework
 * init fails and -11 when authPermission finds no platform context.
 */
package com.sdk.commplatform.impl;

import android.content.Context;

import com.odin.framework.foundation.Framework;
import com.odin.framework.foundation.Framework.OnInitListener;
import com.odin.framework.plugable.Logger;
import com.odin.framework.utils.StringUtil;
import com.odin.plugable.api.AbilityServiceFactory;
import com.sdk.commplatform.CommplatformInterface;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.AuthResult;
import com.sdk.commplatform.entry.CyclePayment;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.impl.odin.PaymentServiceBridge;
import com.sdk.commplatform.listener.CallbackListener;

public class CommplatformImpl implements CommplatformInterface {

	private static String TAG = CommplatformImpl.class.getSimpleName();

	/**
	 * Null until a Framework init succeeds in Init or in one of the request methods, and assigned
	 * inside the init callback. The getters return null until it exists.
	 */
	private PaymentServiceBridge paymentServiceBridge;

	public CommplatformImpl() {

	}

	@Override
	public void Init(final int nFlag, final AppInfo ndAppInfo, final CallbackListener<Integer> callback) {
		// Without a callback, Init only logs and returns, so neither Framework init nor bridge
		// creation happens on this path.
		if (null == callback) {
			Logger.w(TAG, "Init,no callback");
		} else {
			Logger.d(TAG, "start init odin.");
			// ndAppInfo must be non-null, since its Context is used before the listener is called.
			Framework.getInstance().init(ndAppInfo.getCtx(),
					new OnInitListener() {

						@Override
						public void onInit(boolean idInit) {
							if (!idInit) {
								Logger.w(TAG, "ODIN Framework init failed.");
								// On init failure the caller gets code -1 with null data, and the
								// bridge stays null, so the next request tries init again.
								callback.callback(-1, null);
							} else {
								paymentServiceBridge = new PaymentServiceBridge();
								paymentServiceBridge.Init(nFlag, ndAppInfo,
										callback);
							}
						}
					});
		}
	}

	@Override
	public int uniPayExt(final Payment buyInfo, final Context ctx,
			final CallbackListener<PayResult> payListener) {
		// A pay call without a prior Init first initialises Framework with the caller's ctx. The
		// bridge is then created without running its Init, and uniPayExt is called on it directly.
		if (null == paymentServiceBridge) {
			Framework.getInstance().init(ctx, new OnInitListener() {
				@Override
				public void onInit(boolean idInit) {
					if (!idInit) {
						Logger.w(TAG, "ODIN Framework init failed.");
						payListener.callback(-1, null);
					} else {
						paymentServiceBridge = new PaymentServiceBridge();
						paymentServiceBridge
								.uniPayExt(buyInfo, ctx, payListener);
					}
				}
			});
		} else {
			paymentServiceBridge.uniPayExt(buyInfo, ctx, payListener);
		}
		// 0 is returned even when init is still pending or later fails. Callers must wait for
		// payListener to learn the outcome.
		return 0;
	}

	@Override
	public int subsPay(final CyclePayment cyclePayment, final Context ctx,
			final CallbackListener<PayResult> payListener) {
		// Follows the same lazy-init pattern as uniPayExt, forwarding subsPay once a bridge
		// exists.
		if (null == paymentServiceBridge) {
			Framework.getInstance().init(ctx, new OnInitListener() {
				@Override
				public void onInit(boolean isInit) {
					if (!isInit) {
						Logger.w(TAG, "ODIN Framework init failed.");
						payListener.callback(-1, null);
					} else {
						paymentServiceBridge = new PaymentServiceBridge();

						paymentServiceBridge.subsPay(cyclePayment, ctx,
								payListener);
					}
				}
			});
		} else {
			paymentServiceBridge.subsPay(cyclePayment, ctx, payListener);
		}
		return 0;
	}

	@Override
	public int cancelCyclePay(final String tradeNo, final Context ctx,
			final CallbackListener<PayResult> payListener) {
		if (null == paymentServiceBridge) {
			Framework.getInstance().init(ctx, new OnInitListener() {
				@Override
				public void onInit(boolean isInit) {
					if (!isInit) {
						Logger.w(TAG, "ODIN Framework init failed.");
						payListener.callback(-1, null);
					} else {
						paymentServiceBridge = new PaymentServiceBridge();

						paymentServiceBridge.cancelCyclePay(tradeNo, ctx,
								payListener);
					}
				}
			});
		} else {
			paymentServiceBridge.cancelCyclePay(tradeNo, ctx, payListener);
		}
		return 0;
	}

	@Override
	public int queryPayment(final QueryPayment queryPayment, final Context ctx,
			final CallbackListener<PaymentState> paymentListener) {
		// Follows the same lazy-init pattern, but reports through a PaymentState listener instead
		// of PayResult.
		if (null == paymentServiceBridge) {
			Framework.getInstance().init(ctx, new OnInitListener() {

				@Override
				public void onInit(boolean isInit) {
					if (!isInit) {
						Logger.w(TAG, "ODIN Framework init failed.");
						paymentListener.callback(-1, null);
					} else {
						paymentServiceBridge = new PaymentServiceBridge();

						paymentServiceBridge.queryPayment(queryPayment, ctx,
								paymentListener);
					}
				}
			});
		} else {
			paymentServiceBridge.queryPayment(queryPayment, ctx, paymentListener);
		}
		return 0;
	}

	@Override
	public int authPermission(final String productId,
			final String productType,
			final CallbackListener<AuthResult> authListener) {
		// There is no Context parameter, so lazy init has to use the platform service's context.
		// If none is available, the listener gets -11 and the method also returns -11 right away,
		// before any async work.
		if (null == paymentServiceBridge) {
			try {

				if (AbilityServiceFactory.getInstance().getPlatformService()
						.getContext() == null) {
					authListener.callback(-11, null);
					return -11;
				}
			} catch (java.lang.NoClassDefFoundError e) {
				authListener.callback(-11, null);
				return -11;
			}
			// The context is fetched again here, after the null check above, and handed to
			// Framework init.
			Framework.getInstance().init(
					AbilityServiceFactory.getInstance().getPlatformService()
							.getContext(), new OnInitListener() {

						@Override
						public void onInit(boolean isInit) {
							if (!isInit) {
								Logger.w(TAG, "ODIN Framework init failed.");
								authListener.callback(-1, null);
							} else {
								paymentServiceBridge = new PaymentServiceBridge();
								paymentServiceBridge.authPermission(
										productId, productType, authListener);
							}
						}
					});
		} else {
			paymentServiceBridge.authPermission(productId, productType,
					authListener);
		}
		return 0;
	}

	@Override
	public int authPermission(final String productId,
			final String productType, final String contentId,
			final CallbackListener<AuthResult> authListener) {
		// Same checks and codes as the two-argument overload, with contentId passed on to the
		// bridge.
		if (null == paymentServiceBridge) {
			try {
				if (AbilityServiceFactory.getInstance().getPlatformService()
						.getContext() == null) {
					authListener.callback(-11, null);
					return -11;
				}
			} catch (java.lang.NoClassDefFoundError e) {
				authListener.callback(-11, null);
				return -11;
			}
			Framework.getInstance().init(
					AbilityServiceFactory.getInstance().getPlatformService()
							.getContext(), new OnInitListener() {
						@Override
						public void onInit(boolean isInit) {
							if (!isInit) {
								Logger.w(TAG, "ODIN Framework init failed.");
								authListener.callback(-1, null);
							} else {
								paymentServiceBridge = new PaymentServiceBridge();
								paymentServiceBridge.authPermission(
										productId, productType, contentId,
										authListener);
							}
						}
					});
		} else {
			paymentServiceBridge.authPermission(productId, productType,
					contentId, authListener);
		}
		return 0;
	}

	@Override
	public String getSDKVersion() {
		// Returns the bridge's version only when it is non-empty, so an empty string comes back as
		// null.
		if (paymentServiceBridge != null
				&& !StringUtil.isEmpty(paymentServiceBridge.getSDKVersion())) {
			return paymentServiceBridge.getSDKVersion();
		}

		return null;
	}

	@Override
	public String getLoginUin() {
		if (paymentServiceBridge != null
				&& !StringUtil.isEmpty(paymentServiceBridge.getLoginUin())) {
			return paymentServiceBridge.getLoginUin();
		}
		return null;
	}

	@Override
	public void destroy() {
		// Without a bridge, destroy only logs. It does not clear paymentServiceBridge after
		// destroying it.
		if (null == paymentServiceBridge) {
			Logger.w(TAG, "destroy, no service bridge, please init first.");
		} else {
			paymentServiceBridge.destroy();
		}
	}

}
