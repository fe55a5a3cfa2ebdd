/*
 * Fluent builder for a goods request. Setters copy values into the inherited request and return
 * the builder, and a few getters read them back. validate runs the request's checks on eight
 * fields. sign stores a signature computed over the request data with a given key. Call sign only
 * after all fields are set, since the signature is computed from the data present when it is
 * called.
 */
package com.selnolix.tvpay.data.builder;

import com.selnolix.tvpay.utils.Signature;

public class SelnolixPayGoodsBuilder extends RequestBuilder {

	public SelnolixPayGoodsBuilder setCpId(String cpId)
	{
		request.setCpId(cpId);
		return this;
	}
	public SelnolixPayGoodsBuilder setAppId(String appId)
	{
		request.setAppId(appId);
		return this;
	}
	public SelnolixPayGoodsBuilder setGoodsId(String goodsId)
	{
		request.setGoodsId(goodsId);
		return this;
	}
	public SelnolixPayGoodsBuilder setGoodsName(String goodsName)
	{
		request.setGoodsName(goodsName);
		return this;
	}
	public String  getGoodsName()
	{
		return request.getGoodsName();
	}
	public SelnolixPayGoodsBuilder setPrice(String price)
	{
		request.setPrice(price);
		return this;
	}
	public SelnolixPayGoodsBuilder setPayAmount(int payAmount)
	{
		request.setPayAmount(payAmount);
		return this;
	}

	public int getPayAmount(){return request.getPayAmount();}

	public SelnolixPayGoodsBuilder setDistributionChannels(String distributionChannels)
	{
		request.setDistributionChannels(distributionChannels);
		return this;
	}
	public String getDistributionChannels()
	{
		return request.getDistributionChannels();
	}

	public String getAndroidId()
	{
		return request.getAndroidId();
	}
	public SelnolixPayGoodsBuilder setAndroidId(String androidid)
	{
		request.setAndroidId(androidid);
		return this;
	}

	public String getWifi_mac()
	{
		return request.getWifi_mac();
	}

	public SelnolixPayGoodsBuilder setWifi_mac(String wifi_mac)
	{
		request.setWifi_mac(wifi_mac);
		return this;
	}


	/**
	 * The Android id and Wi-Fi MAC have no check here, so both may stay unset when this returns
	 * true.
	 */
	@Override
	public boolean validate() {
		request.validateCpId();
		request.validateAppId();
		request.validateGoodsId();
		request.validateGoodsName();
		request.validatePrice();
		request.validatePayAmount();
		request.validateDistributionChannels();
		request.validateUseSelnolixUserSys();

		return true;
	}

	@Override
	public void sign(String key) {
		// Signs the current request data with the key, using the UTF-8 encoding, and replaces any
		// sign value set earlier.
		request.setSign(Signature.doSign(request.getRequestData(), key, "UTF-8"));
	}
}
