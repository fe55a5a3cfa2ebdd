/*
 * Describes one consume order for output: the user and device, order and pay times, pay type, the
 * product bought, the amounts, and the status fields. Fields are public and have getters only, so
 * values are filled by direct assignment. toString renders the whole object as JSON through
 * fastjson.
 */
package com.dravazo.pay.entity.vo;

import com.alibaba.fastjson.JSON;
import com.dravazo.pay.entity.PayTypeEnum;

public class ConsumeHistory {

    public int uid;
    public String mac;
    public String sn;
    public String orderTime;
    public String payTime;
    public String orderId;
    public PayTypeEnum payType;

    public String productId;
    public String productName;
    public String productType;
    public String picUrl;

    /**
     * All amounts are floats here, including cashAmt, which ConsumePayParams holds as an int.
     */
    public float cashAmt;
    public float mlAmt;
    public float payRealml;
    public float payFreeml;

    /**
     * A String here, unlike the int chargingDuration in ConsumePayParams.
     */
    public String chargingDuration; // 支付时长，观看时长
    public String orderAppend;
    public String orderStatus;
    public String payresultType;

    @Override
    public String toString() {
        // Each of the nineteen fields has a getter, so fastjson's output covers the whole record;
        // by fastjson's default settings, null String fields are left out.
        return JSON.toJSONString(this);
    }

    public int getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public String getSn() {
        return sn;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getCashAmt() {
        return cashAmt;
    }

    public float getMlAmt() {
        return mlAmt;
    }

    public float getPayRealml() {
        return payRealml;
    }

    public float getPayFreeml() {
        return payFreeml;
    }

    public String getOrderAppend() {
        return orderAppend;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayresultType() {
        return payresultType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getChargingDuration() {
        return chargingDuration;
    }

}
