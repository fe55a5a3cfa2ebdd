package com.dravazo.pay.entity;

/**
 * Base of the records that are listed page by page (Consume, Recharge). Nothing here reads a page field, so it
 * holds none.
 */
public class Pagin {
}
