package com.ibm.bcg.server.util.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree that tells {@link XMLToObject} how XML elements map to object fields: the
 * element (or attribute) name, the field it fills, the class of the value, and whether repeated
 * elements are collected into a map field. Child nodes describe the nested elements and
 * attributes.
 */
public class ElementFieldMap {

	/** Collection type: repeated elements are put into a java.util.Map, key then value. */
	public static final int MAP = 1;

	private String elementName;

	private String fieldName;

	private String classname;

	private boolean root = false;

	private boolean attribute = false;

	private boolean collection = false;

	private int collectionType = MAP;

	private String collectionFieldName;

	private final List elements = new ArrayList();

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/** The class of the object (root) or of the field value; null means String. */
	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	/** True when this node is an XML attribute of its parent element. */
	public boolean isAttribute() {
		return attribute;
	}

	public void setAttribute(boolean attribute) {
		this.attribute = attribute;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public int getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(int collectionType) {
		this.collectionType = collectionType;
	}

	public String getCollectionFieldName() {
		return collectionFieldName;
	}

	public void setCollectionFieldName(String collectionFieldName) {
		this.collectionFieldName = collectionFieldName;
	}

	public void addElement(ElementFieldMap element) {
		elements.add(element);
	}

	/** The child nodes, in the order they were added. */
	public List getElements() {
		return elements;
	}
}
