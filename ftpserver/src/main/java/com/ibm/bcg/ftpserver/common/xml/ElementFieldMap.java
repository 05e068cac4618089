package com.ibm.bcg.ftpserver.common.xml;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Maps an XML element onto Java: an element with children becomes an object of a class, a leaf
 * element becomes a field (bean property) of its parent's object. A collection element may occur
 * many times; each object made of it is added to the parent's collection property.
 */
public class ElementFieldMap {

    private boolean root = false;

    private String classname = null;

    private String elementName = null;

    private String fieldName = null;

    private boolean collection = false;

    private String collectionFieldName = null;

    private Class classType = String.class;

    private final LinkedHashMap elements = new LinkedHashMap();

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

    public Class getClassType() {
        return classType;
    }

    public void setClassType(Class classType) {
        this.classType = classType;
    }

    /** Adds the map of a child element; a child of the same element name is replaced. */
    public void addElement(ElementFieldMap child) {
        elements.put(child.getElementName(), child);
    }

    public Collection getElements() {
        return elements.values();
    }
}
