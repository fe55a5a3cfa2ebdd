/*
 * Holds the OS, device, app and channel info objects that the update manager gathers, so that Gson
 * can serialize them together into one JSON request body. A field stays null when the manager
 * could not get that part, and Gson by default leaves null fields out of the JSON.
 */
package com.renmevex.update;

import com.renmevex.update.app.utils.AppInfo;
import com.renmevex.update.app.utils.ChannelInfo;
import com.renmevex.update.decode.utils.OsInfo;
import com.renmevex.update.device.utils.DeviceInfo;

public class ClinetInfo {
	
	private AppInfo appInfo;
	private OsInfo osInfo;
	private DeviceInfo deviceInfo;
	private ChannelInfo channelInfo;
	
	public AppInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	public OsInfo getOsInfo() {
		return osInfo;
	}
	public void setOsInfo(OsInfo osInfo) {
		this.osInfo = osInfo;
	}
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}
	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}
	
	
	
}
