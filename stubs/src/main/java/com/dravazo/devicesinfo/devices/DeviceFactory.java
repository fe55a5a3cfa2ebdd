/*
 * Stand-in for the DravaZo device SDK's DeviceFactory: hands out the one Device of this box. The vendor's factory
 * may give null on a box it does not know (the demo then asks the vendor's content provider); this stand-in knows
 * every Android device, as its Device reads what the device itself gives, unless a test clears knowsTheBox.
 */
package com.dravazo.devicesinfo.devices;

public class DeviceFactory {

	private static final DeviceFactory instance = new DeviceFactory();

	private final Device device = new Device();

	public static volatile boolean knowsTheBox = true;

	public static DeviceFactory getInstance() {
		return instance;
	}

	public Device getDevice() {
		return knowsTheBox ? device : null;
	}
}
