/*
 * Records one recharge order: the user and device, the request and response times, the ml balance
 * before and after, the amounts paid and given, and the result. It has public fields only, and
 * toString returns fastjson JSON.
 */
package com.dravazo.pay.entity.vo;

import com.alibaba.fastjson.JSON;
import com.dravazo.pay.entity.RechargeResultTypeEnum;

public class RechargeHistory {

    public int uid;
    public String mac;
    public String orderId;
    public String rechargeRequestTime;
    public String payResponseTime;
    public float beforeMLAmt; // 充值前秀币
    public float mlAmt; // 充值秀币
    public float afterMLAmt; // 充值后秀币
    public float payAmt; // 实际支付
    public float giveAmt; // 赠送秀币
    public RechargeResultTypeEnum rechargeResult; // 充值结果

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
