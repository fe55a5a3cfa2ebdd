/*
 * Fluent builder for an authorization request: each setter copies one value (cpId, appId, goodsId,
 * appUserId) into the inherited request and returns the builder for chaining. validate then runs
 * the request's own checks.
 */
package com.selnolix.tvpay.data.builder;

public class SelnolixPayAuthBuilder extends  RequestBuilder{
	/**
	 *  获取授权
	 *  	<p> 1. 获取该用户授权 ，索验证码发送至用户手机，然后输入验证码</p>
	 *  	<p>如果是康佳会员，返回直接显示的html和token（webview加载链接url，并按钮点击后地址跳转到onSaveAuth方法，保存token）</p>
	 *  	<p>如果是兼容模式，返回qrcode(需要生成二维码并支持二维码的跳转地址在自己的服务器上)</p>
	 */
	public SelnolixPayAuthBuilder setCpId(String cpId)
	{
		request.setCpId(cpId);
		return this;
	}
	public SelnolixPayAuthBuilder setAppId(String appId)
	{
		request.setAppId(appId);
		return this;
	}
	public SelnolixPayAuthBuilder setGoodsId(String goodsId)
	{
		request.setGoodsId(goodsId);
		return this;
	}
	public SelnolixPayAuthBuilder setAppUserId(String appUserId)
	{
		request.setAppUserId(appUserId);
		return this;
	}

	/**
	 * Returns true once the four request checks have run; appUserId is set but never checked here.
	 */
	@Override
	public boolean validate() {
		request.validateCpId();
		request.validateAppId();
		request.validateGoodsId();
		request.validateUseSelnolixUserSys();

		return true;
	}
}
