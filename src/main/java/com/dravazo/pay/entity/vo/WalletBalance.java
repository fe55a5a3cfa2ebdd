/*
 * Snapshot of one user's wallet: the ml and free ml balances, the creation time and the status,
 * printed as JSON by toString.
 */
package com.dravazo.pay.entity.vo;

import com.alibaba.fastjson.JSON;
import com.dravazo.pay.entity.WalletStatusEnum;

public class WalletBalance {

    public int uid;
    public float ml; // 秀币
    public float freeML; // 赠送秀币
    public String createTime; // 创建时间
    public WalletStatusEnum status; // 钱包所用状态

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
