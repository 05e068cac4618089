/*
 * Builds the ElementFieldMap tree for FA maps: an optional faMapList wrapper around an optional
 * FAMapInfo collection node with two leaves and two nested routing lists. Both nested lists come
 * from routingObjectLinkListMapCollection, which is public and is also used by
 * EnvelopeProfileInfoElements.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class FAMapInfoElements {
	
	public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	protected static ElementFieldMap getFAMapListMap() {
		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("faMapList");
		map.setOptional(true);
		map.addElement(getFAMapMapCollection());
		return map;
	}
	
	private static ElementFieldMap getFAMapMapCollection() {
		ElementFieldMap map = new ElementFieldMap();
		map.setClassname("com.ibm.bcg.consoleEJB.faMap.FAMapInfo");
		map.setElementName("FAMapInfo");
		map.setOptional(true);
		map.setCollection(true);
		map.setCollectionFieldName("faMapList");

		ElementFieldMap name = new ElementFieldMap();
		name.setElementName("MapName");
		name.setFieldName("MapName");
		map.addElement(name);

		ElementFieldMap desc = new ElementFieldMap();
		desc.setElementName("Description");
		desc.setFieldName("Description");
		map.addElement(desc);

		ElementFieldMap roLink = new ElementFieldMap();
		roLink.setElementName("RoutingObjectLinkList");
		roLink.setOptional(true);
		roLink.addElement(routingObjectLinkListMapCollection("routingObjectLinkList"));
		map.addElement(roLink);
		
		// Reuses the same routing builder but passes associatedRoutingReferencesObjects as the
		// collection field name, so this list and the link list above differ only in that name and
		// in their wrapper elements.
		ElementFieldMap roAssoc = new ElementFieldMap();
		roAssoc.setElementName("AssociatedRoutingReferences");
		roAssoc.setOptional(true);
		roAssoc.addElement(routingObjectLinkListMapCollection("associatedRoutingReferencesObjects"));
		map.addElement(roAssoc);

		return map;
	}
	
	/**
	 * Returns a fresh optional RoutingObjectInfo collection node with one RoutingObjName leaf. The
	 * argument sets only its collection field name, for example routingObjectLinkList.
	 */
	public static ElementFieldMap routingObjectLinkListMapCollection(String collectionName) {
		ElementFieldMap map = new ElementFieldMap();
		map.setClassname("com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo");
		map.setElementName("RoutingObjectInfo");
		map.setOptional(true);
		map.setCollection(true);
		map.setCollectionFieldName(collectionName);

		ElementFieldMap name = new ElementFieldMap();
		name.setElementName("RoutingObjName");
		name.setFieldName("RoutingObjName");
		map.addElement(name);
		
		return map;
	}

}
