/* Replacement for the host platform's string helpers, handed on to commons-lang3. */
package kd.bos.orm.util;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String text) {
		return org.apache.commons.lang3.StringUtils.isEmpty(text);
	}
}
