package com.ibm.bcg.shared;

import java.io.Serializable;
import java.util.List;

/**
 * An expanded entry of a tree shown as a list: the object of the entry and the list of its
 * children.
 */
public class ObjectListWrapper implements Serializable {

	private Object obj;

	private List itemList;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public List getItemList() {
		return itemList;
	}

	public void setItemList(List itemList) {
		this.itemList = itemList;
	}
}
