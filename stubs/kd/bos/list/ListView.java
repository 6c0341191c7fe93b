/*
 * Stand-in for the host platform's list page, which can't be had. It opens a form from its
 * definition (a properties file named by the form id), carries the form's controls, field values
 * and page cache, the tree model and the tree list view, and drives the plug-in as the host does
 * when the user acts. The list shown is the records of the form's entity that the focused tree
 * node's filters select.
 */
package kd.bos.list;

import java.io.InputStream;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ListView implements IPageCache {

	private final FormShowParameter formShowParameter;
	private final Properties definition = new Properties();
	private final Map<String, Control> controls = new HashMap<String, Control>();
	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, String> pageCache = new HashMap<String, String>();
	private final Set<String> clickListeners = new HashSet<String>();
	private StandardTreeListPlugin plugin;
	private TreeNode root;
	private String currentNodeId;
	private FormShowParameter shownForm;
	private DynamicObject[] listData;

	private ListView(FormShowParameter formShowParameter) {
		this.formShowParameter = formShowParameter;
	}

	/**
	 * Opens the form that the parameter names: creates its controls and fields and the plug-in named
	 * in its definition, then registers the plug-in's listeners, builds the tree and lists the root.
	 */
	public static ListView open(FormShowParameter formShowParameter) {
		ListView view = new ListView(formShowParameter);
		try (InputStream in = ListView.class.getResourceAsStream("/" + formShowParameter.getFormId() + ".properties")) {
			view.definition.load(in);
			for (String name : view.definition.stringPropertyNames()) {
				String value = view.definition.getProperty(name);
				if (name.startsWith("control.")) {
					String key = name.substring("control.".length());
					view.controls.put(key, (Control) Class.forName(value).getConstructor(String.class, ListView.class)
							.newInstance(key, view));
				} else if (name.startsWith("field.")) {
					view.values.put(name.substring("field.".length()), Boolean.valueOf(value));
				}
			}
			view.plugin = (StandardTreeListPlugin) Class.forName(view.definition.getProperty("plugin"))
					.getConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot open form " + formShowParameter.getFormId(), e);
		}
		view.plugin.setView(view);
		view.plugin.registerListener(new EventObject(view));
		view.plugin.initializeTree(new EventObject(view));
		view.focusNode(view.root.getId());
		return view;
	}

	public String getEntityId() {
		return this.definition.getProperty("entity");
	}

	public FormShowParameter getFormShowParameter() {
		return this.formShowParameter;
	}

	public Control getControl(String key) {
		return this.controls.get(key);
	}

	public Object getValue(String name) {
		return this.values.get(name);
	}

	/** Sets a field's value as the user does, and tells the plug-in. */
	public void setValue(String name, Object value) {
		this.values.put(name, value);
		this.plugin.propertyChanged(new PropertyChangedArgs(name));
	}

	@Override
	public String get(String key) {
		return this.pageCache.get(key);
	}

	@Override
	public void put(String key, String value) {
		this.pageCache.put(key, value);
	}

	public TreeNode getRoot() {
		return this.root;
	}

	public void setRoot(TreeNode root) {
		this.root = root;
	}

	public void setCurrentNodeId(String nodeId) {
		this.currentNodeId = nodeId;
	}

	public void refreshTreeView() {
		this.plugin.initializeTree(new EventObject(this));
	}

	public void addClickListeners(String... keys) {
		this.clickListeners.addAll(List.of(keys));
	}

	/** A click on a control: the plug-in hears of it where it listens to that control. */
	public void click(String key) {
		if (this.clickListeners.contains(key)) {
			this.plugin.click(new EventObject(this.controls.get(key)));
		}
	}

	/** Focuses the tree node and lists the records that its filters select. */
	public void focusNode(String nodeId) {
		this.currentNodeId = nodeId;
		BuildTreeListFilterEvent event = new BuildTreeListFilterEvent(this.currentNodeId);
		this.plugin.buildTreeListFilter(event);
		this.listData = BusinessDataServiceHelper.load(this.getEntityId(), "", event.getQFilters().toArray(new QFilter[0]));
	}

	public DynamicObject[] getListData() {
		return this.listData;
	}

	/** A search in the list's filter container with these conditions. */
	public void filterContainerSearch(QFilter... filters) {
		this.plugin.filterContainerSearchClick(new FilterContainerSearchClickArgs(new SearchClickEvent(filters)));
	}

	public void showForm(FormShowParameter formShowParameter) {
		this.shownForm = formShowParameter;
	}

	public FormShowParameter getShownForm() {
		return this.shownForm;
	}

	/** Closes the shown form, which returns the data, and calls back the plug-in named in its close callback. */
	public void closeShownForm(Object returnData) {
		CloseCallBack closeCallBack = this.shownForm.getCloseCallBack();
		if (closeCallBack != null) {
			closeCallBack.getPlugin().closedCallBack(new ClosedCallBackEvent(closeCallBack.getActionId(), returnData));
		}
		this.shownForm = null;
	}
}
