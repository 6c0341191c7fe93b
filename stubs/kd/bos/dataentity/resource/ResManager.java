/* Stand-in for the host platform's resource manager: no translations, each text is given back as it is. */
package kd.bos.dataentity.resource;

public final class ResManager {

	private ResManager() {
	}

	public static String loadKDString(String text, String resourceId, String project, Object... args) {
		return text;
	}
}
