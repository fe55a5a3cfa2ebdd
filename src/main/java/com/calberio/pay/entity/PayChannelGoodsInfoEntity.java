/*
 * Declares no fields or methods; only the default constructor exists.
 */
package com.calberio.pay.entity;

public class PayChannelGoodsInfoEntity {

}
