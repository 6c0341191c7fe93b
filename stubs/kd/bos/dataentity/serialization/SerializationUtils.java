/* Replacement for the host platform's serialisation: Java serialisation, as Base64 text. */
package kd.bos.dataentity.serialization;

import java.io.Serializable;
import java.util.Base64;

public final class SerializationUtils {

	private SerializationUtils() {
	}

	public static String serializeToBase64(Object object) {
		return Base64.getEncoder()
				.encodeToString(org.apache.commons.lang3.SerializationUtils.serialize((Serializable) object));
	}

	public static Object deSerializeFromBase64(String text) {
		return org.apache.commons.lang3.SerializationUtils.deserialize(Base64.getDecoder().decode(text));
	}
}
