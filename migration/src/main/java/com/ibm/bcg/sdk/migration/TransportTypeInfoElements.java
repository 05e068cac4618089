/*
 * Builds the mapping tree for transport types: an optional transportTypeList wrapper holding a
 * collection of TransportTypeInfo nodes, each with scalar children and three optional nested
 * lists. Two of those lists reuse getTransportAttrInfoMapCollection for TransportAttrInfo entries,
 * and the third delegates to HandlerInfoElements. The collection and attribute builders take the
 * collection field name as a parameter and are protected, so other classes in this package, such
 * as the receiver mapping, can embed the same layouts under their own names.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class TransportTypeInfoElements {

	public final String copyright = "Licensed Material - Property of IBM "
			+ ", " + "5724-E75, 5724-E87. " + "(C) Copyright IBM Corp. "
			+ "2001,2005" + " - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with "
			+ "IBM Corp.";

	protected static ElementFieldMap getTransportTypeListMap() {

		ElementFieldMap base = new ElementFieldMap();
		base.setElementName("transportTypeList");
		base.setFieldName("TransportTypeList");
		base.setOptional(true);
		// The string passed here becomes the collection field name of the TransportTypeInfo node;
		// another caller can pass a different name and get the same entry layout.
		base.addElement(getTransportTypeMapCollection("transportTypeList"));
		return base;
	}

	/**
	 * collectionName is stored unchanged as the collection field name. None of the scalar children
	 * below is marked optional, while the collection node and the three nested list wrappers are.
	 */
	protected static ElementFieldMap getTransportTypeMapCollection(
			String collectionName) {

		ElementFieldMap base = new ElementFieldMap();
		base.setClassname("com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo");
		base.setElementName("TransportTypeInfo");
		base.setCollection(true);
		base.setCollectionFieldName(collectionName);
		base.setOptional(true);

		ElementFieldMap Visibility = new ElementFieldMap();
		Visibility.setElementName("Visibility");
		Visibility.setFieldName("Visibility");

		base.addElement(Visibility);

		ElementFieldMap UIVisibility = new ElementFieldMap();

		UIVisibility.setElementName("UIVisibility");
		UIVisibility.setFieldName("UIVisibility");

		base.addElement(UIVisibility);

		ElementFieldMap TransportTypeKey = new ElementFieldMap();

		TransportTypeKey.setElementName("TransportTypeKey");
		TransportTypeKey.setFieldName("TransportTypeKey");

		base.addElement(TransportTypeKey);

		ElementFieldMap TransportTypeName = new ElementFieldMap();

		TransportTypeName.setElementName("TransportTypeName");
		TransportTypeName.setFieldName("TransportTypeName");

		base.addElement(TransportTypeName);

		ElementFieldMap TransportTypeDesc = new ElementFieldMap();
		TransportTypeDesc.setElementName("TransportTypeDesc");
		TransportTypeDesc.setFieldName("TransportTypeDesc");
		base.addElement(TransportTypeDesc);

		/********* transport type nls entries ************/
		ElementFieldMap TransportTypeName_NLSDesc = new ElementFieldMap();
		TransportTypeName_NLSDesc.setElementName("TransportTypeName_NLSDesc");
		TransportTypeName_NLSDesc.setFieldName("TransportTypeName_NLSDesc");
		base.addElement(TransportTypeName_NLSDesc);

		ElementFieldMap TransportTypeName_NLSKey = new ElementFieldMap();
		TransportTypeName_NLSKey.setElementName("TransportTypeName_NLSKey");
		TransportTypeName_NLSKey.setFieldName("TransportTypeName_NLSKey");
		base.addElement(TransportTypeName_NLSKey);

		ElementFieldMap ClassName = new ElementFieldMap();
		ClassName.setElementName("ClassName");
		ClassName.setFieldName("ClassName");
		base.addElement(ClassName);

		ElementFieldMap ProviderFlag = new ElementFieldMap();
		ProviderFlag.setElementName("ProviderFlag");
		ProviderFlag.setFieldName("ProviderFlag");
		base.addElement(ProviderFlag);

		// Changed and original attributes get identical TransportAttrInfo layouts from one
		// builder; in each pair the wrapper element name and the collection field name are the
		// same string, for example ChangedTransportAttributes, and only that string differs
		// between the two lists.
		ElementFieldMap changedAttrList = new ElementFieldMap();
		changedAttrList.setElementName("ChangedTransportAttributes");
		changedAttrList.setOptional(true);
		changedAttrList
				.addElement(getTransportAttrInfoMapCollection("ChangedTransportAttributes"));

		base.addElement(changedAttrList);

		ElementFieldMap origAttrList = new ElementFieldMap();
		origAttrList.setElementName("OriginalTransportAttributes");
		origAttrList.setOptional(true);
		origAttrList
				.addElement(getTransportAttrInfoMapCollection("OriginalTransportAttributes"));

		base.addElement(origAttrList);

		// Configuration points reuse the handler type layout from HandlerInfoElements, with
		// ConfigurationPoints passed in as its name, inside an optional wrapper that sets no field
		// name.
		ElementFieldMap configPointsList = new ElementFieldMap();
		configPointsList.setElementName("ConfigurationPoints");
		configPointsList.setOptional(true);
		configPointsList
				.addElement(HandlerInfoElements
						.getHandlerTypeInfoMapCollection("ConfigurationPoints"));

		base.addElement(configPointsList);

		return base;

	}

	/**
	 * Builds one TransportAttrInfo collection node whose element name is fixed and whose
	 * collection field name comes from the caller. A fresh tree is returned per call, so the
	 * changed, original and receiver attribute lists never share nodes, and editing this layout
	 * changes all three.
	 */
	protected static ElementFieldMap getTransportAttrInfoMapCollection(
			String collectionFieldName) {

		ElementFieldMap base = new ElementFieldMap();
		base.setElementName("TransportAttrInfo");
		base
				.setClassname("com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo");
		base.setCollectionFieldName(collectionFieldName);
		base.setCollection(true);
		base.setOptional(true);

		ElementFieldMap DefaultValue = new ElementFieldMap();

		DefaultValue.setElementName("DefaultValue");
		DefaultValue.setFieldName("DefaultValue");

		base.addElement(DefaultValue);

		ElementFieldMap Name = new ElementFieldMap();

		Name.setElementName("Name");
		Name.setFieldName("Name");

		base.addElement(Name);

		ElementFieldMap Name_NLSDesc = new ElementFieldMap();

		Name_NLSDesc.setElementName("Name_NLSDesc");
		Name_NLSDesc.setFieldName("Name_NLSDesc");

		base.addElement(Name_NLSDesc);

		ElementFieldMap Name_NLSKey = new ElementFieldMap();

		Name_NLSKey.setElementName("Name_NLSKey");
		Name_NLSKey.setFieldName("Name_NLSKey");

		base.addElement(Name_NLSKey);

		// Value is the only child here marked optional; DefaultValue, Name and the two NLS entries
		// are not.
		ElementFieldMap Value = new ElementFieldMap();

		Value.setElementName("Value");
		Value.setFieldName("Value");
		Value.setOptional(true);

		base.addElement(Value);

		return base;
	}

}
