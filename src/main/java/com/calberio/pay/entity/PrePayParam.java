/*
 * Mutable set of parameters for starting a payment: channel id, app id, partner id, nonce, prepay
 * id, signature, timestamp, package string and an alipayInfo string, all read and written through
 * plain accessors. Every field starts null, and no setter checks its input. setStrPartnerId is the
 * one setter with a side effect: it sends the incoming value to LogUtil.d before storing it.
 */
package com.calberio.pay.entity;

import com.calberio.pay.util.LogUtil;

public class PrePayParam
{
  private String channelId;
  private String strAppId;
  private String strPartnerId;
  private String strNonce;
  private String strPrepayId;
  private String strSign;
  /**
   * The timestamp is held as a String, not a number, so no conversion happens here.
   */
  private String strTimeStamp;
  private String strPackage;
  private String alipayInfo;
  
  public String getAlipayInfo()
  {
    return this.alipayInfo;
  }
  
  public void setAlipayInfo(String alipayInfo)
  {
    this.alipayInfo = alipayInfo;
  }
  
  public String getChannelId()
  {
	return channelId;
  }
	
  public void setChannelId(String strchannelId)
  {
	this.channelId = strchannelId;
  }
  
  public String getStrPackage()
  {
	return this.strPackage;
  }
  
  public void setStrPackage(String strPackage)
  {
    this.strPackage = strPackage;
  }
  
  public String getStrAppId()
  {
    return this.strAppId;
  }
  
  public void setStrAppId(String strAppId)
  {
    this.strAppId = strAppId;
  }
  
  public String getStrPartnerId()
  {
    return this.strPartnerId;
  }
  
  public void setStrPartnerId(String strPartnerId)
  {
	// Logs before assigning, so the line appears even when the same value is stored again; a null
	// argument logs as strPartnerId = null.
	LogUtil.d("strPartnerId = " + strPartnerId);
    this.strPartnerId = strPartnerId;
  }
  
  public String getStrNonce()
  {
    return this.strNonce;
  }
  
  public void setStrNonce(String strNonce)
  {
    this.strNonce = strNonce;
  }
  
  public String getStrPrepayId()
  {
    return this.strPrepayId;
  }
  
  public void setStrPrepayId(String strPrepayId)
  {
    this.strPrepayId = strPrepayId;
  }
  
  public String getStrSign()
  {
    return this.strSign;
  }
  
  public void setStrSign(String strSign)
  {
    this.strSign = strSign;
  }
  
  public String getStrTimeStamp()
  {
    return this.strTimeStamp;
  }
  
  public void setStrTimeStamp(String strTimeStamp)
  {
    this.strTimeStamp = strTimeStamp;
  }

  @Override
  public String toString() {
    // Prints alipayInfo under the label nonPayParam and includes strSign, so log searches for the
    // alipay value must use that label.
    return "PrePayParam [channelId="+channelId+", strAppId=" + strAppId + ", strPartnerId=" + strPartnerId + ", strNonce=" + strNonce + ", strPrepayId=" + strPrepayId + ", strSign=" + strSign + ", strTimeStamp=" + strTimeStamp + ", strPackage=" + strPackage + ", nonPayParam=" + alipayInfo + "]";
  }
}
