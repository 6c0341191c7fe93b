/* Stand-in for the host platform's event of a search in the list's filter container. */
package kd.bos.form.events;

import kd.bos.form.control.events.SearchClickEvent;

public class FilterContainerSearchClickArgs {

	private final SearchClickEvent searchClickEvent;

	public FilterContainerSearchClickArgs(SearchClickEvent searchClickEvent) {
		this.searchClickEvent = searchClickEvent;
	}

	public SearchClickEvent getSearchClickEvent() {
		return this.searchClickEvent;
	}
}
