/*
 * Builds the mapping tree for the validationMapList element in three levels: an optional wrapper,
 * a collection of MapInfo nodes gathered under validationMapList, and inside each MapInfo an
 * optional RoutingObjectLinkList wrapper holding a collection of RoutingObjectInfo nodes. Only
 * getValidationMapListMap is visible outside the class; the two private builders are each called
 * once while that tree is assembled, and every call creates new nodes.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * <p>
 * This class is responsible for the validationmaplist object mappings.
 * </p>
 */
public class ValidationMapInfoElements {

	public final String copyright = "Licensed Material - Property of IBM "
			+ ", " + "5724-E75, 5724-E87. " + "(C) Copyright IBM Corp. "
			+ "2001,2005" + " - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with "
			+ "IBM Corp.";

	protected static ElementFieldMap getValidationMapListMap() {

		ElementFieldMap base = new ElementFieldMap();
		base.setElementName("validationMapList");
		base.setOptional(true);
		base.addElement(getValidationMapMapCollection());
		return base;
	}

	private static ElementFieldMap getValidationMapMapCollection() {

		ElementFieldMap base = new ElementFieldMap();
		base.setClassname("com.ibm.bcg.consoleEJB.maps.MapInfo");
		base.setElementName("MapInfo");
		base.setCollection(true);
		base.setOptional(true);
		base.setCollectionFieldName("validationMapList");

		// Name, PipName and Description are not marked optional; the routing object list added
		// after them is.
		ElementFieldMap childOne = new ElementFieldMap();

		childOne.setElementName("Name");
		childOne.setFieldName("Name");
		base.addElement(childOne);

		ElementFieldMap childTwo = new ElementFieldMap();
		childTwo.setElementName("PipName");
		childTwo.setFieldName("PipName");

		base.addElement(childTwo);

		ElementFieldMap childThree = new ElementFieldMap();
		childThree.setElementName("Description");
		childThree.setFieldName("Description");

		base.addElement(childThree);

		ElementFieldMap routingObjectNameList = new ElementFieldMap();
		routingObjectNameList.setElementName("RoutingObjectLinkList");
		routingObjectNameList.setOptional(true);

		routingObjectNameList
				.addElement(getValidationMapRoutingObjectNameCollection());

		base.addElement(routingObjectNameList);

		return base;

	}

	/**
	 * The collection field name is RoutingObjectList, while the wrapper built by the caller uses
	 * RoutingObjectLinkList as its element name, so the two strings are set independently. Each
	 * RoutingObjectInfo maps only RoutingObjName.
	 */
	private static ElementFieldMap getValidationMapRoutingObjectNameCollection() {

		ElementFieldMap base = new ElementFieldMap();

		base.setElementName("RoutingObjectInfo");
		base
				.setClassname("com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo");
		base.setCollection(true);
		base.setOptional(true);
		base.setCollectionFieldName("RoutingObjectList");

		ElementFieldMap name = new ElementFieldMap();
		name.setElementName("RoutingObjName");
		name.setFieldName("RoutingObjName");

		base.addElement(name);

		return base;
	}
}
