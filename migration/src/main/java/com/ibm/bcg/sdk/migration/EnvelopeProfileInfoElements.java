/*
 * Builds, on each call, a fresh tree of ElementFieldMap nodes for envelope profile data. An
 * optional envelopeProfileList wrapper holds one collection node bound to EnvelopeProfileInfo,
 * whose children are leaf nodes that pair an element name with an identically spelled field name.
 * Two nested attribute lists reuse one builder for EnvelopeAttributeInfo, and the routing
 * references list reuses FAMapInfoElements.routingObjectLinkListMapCollection. Only
 * getEnvelopeProfileListMap is reachable outside the class, and it starts the chain of private
 * builders.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public final class EnvelopeProfileInfoElements {
	

	public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
//	 Top level element
	protected static final ElementFieldMap getEnvelopeProfileListMap() {
		// The wrapper carries only an element name and the optional flag, with no field or class
		// name; the collection node added below supplies both.
		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("envelopeProfileList");
		map.setOptional(true);
		map.addElement(getEnvelopeProfileMapCollection()); 
		return(map);
	}
	
	/**
	 * Returns the EnvelopeProfileInfo collection node. Its collection field name matches the
	 * wrapper element name envelopeProfileList. Unlike the nested attribute and routing nodes,
	 * this node is not itself marked optional; only its wrapper is.
	 */
	private static final ElementFieldMap getEnvelopeProfileMapCollection() {
		ElementFieldMap map = new ElementFieldMap();
		map.setClassname("com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo");
		map.setElementName("EnvelopeProfileInfo");
		map.setCollection(true);
		map.setCollectionFieldName("envelopeProfileList");
		
		ElementFieldMap EnvelopeProfileName = new ElementFieldMap();
		EnvelopeProfileName.setElementName("EnvelopeProfileName");
		EnvelopeProfileName.setFieldName("EnvelopeProfileName");
		map.addElement(EnvelopeProfileName);
		
		ElementFieldMap Description = new ElementFieldMap();
		Description.setElementName("Description");
		Description.setFieldName("Description");
		map.addElement(Description);
		
		ElementFieldMap EnvelopeProfileTypeId = new ElementFieldMap();
		EnvelopeProfileTypeId.setElementName("EnvelopeProfileTypeId");
		EnvelopeProfileTypeId.setFieldName("EnvelopeProfileTypeId");
		map.addElement(EnvelopeProfileTypeId);

		ElementFieldMap EnvelopeProfileTypeName = new ElementFieldMap();
		EnvelopeProfileTypeName.setElementName("EnvelopeProfileTypeName");
		EnvelopeProfileTypeName.setFieldName("EnvelopeProfileTypeName");
		map.addElement(EnvelopeProfileTypeName);

		ElementFieldMap IsUsed = new ElementFieldMap();
		IsUsed.setElementName("IsUsed");
		IsUsed.setFieldName("IsUsed");
		map.addElement(IsUsed);

		// The initial and changed lists share one attribute builder and differ only in the string
		// passed, which becomes each inner collection's field name, for example
		// InitialAttributesList here.
		ElementFieldMap initialAttributesList = new ElementFieldMap();
		initialAttributesList.setElementName("InitialAttributesList");
		initialAttributesList.setOptional(true);
		initialAttributesList.addElement(getEnvelopeAttributeInfoMapCollection("InitialAttributesList"));
		map.addElement(initialAttributesList);

		ElementFieldMap changedAttributesList = new ElementFieldMap();
		changedAttributesList.setElementName("ChangedAttributesList");
		changedAttributesList.setOptional(true);
		changedAttributesList.addElement(getEnvelopeAttributeInfoMapCollection("ChangedAttributesList"));
		map.addElement(changedAttributesList);
		
		// The string given here, associatedRoutingReferences, differs from the one
		// FAMapInfoElements passes for its own routing references, so each parent names its own
		// collection field.
		ElementFieldMap roAssoc = new ElementFieldMap();
		roAssoc.setElementName("AssociatedRoutingReferences");
		roAssoc.setOptional(true);
		roAssoc.addElement(FAMapInfoElements.routingObjectLinkListMapCollection("associatedRoutingReferences"));
		map.addElement(roAssoc);

		return map;
	}
	
	/**
	 * Builds a new EnvelopeAttributeInfo collection node on every call, so the two callers get
	 * separate trees; the node is optional, flagged as a collection, and holds eight leaf fields.
	 */
	private static final ElementFieldMap getEnvelopeAttributeInfoMapCollection(String collectionFieldName) {
		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("EnvelopeAttributeInfo");
		map.setClassname("com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeAttributeInfo");
		map.setCollectionFieldName(collectionFieldName);
		map.setCollection(true);
		map.setOptional(true);

		ElementFieldMap AttributeName = new ElementFieldMap();
		AttributeName.setElementName("AttributeName");
		AttributeName.setFieldName("AttributeName");
		map.addElement(AttributeName);
		
		ElementFieldMap AttributeType = new ElementFieldMap();
		AttributeType.setElementName("AttributeType");
		AttributeType.setFieldName("AttributeType");
		map.addElement(AttributeType);
		
		ElementFieldMap Value = new ElementFieldMap();
		Value.setElementName("Value");
		Value.setFieldName("Value");
		map.addElement(Value);
		
		ElementFieldMap Length = new ElementFieldMap();
		Length.setElementName("Length");
		Length.setFieldName("Length");
		map.addElement(Length);
				
		ElementFieldMap EditFlag = new ElementFieldMap();
		EditFlag.setElementName("EditFlag");
		EditFlag.setFieldName("EditFlag");
		map.addElement(EditFlag);
		
		ElementFieldMap Description = new ElementFieldMap();
		Description.setElementName("Description");
		Description.setFieldName("Description");
		map.addElement(Description);
				
		ElementFieldMap Description_NLSDesc = new ElementFieldMap();
		Description_NLSDesc.setElementName("Description_NLSDesc");
		Description_NLSDesc.setFieldName("Description_NLSDesc");
		map.addElement(Description_NLSDesc);
		
		ElementFieldMap Description_NLSKey = new ElementFieldMap();
		Description_NLSKey.setElementName("Description_NLSKey");
		Description_NLSKey.setFieldName("Description_NLSKey");
		map.addElement(Description_NLSKey);
		
		return map;
	}
}
