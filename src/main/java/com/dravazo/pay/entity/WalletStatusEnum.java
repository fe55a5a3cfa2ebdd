/*
 * Has one state, OPEN, so every wallet's status is OPEN.
 */
package com.dravazo.pay.entity;

/**
 * State of a wallet; a new wallet is OPEN (Wallet(int uid)).
 */
public enum WalletStatusEnum {
	OPEN
}
