/*
 * An empty class with no fields or methods.
 */
package com.calberio.jsmobile.util;

public class Const {
}
