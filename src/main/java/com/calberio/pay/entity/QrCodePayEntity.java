/*
 * Public-field holder for a search id and two QR-code URLs.
 */
package com.calberio.pay.entity;

public class QrCodePayEntity {

	public String searchId;
	public String alipayQrcUrl;
	public String wxQrcUrl;

}
