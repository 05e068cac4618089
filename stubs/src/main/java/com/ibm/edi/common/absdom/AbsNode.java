// Stand-in for the EDI translator runtime's document tree node (com.ibm.edi.common.absdom.AbsNode).
package com.ibm.edi.common.absdom;

import java.util.ArrayList;
import java.util.List;

/** A named node with an optional value and ordered children. */
public class AbsNode {
	private final String name;
	private Object value;
	private AbsNode parent;
	private final List<AbsNode> children = new ArrayList<AbsNode>();

	public AbsNode(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public AbsNode addChild(String childName, Object childValue) {
		AbsNode c = new AbsNode(childName, childValue);
		c.parent = this;
		children.add(c);
		return c;
	}

	public List<AbsNode> getChildren() {
		return children;
	}

	public AbsNode getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	public AbsNode getNextSibling() {
		if (parent == null) return null;
		int i = parent.children.indexOf(this);
		return i + 1 < parent.children.size() ? parent.children.get(i + 1) : null;
	}

	/**
	 * The first node named name along the axis: "child" searches the children, then up to depth
	 * further levels below them, breadth first.
	 */
	public AbsNode findNode(String axis, int depth, String findName) {
		if (!"child".equals(axis)) return null;
		List<AbsNode> level = children;
		for (int d = 0; d <= depth && !level.isEmpty(); d++) {
			List<AbsNode> next = new ArrayList<AbsNode>();
			for (AbsNode n : level) {
				if (n.name.equals(findName)) return n;
				next.addAll(n.children);
			}
			level = next;
		}
		return null;
	}

	/** Marks whether the children of this node are all loaded; the trees here are always loaded whole. */
	public void setCompleteDown(boolean b) {
	}

	/** Marks whether the siblings after this node are all loaded; the trees here are always loaded whole. */
	public void setCompleteRight(boolean b) {
	}
}
