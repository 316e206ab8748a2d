/*
 * Null or zero-length counts as empty; whitespace-only strings do not.
 */
package com.belrarix.hands.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
