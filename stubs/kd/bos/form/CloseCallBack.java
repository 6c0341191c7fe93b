/* Stand-in for the host platform's close callback: the plug-in to call back when a shown form closes, and the action id. */
package kd.bos.form;

import kd.bos.list.plugin.StandardTreeListPlugin;

public class CloseCallBack {

	private final StandardTreeListPlugin plugin;
	private final String actionId;

	public CloseCallBack(StandardTreeListPlugin plugin, String actionId) {
		this.plugin = plugin;
		this.actionId = actionId;
	}

	public StandardTreeListPlugin getPlugin() {
		return this.plugin;
	}

	public String getActionId() {
		return this.actionId;
	}
}
