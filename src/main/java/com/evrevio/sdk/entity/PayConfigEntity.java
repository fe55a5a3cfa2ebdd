/*
 * Each field name becomes a JSON key when JsonFileUtils records this.
 */
package com.evrevio.sdk.entity;

/**
 * The game's pay settings, recorded once per run.
 */
public class PayConfigEntity {
	public String appId;
	public String currency;
	public String gameType;
	public String tryPlayTime;
}
