/*
 * Stand-in for the host platform's data record: values by name, read by name or by a dotted path
 * through referenced records, such as "jobseq.id".
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public void set(String name, Object value) {
		this.values.put(name, value);
	}

	/** The value at the path, or null where the path meets nothing. */
	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			return this.values.get(path);
		}
		DynamicObject reference = this.getDynamicObject(path.substring(0, dot));
		return reference == null ? null : reference.get(path.substring(dot + 1));
	}

	public String getString(String path) {
		Object value = this.get(path);
		return value == null ? null : String.valueOf(value);
	}

	/** The value at the path as a number, 0 where the path meets nothing. */
	public long getLong(String path) {
		Object value = this.get(path);
		return value == null ? 0L : Long.parseLong(String.valueOf(value));
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) this.get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) this.get(name);
	}
}
