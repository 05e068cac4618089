/*
 * Builds the mapping for the routingObjectList element as one optional node whose element name and
 * field name are the same string, with no classname, collection flag or children.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * <p>
 * This class is resonsible for the routingObjectlist object mapping.
 * </p>
 */
public class RoutingObjectInfoElements {

	public final String copyright = "Licensed Material - Property of IBM "
			+ ", " + "5724-E75, 5724-E87. " + "(C) Copyright IBM Corp. "
			+ "2001,2005" + " - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with "
			+ "IBM Corp.";

	/**
	 * Returns a new node on each call, so callers never share or alter one another's instance.
	 */
	protected static ElementFieldMap getRoutingObjectListMap() {

		ElementFieldMap routingObjectList = new ElementFieldMap();

		routingObjectList.setElementName("routingObjectList");
		routingObjectList.setFieldName("routingObjectList");
		routingObjectList.setOptional(true);

		return routingObjectList;
	}

}
