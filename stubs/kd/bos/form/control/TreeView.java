/* Stand-in for the host platform's tree control: the nodes it shows; a click on a node focuses it in the view. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.list.ListView;

public class TreeView extends Control {

	private final List<TreeNode> nodes = new ArrayList<TreeNode>();
	private boolean rootVisible;

	public TreeView(String key, ListView view) {
		super(key, view);
	}

	public List<TreeNode> getNodes() {
		return this.nodes;
	}

	public void addNode(TreeNode node) {
		this.nodes.add(node);
	}

	public void deleteAllNodes() {
		this.nodes.clear();
	}

	public void setRootVisible(boolean rootVisible) {
		this.rootVisible = rootVisible;
	}

	public void treeNodeClick(String parentId, String nodeId) {
		this.view.focusNode(nodeId);
	}
}
