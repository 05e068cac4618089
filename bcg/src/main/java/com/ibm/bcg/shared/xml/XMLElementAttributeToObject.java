package com.ibm.bcg.shared.xml;

import java.io.InputStream;

/**
 * Reads an XML document into objects like XMLElementToObject, for mappings that take values from
 * attributes (ElementFieldMap.setAttribute) as well as from elements.
 */
public class XMLElementAttributeToObject extends XMLElementToObject {

	public XMLElementAttributeToObject(InputStream input) {
		super(input);
	}
}
