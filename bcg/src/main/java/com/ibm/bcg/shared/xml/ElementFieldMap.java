package com.ibm.bcg.shared.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps an XML element (or, with attribute set, an attribute of the enclosing element) onto Java.
 * An element with a class name becomes a new object of that class: the root object, a value of
 * the enclosing object's field, or, for a collection element, an entry of the enclosing object's
 * collection field. An element with only a field name is a leaf whose text becomes that field of
 * the enclosing object. An element with neither is a wrapper whose children apply to the enclosing
 * object. An element that is not optional must be present.
 */
public class ElementFieldMap {

	private boolean root = false;

	private String classname = null;

	private String elementName = null;

	private String fieldName = null;

	private boolean collection = false;

	private String collectionFieldName = null;

	private boolean optional = false;

	private boolean attribute = false;

	/**
	 * With a class name: the child element whose text goes into the new object's fieldName.
	 */
	private String tagName = null;

	private final List elements = new ArrayList();

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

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

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public String getCollectionFieldName() {
		return collectionFieldName;
	}

	public void setCollectionFieldName(String collectionFieldName) {
		this.collectionFieldName = collectionFieldName;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public boolean isAttribute() {
		return attribute;
	}

	public void setAttribute(boolean attribute) {
		this.attribute = attribute;
	}

	/** Adds the map of a child element or attribute, in document order. */
	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void addElement(ElementFieldMap child) {
		elements.add(child);
	}

	public List getElements() {
		return elements;
	}
}
