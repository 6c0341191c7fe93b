package kd.tdc.caqm.common.utils;

/**
 * 资格管理公共工具
 */
public final class CommUtils {

	private CommUtils() {
	}

	/**
	 * Joins the parts in order, for example appendStr("caqm_", "qualijobseqentity") gives
	 * "caqm_qualijobseqentity".
	 */
	public static String appendStr(String... parts) {
		return String.join("", parts);
	}
}
