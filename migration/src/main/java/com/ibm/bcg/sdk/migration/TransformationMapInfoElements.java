/*
 * Builds a two-level mapping tree for the transformationMapList element.
 * getTransformationMapListMap creates the optional wrapper node and attaches the single node built
 * by getTransformationMapMapCollection. That inner node is marked as a collection of
 * TransformMapInfo objects, with transformationMapList as its collection field name. Every call
 * constructs new nodes, so nothing is shared between callers.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * <p>
 * This class is responsible for the transformationMapList object mappings.
 * </p>
 */
public class TransformationMapInfoElements {

	public final String copyright = "Licensed Material - Property of IBM "
			+ ", " + "5724-E75, 5724-E87. " + "(C) Copyright IBM Corp. "
			+ "2001,2005" + " - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with "
			+ "IBM Corp.";

	/**
	 * The wrapper sets an element name but no field name; the collection child below carries the
	 * transformationMapList name as its collection field name instead.
	 */
	protected static ElementFieldMap getTransformationMapListMap() {

		ElementFieldMap base = new ElementFieldMap();
		base.setElementName("transformationMapList");
		base.setOptional(true);
		base.addElement(getTransformationMapMapCollection());
		return base;
	}

	private static ElementFieldMap getTransformationMapMapCollection() {

		ElementFieldMap base = new ElementFieldMap();
		base.setClassname("com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo");
		base.setElementName("TransformMapInfo");
		base.setCollection(true);
		base.setCollectionFieldName("transformationMapList");
		base.setOptional(true);

		// The four child nodes are not marked optional, unlike the wrapper and the collection
		// node, and each uses one string for both element and field name.
		ElementFieldMap childOne = new ElementFieldMap();

		childOne.setElementName("TransformMapFilename");
		childOne.setFieldName("TransformMapFilename");
		base.addElement(childOne);

		ElementFieldMap childTwo = new ElementFieldMap();
		childTwo.setElementName("TransformMapDesc");
		childTwo.setFieldName("TransformMapDesc");

		base.addElement(childTwo);

		ElementFieldMap childThree = new ElementFieldMap();
		childThree.setElementName("FrRoutingObjRefName");
		childThree.setFieldName("FrRoutingObjRefName");

		base.addElement(childThree);

		ElementFieldMap childFour = new ElementFieldMap();
		childFour.setElementName("ToRoutingObjRefName");
		childFour.setFieldName("ToRoutingObjRefName");

		base.addElement(childFour);

		return base;

	}

}
