/*
 * Routes every payment request from the engine to one of a fixed set of channel objects, chosen by
 * a string channel id. A single shared instance from getInstance builds all channels once and
 * keeps the most recent non-null Activity, which it hands to channel init and to the operator user
 * lookup. Each request method finds its channel with getPayChannel. An unknown id is answered at
 * once through the given callback with an error status: 6 for pay, cycle pay and auth, and 3 for
 * user info and order query. Otherwise the call is forwarded, in most methods while holding the
 * channel's monitor.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Context;

import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.control.PayEngine;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.OperatorUserInfoReuslt;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PayChannelMan {

	/**
	 * Holds one instance per supported channel and is filled only in the constructor.
	 * getPayChannel scans it in insertion order and returns the first match, so a second entry
	 * with the same id would never be reached.
	 */
	private final List<PayChannelGeneral> mListPayChannels = new ArrayList<PayChannelGeneral>();

	/**
	 * Channel ids are matched against PayChannelGeneral.strPayChannelId by exact string equality;
	 * channel constructors assign one of these, as PayChannelQrPay and PayChannelShengJian do.
	 */
	public static final String PAY_CHANNEL_ID_HUAWEIWO = "1001";
	public static final String PAY_CHANNEL_ID_MI = "1002";
	public static final String PAY_CHANNEL_ID_DOMY = "1004";
	public static final String PAY_CHANNEL_ID_COOCA = "1006";
	public static final String PAY_CHANNEL_ID_TONGFANG = "1007";
	public static final String PAY_CHANNEL_ID_ALIPAY = "1009";
	public static final String PAY_CHANNEL_ID_JSMOBILE = "1010";
	//海信
	public static final String PAY_CHANNEL_ID_HISENSE = "1015";
	public static final String PAY_CHANNEL_ID_YSTEN = "1005";
	//聚世
	public static final String PAY_CHANNEL_ID_JUSHI = "1013";
	//SELNOLIX
	public static final String PAY_CHANNEL_ID_SELNOLIX = "1017";
	public static final String PAY_CHANNEL_ID_YUEME = "1020";
	public static final String PAY_CHANNEL_ID_SHENGJIAN = "1021";

	public static final String PAY_CHANNEL_ID_WECHAT_APP = "2005";
	public static final String PAY_CHANNEL_ID_QRCODE_PAY = "2006";
	
	/**
	 * Last non-null Activity given to getInstance; it stays null until one is given, and it is
	 * what initPayChannel and getOperatorUserInfo pass to the channel.
	 */
	private Activity activity = null;

	private static PayChannelMan payMan = null;

	/**
	 * Private, so the only instance comes from getInstance; adding a channel means adding an id
	 * constant above and a line here.
	 */
	private PayChannelMan() {
		mListPayChannels.add(new PayChannelHuaWeiWo());
		mListPayChannels.add(new PayChannelMI());
		mListPayChannels.add(new PayChannelDomy());
		mListPayChannels.add(new PayChannelCooCa());
		mListPayChannels.add(new PayChannelTongFang());
		mListPayChannels.add(new PayChannelAlipay());
		mListPayChannels.add(new PayChannelYSTen());
		mListPayChannels.add(new PayChannelJSMobile());
		mListPayChannels.add(new PayChannelHisense());
		mListPayChannels.add(new PayChannelJuShi());
		mListPayChannels.add(new PayChannelSelnoLix());
		mListPayChannels.add(new PayChannelWeChatAppPay());
		mListPayChannels.add(new PayChannelQrPay());
		mListPayChannels.add(new PayChannelShengJian());
		mListPayChannels.add(new PayChannelYueMe());
	}

	public static PayChannelMan getInstance(Activity activity) {
		if (payMan == null)
			payMan = new PayChannelMan();

		// A null argument keeps the previously stored Activity, so callers without one still reach
		// the shared instance; a non-null one replaces it for all later calls.
		if (activity != null)
			payMan.activity = activity;
		return payMan;
	}

	/**
	 * 初始化支付渠道
	 * 
	 * @param strPayChannelId
	 * @param initCallBack
	 */
	public void initPayChannel(String strPayChannelId, AppInfoEntity appInfoEntity,
			InitCallBackInside initCallBack) {
		LogUtil.i("strPayChannelId = " + strPayChannelId);
		PayChannelGeneral pc = getPayChannel(strPayChannelId);
		if (null != pc) {
			// The channel receives the stored activity, which is still null if getInstance has
			// never been given one.
			pc.createPayChannel(activity, appInfoEntity, initCallBack);
		} else {
			// An unknown id fails init through the callback rather than by throwing.
			initCallBack.onInitFailed("传输了未知的支付的渠道ID");
		}

	}

	public void usePayChannel(String strPayChannelId, PayChannelGeneral.PayParam payParam,
			PayChannelGeneral.ServerPayResult result, CalbeRioPayCallBackInside<PayResult> callBack,
			PayResult callBackEntity) {
		PayChannelGeneral p = getPayChannel(strPayChannelId);
		if (null == p) {
			// For an unknown id, the result and the callback entity both get status 6 with the
			// same message, and the callback fires synchronously on the caller's thread.
			result.bIsSuccess = false;
			result.strErrorMsg = "传输了未知的支付的渠道ID";
			result.iOrderStatus = 6;
			callBackEntity.setResultInfo(6,
					"传输了未知的支付的渠道ID");
			callBack.onPayResultInside(6,
					callBackEntity, result);
		} else {
			// Order id and goods name are copied before dispatch, so the result carries them
			// whatever path the channel takes.
			result.strCalberioOrderId = payParam.strCalbeRioOrderId;
			result.strGoodsName = payParam.strGoodsName;
			// Locking the channel instance keeps two callers out of the same channel's pay code at
			// once, but only for its synchronous part. PayChannelShengJian, for example, starts
			// its own thread and returns, which releases the lock before the payment finishes.
			synchronized (p) {
				PayEngine.exitLoadingDialog();
				p.usePayChannel(payParam, result, callBack, callBackEntity);
			}
		}
	}

	public void useCyclePayChannel(String strPayChannelId,
			PayChannelGeneral.CyclePayParam payParam, PayChannelGeneral.ServerPayResult result,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			CyclePayResult callBackEntity) {
		// These fields are set before the lookup, so even the error results below carry the
		// channel id, mode "1" and the cycle price.
		result.strPayChannelId = strPayChannelId;
		result.strPayMode = "1";
		result.strGoodsPrice = payParam.strCyclePrice;
		PayChannelGeneral p = getPayChannel(strPayChannelId);
		if (null == p) {
			result.bIsSuccess = false;
			result.strErrorMsg = "传输了未知的支付的渠道ID";
			result.iOrderStatus = 6;
			callBackEntity.setResultInfo(6,
					"传输了未知的支付的渠道ID");
			callBack.onPayResultInside(6,
					callBackEntity, result);
		} else {
			// Admission depends on bIsSupportCyclePay alone, not bIsOperator; a channel without
			// that flag gets status 6 here and its useCyclePayChannel is never reached.
			if (p.bIsSupportCyclePay) {
				synchronized (p) {
					PayEngine.exitLoadingDialog();				
					p.useCyclePayChannel(payParam, result, callBack, callBackEntity);
				}
			} else {
				result.bIsSuccess = false;
				result.strErrorMsg = "该渠道不是运营商渠道";
				result.iOrderStatus = 6;
				callBackEntity.setResultInfo(6,
						"该渠道不是运营商渠道");
				callBack.onPayResultInside(6,
						callBackEntity, result);
			}
		}
	}

	public void getAuthPermission(String strPayChannelId,AppInfoEntity appInfoEntity,
			PayChannelGeneral.ServerPayResult result,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			AuthPermissionResult callBackEntity) {
		PayChannelGeneral p = getPayChannel(strPayChannelId);
		if (null == p) {
			callBackEntity.setResultInfo(6,
					"传输了未知的支付的渠道ID");
			callBack.onPayResultInside(6,
					callBackEntity, null);
		} else {
			// Gated on the same cycle-pay flag as useCyclePayChannel. Unlike pay and query, no
			// loading dialog is dismissed first, and failures pass null as the server result.
			if (p.bIsSupportCyclePay) {
				synchronized (p) {
					p.useAuthPermission(appInfoEntity,result, callBack,
							callBackEntity);
				}
			} else {
				callBackEntity.setResultInfo(6,
						strPayChannelId + " 该渠道为非运营商渠道");
				callBack.onPayResultInside(6,
						callBackEntity, null);
			}
		}
	}
	
	public void getOperatorUserInfo(String strPayChannel, Context context,
			final CalbeRioPayCallBackInside<OperatorUserInfoReuslt> callBack,
			final OperatorUserInfoReuslt userInfoReuslt) {
		LogUtil.e("getOperatorUserInfo  strPayChannel = " + strPayChannel);
		PayChannelGeneral p = getPayChannel(strPayChannel);
		if (null == p) {
			userInfoReuslt.strUserName = null;
			userInfoReuslt
					.setResultInfo(3, "该支付渠道不存在！");
			callBack.onPayResultInside(3,
					userInfoReuslt, null);
		} else {
			if (p.bIsOperator) {
				// Operator channels answer through UserInfoCallBack, possibly later or on another
				// thread; PayChannelShengJian calls back at once with its stored account.
				p.getOperateUserInfo(activity, new UserInfoCallBack() {

					@Override
					public void onUserInfoCallback(String userName) {
						// An empty user name means failure with code 1, reported through the
						// two-argument onPayResultInside; success passes null as a third argument.
						if (StringUtil.isEmpty(userName)) {
							LogUtil.e("paychannelMan getOperateUserInfo.....获取运营商业务账户失败！");
							userInfoReuslt.setResultInfo(1,
									"获取运营商业务账户失败！");
							userInfoReuslt.strUserName = null;
							callBack.onPayResultInside(
									1,
									userInfoReuslt);
						} else {
							userInfoReuslt.setResultInfo(0,
									"获取运营商业务账户成功！");
							userInfoReuslt.strUserName = userName;
							callBack.onPayResultInside(
									0,
									userInfoReuslt, null);
						}
					}
				});
			} else {
				userInfoReuslt.strUserName = null;
				userInfoReuslt.setResultInfo(3,
						"该支付渠道为非运营商渠道！");
				callBack.onPayResultInside(3,
						userInfoReuslt, null);
			}
		}
	}

	public void queryOrderInfo(String strPayChannelId,
			QueryOrderInfoEntity qPayResultEntity, PayChannelGeneral.ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<PayResult> callBack, PayResult callBackEntity) {
		// The query's ids are copied into the server result before the lookup, so they are present
		// even when the channel is unknown and code 3 is returned.
		serverPayResult.str3rdOrderId = qPayResultEntity.str3rdOrderId;
		serverPayResult.strCalberioOrderId = qPayResultEntity.strCalberioOrderId;
		serverPayResult.strCPOrderId = qPayResultEntity.strCPOrderId;
		serverPayResult.strGoodsId = qPayResultEntity.strCalberioGoodsId;
		LogUtil.e("queryOrderInfo  qPayResultEntity = "
				+ qPayResultEntity.toString());
		PayChannelGeneral p = getPayChannel(strPayChannelId);
		if (null == p) {
			callBackEntity.setResultInfo(3,
					"该支付渠道不存在！");
			callBack.onPayResultInside(3,
					callBackEntity, null);
		} else {
			synchronized (p) {
				PayEngine.exitLoadingDialog();
				p.queryOrderInfo(qPayResultEntity, serverPayResult, callBack,
						callBackEntity);
			}
		}
	}

	/**
	 * 当前支付方式，是否是运营商渠道
	 */
	public boolean isCurrentPayChannelOperator(String strPayChannelId) {
		LogUtil.i("isCurrentPayChannelOperator  strPayChannelId = "
				+ strPayChannelId);
		// An unknown id reports false, the same answer a real non-operator channel gives.
		PayChannelGeneral p = getPayChannel(strPayChannelId);
		if (null == p) {
			return false;
		} else {
			LogUtil.i("p = " + p.toString() + "   bIsOperator = "
					+ p.bIsOperator);
			return p.bIsOperator;
		}
	}

	/**
	 * 是否支持连续支付
	 * 
	 * @param strPayChannelId
	 * @return
	 */
	public boolean isCurrentPayChannelSupportCyclePay(String strPayChannelId) {
		LogUtil.i("isCurrentPayChannelSupportCyclePay  strPayChannelId = "
				+ strPayChannelId);
		PayChannelGeneral p = getPayChannel(strPayChannelId);
		if (null == p) {
			return false;
		} else {
			LogUtil.i("p = " + p.toString() + "   bIsSupportCyclePay = "
					+ p.bIsSupportCyclePay);
			return p.bIsSupportCyclePay;
		}
	}

	public boolean isCurrentPayChannelGetUserInfoNeedInit(String strPayChannelId) {
		LogUtil.d("isCurrentPayChannelGetUserInfoNeedInit  strPayChannelId = "
				+ strPayChannelId);
		// Reports the channel's bIsGetUserInfoNeedInit flag, or false for an unknown id.
		PayChannelGeneral p = getPayChannel(strPayChannelId);
		if (null == p) {
			return false;
		} else {
			LogUtil.i("p = " + p.toString() + "   bIsGetUserInfoNeedInit = "
					+ p.bIsGetUserInfoNeedInit);
			return p.bIsGetUserInfoNeedInit;
		}
	}

	/**
	 * Linear scan of the fixed channel list. It returns null when nothing matches, including a
	 * null id, since equals(null) is false for every channel that has set its id.
	 */
	public PayChannelGeneral getPayChannel(String channelId) {
		PayChannelGeneral pc = null;
		for (PayChannelGeneral p : mListPayChannels) {
			if (p.strPayChannelId.equals(channelId)) {
				pc = p;
				break;
			}
		}
		return pc;
	}
}
