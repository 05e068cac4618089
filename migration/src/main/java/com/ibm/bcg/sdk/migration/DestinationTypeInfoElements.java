/*
 * Builds the ElementFieldMap description of an optional destinationTypeList element that holds a
 * collection of DestinationTypeInfo entries. getDestinationTypeListMap creates the outer element
 * and nests the map from getDestinationTypeMapCollection, which names the item class and adds six
 * child elements, each bound to a field of the same name. Both methods build new map objects on
 * every call.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class DestinationTypeInfoElements {

	public final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. - All Rights Reserved.";
	
	
	// ElementFieldMap definitions
		
	protected static ElementFieldMap getDestinationTypeListMap()
	{
		ElementFieldMap DestinationTypeList = new ElementFieldMap();
		DestinationTypeList.setElementName("destinationTypeList");
		DestinationTypeList.setOptional(true);
		// The collection field name handed to the nested map is the outer element's own name, so
		// renaming the element here also changes that field name.
		DestinationTypeList.addElement(getDestinationTypeMapCollection("destinationTypeList"));
		return DestinationTypeList;
	}
	/**
	 * fieldName sets only the collection field name; the element name DestinationTypeInfo and the
	 * six children are fixed.
	 */
	protected static ElementFieldMap getDestinationTypeMapCollection(String fieldName)
	{
		ElementFieldMap DestinationTypeInfo = new ElementFieldMap();
		// A plain string, so the compiler does not check it against the class it names.
		DestinationTypeInfo.setClassname("com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo");
		DestinationTypeInfo.setElementName("DestinationTypeInfo");
		DestinationTypeInfo.setCollection(true);
		DestinationTypeInfo.setCollectionFieldName(fieldName);
		
		// Each child uses one string for both element and field name; change both together to keep
		// them matched.
		ElementFieldMap DefaultFlg = new ElementFieldMap();
		DefaultFlg.setElementName("DefaultFlg");
		DefaultFlg.setFieldName("DefaultFlg");
		DestinationTypeInfo.addElement(DefaultFlg);
		
		ElementFieldMap DirectoryFlg = new ElementFieldMap();
		DirectoryFlg.setElementName("DirectoryFlg");
		DirectoryFlg.setFieldName("DirectoryFlg");
		DestinationTypeInfo.addElement(DirectoryFlg);
		
		ElementFieldMap DestinationTypeName = new ElementFieldMap();
		DestinationTypeName.setElementName("DestinationTypeName");
		DestinationTypeName.setFieldName("DestinationTypeName");
		DestinationTypeInfo.addElement(DestinationTypeName);
		
		ElementFieldMap DestinationTypeKey = new ElementFieldMap();
		DestinationTypeKey.setElementName("DestinationTypeKey");
		DestinationTypeKey.setFieldName("DestinationTypeKey");
		DestinationTypeInfo.addElement(DestinationTypeKey);
		
		ElementFieldMap DestinationTypeName_NLSDesc = new ElementFieldMap();
		DestinationTypeName_NLSDesc.setElementName("DestinationTypeName_NLSDesc");
		DestinationTypeName_NLSDesc.setFieldName("DestinationTypeName_NLSDesc");
		DestinationTypeInfo.addElement(DestinationTypeName_NLSDesc);
		
		ElementFieldMap DestinationTypeName_NLSKey = new ElementFieldMap();
		DestinationTypeName_NLSKey.setElementName("DestinationTypeName_NLSKey");
		DestinationTypeName_NLSKey.setFieldName("DestinationTypeName_NLSKey");
		DestinationTypeInfo.addElement(DestinationTypeName_NLSKey);
				
		return DestinationTypeInfo;
	}
	
}
