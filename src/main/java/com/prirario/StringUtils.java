/*
 * A null-tolerant emptiness test for strings; text of only spaces counts as not empty.
 */
package com.prirario;

public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
