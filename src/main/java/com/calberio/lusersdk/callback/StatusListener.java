/*
 * Callback with two outcomes: a user's LUserInfo, or no user.
 */
package com.calberio.lusersdk.callback;

import com.calberio.lusersdk.entity.LUserInfo;

public interface StatusListener {

	public void hasUserInfo(LUserInfo userInfo);

	public void noUserExist();

}
