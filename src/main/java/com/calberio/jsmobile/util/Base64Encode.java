/*
 * A subclass of the commons-codec Base64 codec that adds nothing, so it behaves exactly like its
 * parent.
 */
package com.calberio.jsmobile.util;

import org.apache.commons.codec.binary.Base64;

public class Base64Encode extends Base64 {
}
