/* Replacement for the HR platform's object helpers, handed on to commons-lang3. */
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.ObjectUtils;

public final class HRObjectUtils {

	private HRObjectUtils() {
	}

	/** True for null, and for an empty array or collection. */
	public static boolean isEmpty(Object object) {
		return ObjectUtils.isEmpty(object);
	}
}
