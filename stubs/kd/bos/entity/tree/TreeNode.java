/* Stand-in for the host platform's tree node: an id, its parent's id, a text and child nodes. */
package kd.bos.entity.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String parentid;
	private final String id;
	private final String text;
	private final List<TreeNode> children = new ArrayList<TreeNode>();
	private boolean isOpened;

	public TreeNode(String parentid, String id, String text) {
		this.parentid = parentid;
		this.id = id;
		this.text = text;
	}

	public String getParentid() {
		return this.parentid;
	}

	public String getId() {
		return this.id;
	}

	public String getText() {
		return this.text;
	}

	public List<TreeNode> getChildren() {
		return this.children;
	}

	public void addChild(TreeNode child) {
		this.children.add(child);
	}

	public boolean isIsOpened() {
		return this.isOpened;
	}

	public void setIsOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}
}
