/*
 * Parameterless notification that the game has finished.
 */
package com.calberio.pay.callback;

public interface CalberioQuitGameListener {
	public void onGameFinish();
}
