/*
 * Holds the inputs of one consume payment on top of PayParams: the platform trade number and
 * callback URL, the pay type with the cash and ml amounts, the charging item being bought, and the
 * order type with its extra attributes. Every field is public and each accessor only reads or
 * writes its own field. Nothing is validated or derived here, so unset fields keep the Java
 * defaults (null, 0 or 0.0f).
 */
package com.dravazo.pay.entity.bo;

import java.util.Map;

public class ConsumePayParams extends PayParams {

    public String tradeNo; // 支付平台交易单号
    public String notifyUrl; // 该次请求 callBack 通知
    public int payType; // 付款方式
    /**
     * Held as an int, while the ml amounts below and chargingPrice are floats, so a value with a
     * fractional part cannot be stored here as it is.
     */
    public int cashAmt; // 人民币金额
    public float rechargemlAmt; // 充值的秀币
    public float mlAmt; // 秀币

    public String productSerial; // 订单详情号

    public String chargingId; // 计费ID
    public String chargingName; // 名称
    public String chargingType; // 类型
    public String chargingDesc; // 计费描述
    public float chargingPrice; // 价格
    /**
     * Kept as an int here, whereas ConsumeHistory carries chargingDuration as a String.
     */
    public int chargingDuration; // 时间长短
    public int chargingDegree; // 点数

    public int orderType; // 订单类型
    public String orderAppend; // 订单附加属性

    /**
     * Extra string attributes for the order, kept apart from orderAppend; null until a caller sets
     * it.
     */
    public Map<String, String> appendAttr;

    /**
     * The accessors and the public fields reach the same storage, so a value assigned directly to
     * a field is what the getter returns.
     */
    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getCashAmt() {
        return cashAmt;
    }

    public void setCashAmt(int cashAmt) {
        this.cashAmt = cashAmt;
    }

    public float getRechargemlAmt() {
        return rechargemlAmt;
    }

    public void setRechargemlAmt(float rechargemlAmt) {
        this.rechargemlAmt = rechargemlAmt;
    }

    public float getMlAmt() {
        return mlAmt;
    }

    public void setMlAmt(float mlAmt) {
        this.mlAmt = mlAmt;
    }

    public String getProductSerial() {
        return productSerial;
    }

    public void setProductSerial(String productSerial) {
        this.productSerial = productSerial;
    }

    public String getChargingId() {
        return chargingId;
    }

    public void setChargingId(String chargingId) {
        this.chargingId = chargingId;
    }

    public String getChargingName() {
        return chargingName;
    }

    public void setChargingName(String chargingName) {
        this.chargingName = chargingName;
    }

    public String getChargingType() {
        return chargingType;
    }

    public void setChargingType(String chargingType) {
        this.chargingType = chargingType;
    }

    public String getChargingDesc() {
        return chargingDesc;
    }

    public void setChargingDesc(String chargingDesc) {
        this.chargingDesc = chargingDesc;
    }

    public float getChargingPrice() {
        return chargingPrice;
    }

    public void setChargingPrice(float chargingPrice) {
        this.chargingPrice = chargingPrice;
    }

    public int getChargingDuration() {
        return chargingDuration;
    }

    public void setChargingDuration(int chargingDuration) {
        this.chargingDuration = chargingDuration;
    }

    public int getChargingDegree() {
        return chargingDegree;
    }

    public void setChargingDegree(int chargingDegree) {
        this.chargingDegree = chargingDegree;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderAppend() {
        return orderAppend;
    }

    public void setOrderAppend(String orderAppend) {
        this.orderAppend = orderAppend;
    }

    public Map<String, String> getAppendAttr() {
        return appendAttr;
    }

    /**
     * Stores the given map itself rather than a copy, so later changes the caller makes to that
     * map are seen through this object.
     */
    public void setAppendAttr(Map<String, String> appendAttr) {
        this.appendAttr = appendAttr;
    }

}
