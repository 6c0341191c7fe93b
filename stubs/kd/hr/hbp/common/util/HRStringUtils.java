/* Replacement for the HR platform's string helpers, handed on to commons-lang3. */
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

public final class HRStringUtils {

	private HRStringUtils() {
	}

	public static boolean equals(String left, String right) {
		return StringUtils.equals(left, right);
	}

	public static boolean isEmpty(String text) {
		return StringUtils.isEmpty(text);
	}

	public static boolean isNotEmpty(String text) {
		return StringUtils.isNotEmpty(text);
	}
}
