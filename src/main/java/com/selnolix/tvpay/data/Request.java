/*
 * Mutable holder for one payment order: identity fields (token, openid, device, random number,
 * signature), order fields and two device extras, all stored as strings. Setters fill it, and each
 * validate method checks one field and throws instead of returning false. getRequestData exposes
 * fifteen of the fields as a map, and toString renders an &-joined key=value string. The pay count
 * and the user-system flag each have a typed and a raw string accessor that share one string
 * field.
 */
package com.selnolix.tvpay.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于描述请求的具体内容
 *
 */
public class Request {
    private String accessToken;//身份识别号码
    private String openId;//用户openID
    private String deviceId;//设备ID
    private String randomNum;//随机数
    private String sign;//参数签名


    private String cpId;//cp商ID
    private String appId;//APPid
    private String goodsId;//商品ID
    private String goodsName;//商品名称
    private String cpOrderId;//订单号
    private String price;//价格
    private String payAmount;//商品数
    private String useSelnolixUserSys;//使用康佳用户体系
    private String appUserId;//用户在app中的唯一标识
    private String distributionChannels;//分销渠道
    private String cpPrivateInfo;//cp附加信息
    private String notifyUrl;//通知地址
    private String wifi_mac;
    private String androidId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = String.valueOf(payAmount);
    }

    /**
     * Parses the string field on each call, so null or non-numeric text throws
     * NumberFormatException; the int setter round-trips, e.g. 3 is stored as "3" and read back as
     * 3.
     */
    public int getPayAmount() {
        return Integer.valueOf(payAmount);
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    // "0" 表示使用康佳用户体系，"1" 表示不使用
    public void setUseSelnolixUserSys(boolean useSelnolixUserSys) {
        this.useSelnolixUserSys = useSelnolixUserSys ? "0" : "1";
    }

    /**
     * Null-safe comparison: an unset flag or "1" reads as false, and only "0" reads as true.
     */
    public boolean isUseSelnolixUserSys() {
        return TextUtils.equals(this.useSelnolixUserSys, "0");
    }

    public void setDistributionChannels(String distributionChannels) {
        this.distributionChannels = distributionChannels;
    }

    public String getDistributionChannels() {
        return distributionChannels;
    }

    public void setCpPrivateInfo(String cpPrivateInfo) {
        this.cpPrivateInfo = cpPrivateInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpPrivateInfo() {
        return cpPrivateInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Raw overload that stores the text unchecked; a value such as "abc" is accepted here and only
     * fails later when getPayAmount or validatePayAmount parses it.
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public String getSign() {
        return sign;
    }

    public String getUseSelnolixUserSys() {
        return useSelnolixUserSys;
    }

    /**
     * Raw overload storing the flag text as given, so values other than "0" or "1" are accepted
     * and read as false by isUseSelnolixUserSys.
     */
    public void setUseSelnolixUserSys(String useSelnolixUserSys) {
        this.useSelnolixUserSys = useSelnolixUserSys;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The validators share one contract: null or empty throws NullPointerException, malformed
     * content throws IllegalStateException, and true is returned only on success, so the boolean
     * never signals failure.
     */
    public boolean validateCpId() {
        if (TextUtils.isEmpty(cpId)) {
            throw new NullPointerException("cp_id should not be NULL!");
        }
        // The emptiness check must come first because isDigitsOnly would throw on null; signs and
        // decimal points fail, e.g. "123" passes while "-1" or "1.0" throws.
        if (!TextUtils.isDigitsOnly(cpId)) {
            throw new IllegalStateException("invalid cp_id!");
        }
        return true;
    }

    public boolean validateAppId() {
        if (TextUtils.isEmpty(appId)) {
            throw new NullPointerException("app_id should not be NULL!");
        }
        if (!TextUtils.isDigitsOnly(appId)) {
            throw new IllegalStateException("invalid app_id!");
        }
        return true;
    }

    public boolean validateGoodsId() {
        // Goods id, goods name and order id only need to be non-empty; any characters pass.
        if (TextUtils.isEmpty(goodsId)) {
            throw new NullPointerException("goods_id should not be NULL!");
        }
        return true;
    }

    public boolean validateGoodsName() {
        if (TextUtils.isEmpty(goodsName)) {
            throw new NullPointerException("goods_name should not be NULL!");
        }
        return true;
    }

    public boolean validateCpOrderId() {
        if (TextUtils.isEmpty(cpOrderId)) {
            throw new NullPointerException("cp_order_id should not be NULL!");
        }
        return true;
    }

    public boolean validatePrice() {
        if (TextUtils.isEmpty(price)) {
            throw new NullPointerException("price should not be EMPTY!");
        }
        // Float.valueOf throws NumberFormatException for text like "abc"; zero passes and only
        // negatives such as "-0.01" are rejected.
        if (Float.valueOf(price) < 0) {
            throw new IllegalStateException("invalid price!");
        }
        return true;
    }

    public boolean validatePayAmount() {
        if (TextUtils.isEmpty(payAmount)) {
            throw new NullPointerException("pay_amount should not be EMPTY!");
        }
        // Zero passes and only negatives fail; non-numeric text throws NumberFormatException from
        // getPayAmount before this comparison.
        if (getPayAmount() < 0) {
            throw new IllegalStateException("invalid pay_amount!");
        }
        return true;
    }

    public boolean validateUseSelnolixUserSys() {
        // Only presence is checked, so any non-empty text such as "2" passes.
        if (TextUtils.isEmpty(useSelnolixUserSys)) {
            throw new NullPointerException("use_selnolix_user_sys should not be EMPTY!");
        }
        return true;
    }

    public boolean validateDistributionChannels() {
        if (TextUtils.isEmpty(distributionChannels)) {
            throw new NullPointerException("distributionChannels should not be EMPTY!");
        }
        return true;
    }

    public boolean validateSign() {
        if (TextUtils.isEmpty(sign)) {
            throw new NullPointerException("sign should not be EMPTY!");
        }
        return true;
    }

    public Map<String, String> getRequestData() {
        // Fifteen keys are always present, with null values kept for unset fields since HashMap
        // allows them. randomNum, sign, wifi_mac and androidId are left out, and each call builds
        // a new map.
        Map<String, String> requestdata = new HashMap<>();
        requestdata.put("access_token", accessToken);
        requestdata.put("openid", openId);
        requestdata.put("device_id", deviceId);
        requestdata.put("cp_id", cpId);
        requestdata.put("app_id", appId);
        requestdata.put("goods_id", goodsId);
        requestdata.put("goods_name", goodsName);
        requestdata.put("cp_order_id", cpOrderId);
        requestdata.put("price", price);
        requestdata.put("pay_amount", payAmount);
        requestdata.put("use_selnolix_user_sys", useSelnolixUserSys);
        requestdata.put("app_user_id", appUserId);
        requestdata.put("distribution_channels", distributionChannels);
        requestdata.put("cp_private_info", cpPrivateInfo);
        requestdata.put("notify_url", notifyUrl);
        return requestdata;
    }

    @Override
    public String toString() {
        // Fields are emitted in a fixed order, each as &key=value, skipping null or empty ones;
        // values are appended as-is with no URL encoding.
        StringBuilder requestSb = new StringBuilder();
        if (!TextUtils.isEmpty(accessToken)) {
            requestSb.append("&access_token=").append(accessToken);
        }
        if (!TextUtils.isEmpty(openId)) {
            requestSb.append("&openid=").append(openId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            requestSb.append("&device_id=").append(deviceId);
        }
        if (!TextUtils.isEmpty(randomNum)) {
            requestSb.append("&randomnum=").append(randomNum);
        }
        // sign is the only field written without an emptiness check, so an unset sign renders as
        // sign=null, and because it is always present the builder is never empty.
        requestSb.append("&sign=").append(sign);

        if (!TextUtils.isEmpty(cpId)) {
            requestSb.append("&cp_id=").append(cpId);
        }
        if (!TextUtils.isEmpty(appId)) {
            requestSb.append("&app_id=").append(appId);
        }
        if (!TextUtils.isEmpty(goodsId)) {
            requestSb.append("&goods_id=").append(goodsId);
        }
        if (!TextUtils.isEmpty(goodsName)) {
            requestSb.append("&goods_name=").append(goodsName);
        }
        if (!TextUtils.isEmpty(cpOrderId)) {
            requestSb.append("&cp_order_id=").append(cpOrderId);
        }
        if (!TextUtils.isEmpty(price)) {
            requestSb.append("&price=").append(price);
        }
        if (!TextUtils.isEmpty(payAmount)) {
            requestSb.append("&pay_amount=").append(payAmount);
        }
        if (!TextUtils.isEmpty(useSelnolixUserSys)) {
            requestSb.append("&use_selnolix_user_sys=").append(useSelnolixUserSys);
        }
        if (!TextUtils.isEmpty(appUserId)) {
            requestSb.append("&app_user_id=").append(appUserId);
        }
        if (!TextUtils.isEmpty(distributionChannels)) {
            requestSb.append("&distribution_channels=").append(distributionChannels);
        }
        if (!TextUtils.isEmpty(cpPrivateInfo)) {
            requestSb.append("&cp_private_info=").append(cpPrivateInfo);
        }
        if (!TextUtils.isEmpty(notifyUrl)) {
            requestSb.append("&notify_url=").append(notifyUrl);
        }
        // wifi_mac and android_id appear in this string even though getRequestData omits them.
        if (!TextUtils.isEmpty(wifi_mac)) {
            requestSb.append("&wifi_mac=").append(wifi_mac);
        }
        if (!TextUtils.isEmpty(androidId)) {
            requestSb.append("&android_id=").append(androidId);
        }

        // substring(1) drops the leading & of the first pair; e.g. with only sign "s" and cpId "7"
        // set, the result is sign=s&cp_id=7.
        return requestSb.toString().substring(1);
    }
}
