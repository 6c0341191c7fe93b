/*
 * Stand-in for the host platform's base of tree list plug-ins: it hands the plug-in the view, which
 * is also its model, page cache, tree model and tree list view; each event is a no-op by default.
 */
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.ListView;
import kd.bos.list.events.BuildTreeListFilterEvent;

public class StandardTreeListPlugin {

	private ListView view;

	public void setView(ListView view) {
		this.view = view;
	}

	public ListView getView() {
		return this.view;
	}

	public ListView getModel() {
		return this.view;
	}

	public IPageCache getPageCache() {
		return this.view;
	}

	public ListView getTreeModel() {
		return this.view;
	}

	public ListView getTreeListView() {
		return this.view;
	}

	public Control getControl(String key) {
		return this.view.getControl(key);
	}

	public void addClickListeners(String... keys) {
		this.view.addClickListeners(keys);
	}

	public void registerListener(EventObject e) {
	}

	public void initializeTree(EventObject e) {
	}

	public void click(EventObject evt) {
	}

	public void propertyChanged(PropertyChangedArgs args) {
	}

	public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
	}

	public void buildTreeListFilter(BuildTreeListFilterEvent e) {
	}

	public void closedCallBack(ClosedCallBackEvent e) {
	}
}
