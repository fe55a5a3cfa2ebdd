/*
 * Mutable game settings: whether the game is a cycle game, a try-play time, a currency and a debug
 * flag.
 */
package com.calberio.pay.entity;

public class GameInfo {
	
	/**
	 * The boolean flags default to false and tryPlayTime defaults to 0 until their setters run.
	 */
	private boolean isCycleGame;
	
	/**
	 * This class fixes no unit; the int is stored exactly as given.
	 */
	private int tryPlayTime;
	private String currency;
	private boolean isDebug;
	
	public boolean isCycleGame() {
		return isCycleGame;
	}
	public void setIsCycleGame(boolean isCycleGame) {
		this.isCycleGame = isCycleGame;
	}
	public int getTryPlayTime() {
		return tryPlayTime;
	}
	public void setTryPlayTime(int tryPlayTime) {
		this.tryPlayTime = tryPlayTime;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public boolean isDebug() {
		return isDebug;
	}
	public void setIsDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
	
	

	@Override
	public String toString() {
		return "GameInfo [isCycleGame=" + isCycleGame + ", tryPlayTime="
				+ tryPlayTime + ", currency=" + currency + ", isDebug="
				+ isDebug + "]";
	}

}
