/*
 * Fluent builder for an order request that checks each value as it is set. Required fields throw
 * IllegalArgumentException when empty or too long. Optional fields are skipped when null or empty,
 * and only length-checked otherwise. The signature is passed in ready-made through setSign.
 * validate then runs the request's own checks, including cpOrderId and sign, so those setters must
 * have been called first.
 */
package com.selnolix.tvpay.data.builder;

import android.text.TextUtils;

public class SelnolixPayOrderBuilder extends RequestBuilder  {

	/**
	 * Returns true once all ten request checks have run; the setters below have already enforced
	 * their own length and range limits.
	 */
	@Override
	public boolean validate()
	{
		request.validateCpId();
		request.validateAppId();
		request.validateGoodsId();
		request.validateGoodsName();
		request.validatePrice();
		request.validatePayAmount();
		request.validateUseSelnolixUserSys();
		request.validateDistributionChannels();
		request.validateCpOrderId();
		request.validateSign();
		return true;
	}

	/**
	 * Optional: null or empty input leaves the request untouched, so any earlier value stays.
	 * Otherwise at most 32 characters are allowed.
	 */
	public SelnolixPayOrderBuilder setAndroidId(String androidid) throws Exception
	{
		if (!TextUtils.isEmpty(androidid)) {
			if (androidid.length() > 32) {
				throw new IllegalArgumentException("androidId.length() can not be greater than 32!");
			}
			request.setAndroidId(androidid);
		}
		return this;
	}

	/**
	 * Optional like the Android id, but the limit actually applied is 20 characters, so a
	 * 21-character value throws.
	 */
	public SelnolixPayOrderBuilder setWifi_mac(String wifi_mac) throws Exception
	{
		if (!TextUtils.isEmpty(wifi_mac)) {
			if (wifi_mac.length() > 20) {
				throw new IllegalArgumentException("wifi_mac.length() can not be greater than 32!");
			}
			request.setWifi_mac(wifi_mac);
		}
		return this;
	}




	/**
	 * Required, 1 to 20 characters; setAppId and setGoodsId below apply the same rule.
	 */
	public SelnolixPayOrderBuilder setCpId(String cpId) throws Exception {

		if (TextUtils.isEmpty(cpId)) {
			throw new IllegalArgumentException("cpId can not be null!");
		} else if (cpId.length() > 20) {
			throw new IllegalArgumentException("cpId.length() can not be greater than 20!");
		}

		request.setCpId(cpId);
		return this;
	}

	public SelnolixPayOrderBuilder setAppId(String appId) throws Exception {

		if (TextUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("appId can not be null!");
		} else if (appId.length() > 20) {
			throw new IllegalArgumentException("appId.length() can not be greater than 20!");
		}

		request.setAppId(appId);
		return this;
	}

	public SelnolixPayOrderBuilder setGoodsId(String goodsId) throws Exception {
		if (TextUtils.isEmpty(goodsId)) {
			throw new IllegalArgumentException("goodsId can not be null!");
		}
		else if (goodsId.length() > 20) {
			throw new IllegalArgumentException("goodsId.length() can not be greater than 20!");
		}

		request.setGoodsId(goodsId);
		return this;
	}

	/**
	 * Required, 1 to 32 characters.
	 */
	public SelnolixPayOrderBuilder setGoodsName(String goodsName) throws Exception {

		if (TextUtils.isEmpty(goodsName)) {
			throw new IllegalArgumentException("goodsName can not be null!");
		}
		else if (goodsName.length() > 32) {
			throw new IllegalArgumentException("goodsName.length() can not be greater than 32!");
		}

		request.setGoodsName(goodsName);
		return this;
	}

	/**
	 * Required, 1 to 64 characters.
	 */
	public SelnolixPayOrderBuilder setCpOrderId(String cpOrderId) throws Exception {

		if (TextUtils.isEmpty(cpOrderId)) {
			throw new IllegalArgumentException("cpOrderId can not be null!");
		}
		else if (cpOrderId.length() > 64) {
			throw new IllegalArgumentException("cpOrderId.length() can not be greater than 64!");
		}

		request.setCpOrderId(cpOrderId);
		return this;
	}

