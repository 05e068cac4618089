package com.ibm.bcg.consoleUI.navigation;

/**
 * A node of the navigation tree read from the hub-*.xml files: a NavGroup or a NavItem.
 * Each node has its id, the label shown, the path (action) it opens and the id of its parent
 * group.
 */
public abstract class NavMember {

	protected String id = "";

	protected String label = "";

	protected String path = "";

	protected String parentId = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
