/* Stand-in for the host platform's event that asks for the list filters of the focused tree node. */
package kd.bos.list.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BuildTreeListFilterEvent {

	private final Object nodeId;
	private final List<QFilter> qFilters = new ArrayList<QFilter>();

	public BuildTreeListFilterEvent(Object nodeId) {
		this.nodeId = nodeId;
	}

	public Object getNodeId() {
		return this.nodeId;
	}

	public List<QFilter> getQFilters() {
		return this.qFilters;
	}

	public void addQFilter(QFilter filter) {
		this.qFilters.add(filter);
	}
}
