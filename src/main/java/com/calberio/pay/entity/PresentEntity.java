/*
 * Public-field record of one gift, holding its id, name, type and contents as strings, all printed
 * together by toString.
 */
package com.calberio.pay.entity;

public class PresentEntity {
public String giftId;
public String name;
public String presentType;
public String presentedContents;


@Override
	public String toString() {
		return "PresentEntity [giftId=" + giftId
				+ ", name=" + name
				+ ", presentType=" + presentType 
				+ ", presentedContents=" + presentedContents +  "]";
	}

}
