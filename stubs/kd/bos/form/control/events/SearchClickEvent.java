/* Stand-in for the host platform's search of a filter container: the conditions searched for. */
package kd.bos.form.control.events;

import java.util.Arrays;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SearchClickEvent {

	private final List<QFilter> filters;

	public SearchClickEvent(QFilter... filters) {
		this.filters = Arrays.asList(filters);
	}

	/** The condition on the field, or null where the search has none. */
	public QFilter getQFilter(String fieldName) {
		return this.filters.stream().filter(filter -> filter.getProperty().equals(fieldName)).findFirst()
				.orElse(null);
	}
}