	/**
	 * The float is parsed only for the range test; the original string is what gets stored, so the
	 * exact text passed in is kept.
	 */
	public SelnolixPayOrderBuilder setPrice(String price) throws Exception
	{
		if (TextUtils.isEmpty(price)) {
			throw new IllegalArgumentException("price can not be null!");
		}
		else
		{
			float priceValue = 0;
			try {
				// Any text Float.valueOf cannot parse, such as "abc", is rethrown as the format
				// error below.
				priceValue = Float.valueOf(price).floatValue();
			}catch (Exception e){
				throw new IllegalArgumentException("price must be float(6.2)");
			}

			// The allowed range is 0 up to but not including 1000000. For example, "0" and "19.90"
			// pass, while "-1" and "1000000" throw.
			if(priceValue<0 || priceValue>=1000000 )
			{
				throw new IllegalArgumentException("price can not be More than 999999.99 or less than 0!");
			}
		}

		request.setPrice(price);
		return this;
	}

	public SelnolixPayOrderBuilder setPayAmount(int payAmount) throws Exception
	{

		// Zero is rejected along with negatives, so the amount must be at least 1.
		if(payAmount<=0 )
		{
			throw new IllegalArgumentException("payAmount can not be Less than 0!");
		}

		request.setPayAmount(payAmount);
		return this;
	}

	public int getPayAmount(){return request.getPayAmount();}


	/**
	 * Optional: empty input is ignored; otherwise at most 32 characters.
	 */
	public SelnolixPayOrderBuilder setAppUserId(String appUserId) throws Exception {

		if (!TextUtils.isEmpty(appUserId)) {
			if (appUserId.length() > 32) {
				throw new IllegalArgumentException("appUserId.length() can not be greater than 32!");
			}
			request.setAppUserId(appUserId);
		}
		return this;
	}


	/**
	 * Required, 1 to 3 characters; a 4-character value throws.
	 */
	public SelnolixPayOrderBuilder setDistributionChannels(String distributionChannels) throws Exception {

		if (TextUtils.isEmpty(distributionChannels)) {
			throw new IllegalArgumentException("distributionChannels can not be null!");
		} else if (distributionChannels.length() > 3) {
			throw new IllegalArgumentException("distributionChannels.length() can not be greater than 3!");
		}

		request.setDistributionChannels(distributionChannels);
		return this;
	}

	/**
	 * Optional: empty input is ignored; otherwise at most 64 characters.
	 */
	public SelnolixPayOrderBuilder setCpPrivateInfo(String cpPrivateInfo) throws Exception {

		if (!TextUtils.isEmpty(cpPrivateInfo)) {
			if (cpPrivateInfo.length() > 64) {
				throw new IllegalArgumentException("appUserId.length() can not be greater than 64!");
			}
			request.setCpPrivateInfo(cpPrivateInfo);
		}
		return this;
	}


	/**
	 * Optional: empty input is ignored; otherwise at most 128 characters.
	 */
	public SelnolixPayOrderBuilder setNotifyUrl(String notifyUrl) throws Exception {

		if (!TextUtils.isEmpty(notifyUrl)) {
			if (notifyUrl.length() > 128) {
				throw new IllegalArgumentException("notifyUrl.length() can not be greater than 128!");
			}
			request.setNotifyUrl(notifyUrl);
		}
		return this;
	}
	/**
	 * Required, 1 to 100 characters. It must be set before validate, which checks the sign.
	 */
	public SelnolixPayOrderBuilder setSign(String sign) throws Exception {

		if (TextUtils.isEmpty(sign)) {
			throw new IllegalArgumentException("sign can not be null!");
		} else if (sign.length() > 100) {
			throw new IllegalArgumentException("sign.length() can not be greater than 100!");
		}

		request.setSign(sign);
		return this;
	}

	/**
	 * Accepts only the exact strings "1" or "0"; values such as "true" or " 1" throw. Unlike the
	 * other setters, it declares no checked exception.
	 */
	public SelnolixPayOrderBuilder setUseSelnolixUserSys(String isUseSelnolixUserSys)
	{
		if (TextUtils.isEmpty(isUseSelnolixUserSys)) {
			throw new IllegalArgumentException("isUseSelnolixUserSys can not be null!");
		} else if(!"1".equals(isUseSelnolixUserSys) && !"0".equals(isUseSelnolixUserSys)){
			throw new IllegalArgumentException("isUseSelnolixUserSys must  be '1' or '0'!");
		}

		request.setUseSelnolixUserSys(isUseSelnolixUserSys);
		return this;
	}
}
