/*
 * Replacement for the host platform's data service: an in-memory store of records by entity, whose
 * load really applies the filters ("=" and "in", values compared as text, a reference by its id).
 */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

	private static final Map<String, List<DynamicObject>> STORE = new HashMap<String, List<DynamicObject>>();

	private BusinessDataServiceHelper() {
	}

	/** Puts the records of the entity into the store, in place of those it held. */
	public static void save(String entityName, DynamicObject... records) {
		BusinessDataServiceHelper.STORE.put(entityName, List.of(records));
	}

	/** The entity's records that meet every filter; all of their fields are loaded. */
	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		return BusinessDataServiceHelper.STORE.getOrDefault(entityName, List.of()).stream()
				.filter(record -> Arrays.stream(filters).allMatch(filter -> BusinessDataServiceHelper.meets(record, filter)))
				.toArray(DynamicObject[]::new);
	}

	private static boolean meets(DynamicObject record, QFilter filter) {
		Object value = record.get(filter.getProperty());
		String text = String.valueOf(value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
		Collection<?> wanted = "in".equals(filter.getCP()) ? (Collection<?>) filter.getValue()
				: List.of(filter.getValue());
		return wanted.stream().anyMatch(item -> String.valueOf(item).equals(text));
	}
}
