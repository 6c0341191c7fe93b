/* Replacement for the host platform's collection helpers, handed on to commons-lang3. */
package kd.bos.orm.util;

import java.util.Collection;

import org.apache.commons.lang3.ObjectUtils;

public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		return ObjectUtils.isEmpty(collection);
	}
}
