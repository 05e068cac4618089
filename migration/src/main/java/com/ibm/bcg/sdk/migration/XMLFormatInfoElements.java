/*
 * Builds, on each call, a new three-level tree of ElementFieldMap nodes for a list of protocol
 * families, their XML formats and each format's attribute expressions. getXMLFormatFamilyListMap
 * is the only non-private entry point; it wraps the ProtocolFamilyInfo collection, which holds a
 * Formats wrapper around the XMLFormatInfo collection, which holds an AttrList wrapper around the
 * ProtocolExpressionInfo collection. At each level a tag-only optional wrapper contains a
 * repeating item that names its class and the field that collects its instances. No state is kept
 * between calls.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * Map to the field info of a XMLFormatFamiliesList object.
 */
public class XMLFormatInfoElements {

	public final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2005"
			+ " - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * Returns an ElementFieldMap to map to the Elements and Fields of an XML Format File.
	 * 
	 * @return ElementFieldMap
	 */
	protected static ElementFieldMap getXMLFormatFamilyListMap() {

		// Outer node names only the optional "protocolFamilyList" tag, with no class or field
		// name; its one child is the repeating ProtocolFamilyInfo map.
		ElementFieldMap elementFieldMap = new ElementFieldMap();
		elementFieldMap.setElementName("protocolFamilyList");
		elementFieldMap.setOptional(true);
		elementFieldMap.addElement(getProtocolFamilyInfoCollection());

		return elementFieldMap;
	}

	/**
	 * Get an ElementFieldMap of the XML Protocol Family 
	 * 
	 * @return ElementFieldMap
	 */
	private static ElementFieldMap getProtocolFamilyInfoCollection() {

		// Each ProtocolFamilyInfo item is optional and repeating, and its instances are collected
		// on the field "xmlFormatFamilyList"; the leaves under it use the same string as element
		// and field name.
		ElementFieldMap protocolFamilyInfoList = new ElementFieldMap();
		protocolFamilyInfoList.setClassname("com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo");
		protocolFamilyInfoList.setElementName("ProtocolFamilyInfo");
		protocolFamilyInfoList.setCollection(true);
		protocolFamilyInfoList.setOptional(true);
		
		protocolFamilyInfoList.setCollectionFieldName("xmlFormatFamilyList");

		ElementFieldMap FamilyName = new ElementFieldMap();
		FamilyName.setElementName("FamilyName");
		FamilyName.setFieldName("FamilyName");
		protocolFamilyInfoList.addElement(FamilyName);

		// Formats is a tag-only wrapper with no field name; the XMLFormatInfo map inside it
		// carries the class and the "formats" collection field, so a family's formats land on that
		// field of the ProtocolFamilyInfo object.
		ElementFieldMap elemMapFormats = new ElementFieldMap();
		
		elemMapFormats.setElementName("Formats");
		elemMapFormats.setOptional(true);
		ElementFieldMap xmlFormatInfo = getXMLFormatInfoCollection();
		elemMapFormats.addElement(xmlFormatInfo);
		protocolFamilyInfoList.addElement(elemMapFormats);

		ElementFieldMap IdentifierString = new ElementFieldMap();
		IdentifierString.setElementName("IdentifierString");
		IdentifierString.setFieldName("IdentifierString");
		protocolFamilyInfoList.addElement(IdentifierString);

		ElementFieldMap FamilyTypeName = new ElementFieldMap();
		FamilyTypeName.setElementName("FamilyTypeName");
		FamilyTypeName.setFieldName("FamilyTypeName");
		protocolFamilyInfoList.addElement(FamilyTypeName);

		ElementFieldMap FamilyTypeName_NLSDesc = new ElementFieldMap();
		FamilyTypeName_NLSDesc.setElementName("FamilyTypeName_NLSDesc");
		FamilyTypeName_NLSDesc.setFieldName("FamilyTypeName_NLSDesc");
		protocolFamilyInfoList.addElement(FamilyTypeName_NLSDesc);

		ElementFieldMap FamilyTypeName_NLSKey = new ElementFieldMap();
		FamilyTypeName_NLSKey.setElementName("FamilyTypeName_NLSKey");
		FamilyTypeName_NLSKey.setFieldName("FamilyTypeName_NLSKey");
		protocolFamilyInfoList.addElement(FamilyTypeName_NLSKey);

		ElementFieldMap ProtocolName = new ElementFieldMap();
		ProtocolName.setElementName("ProtocolName");
		ProtocolName.setFieldName("ProtocolName");
		protocolFamilyInfoList.addElement(ProtocolName);

		ElementFieldMap LfOptions = new ElementFieldMap();
		LfOptions.setElementName("LfOptions");
		LfOptions.setFieldName("LfOptions");
		protocolFamilyInfoList.addElement(LfOptions);		

		return protocolFamilyInfoList;

	}

  /**
   * Get an ElementFieldMap of the XML Format Info 
   * 
   * @return ElementFieldMap
   */
  private static ElementFieldMap getXMLFormatInfoCollection() {

    // Second level: each XMLFormatInfo item is optional and repeating, and its instances are
    // collected on the field "formats" of the enclosing family.
    ElementFieldMap xmlFormatInfoList = new ElementFieldMap();
    xmlFormatInfoList.setClassname("com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo");
    xmlFormatInfoList.setElementName("XMLFormatInfo");
    xmlFormatInfoList.setCollection(true);
    xmlFormatInfoList.setOptional(true);

    xmlFormatInfoList.setCollectionFieldName("formats");
    
    ElementFieldMap SourceDocIdentifier = new ElementFieldMap();
    SourceDocIdentifier.setElementName("SourceDocIdentifier");
    SourceDocIdentifier.setFieldName("SourceDocIdentifier");
    xmlFormatInfoList.addElement(SourceDocIdentifier);

    ElementFieldMap SourceDocVersion = new ElementFieldMap();
    SourceDocVersion.setElementName("SourceDocVersion");
    SourceDocVersion.setFieldName("SourceDocVersion");
    xmlFormatInfoList.addElement(SourceDocVersion);

    ElementFieldMap DocFlowNameVer = new ElementFieldMap();
    DocFlowNameVer.setElementName("DocFlowNameVer");
    DocFlowNameVer.setFieldName("DocFlowNameVer");
    xmlFormatInfoList.addElement(DocFlowNameVer);

    // A FamilyName leaf appears here as well as under ProtocolFamilyInfo, so the value is read
    // separately for each format inside a family.
    ElementFieldMap FamilyName = new ElementFieldMap();
    FamilyName.setElementName("FamilyName");
    FamilyName.setFieldName("FamilyName");
    xmlFormatInfoList.addElement(FamilyName);
   
    // AttrList is another tag-only optional wrapper; its ProtocolExpressionInfo child binds the
    // expressions to the "attrList" field of the enclosing format.
    ElementFieldMap AttrList = new ElementFieldMap();
    AttrList.setElementName("AttrList");
    AttrList.setOptional(true);

    ElementFieldMap attrLists = getProtocolExpressionInfoCollection();
    AttrList.addElement(attrLists);

    xmlFormatInfoList.addElement(AttrList);
    
    return xmlFormatInfoList;    
  }

  /**
   * Get an ElementFieldMap of the ProtocolExpressionInfo 
   * 
   * @return ElementFieldMap
   */
  private static ElementFieldMap getProtocolExpressionInfoCollection() {

    // Third and innermost level: each ProtocolExpressionInfo item is optional and repeating and
    // has only plain leaves, so the nesting ends here.
    ElementFieldMap xmlProtocolExpressionInfo = new ElementFieldMap();
    xmlProtocolExpressionInfo.setClassname("com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo");
    xmlProtocolExpressionInfo.setElementName("ProtocolExpressionInfo");
    xmlProtocolExpressionInfo.setCollection(true);
    xmlProtocolExpressionInfo.setOptional(true);
    xmlProtocolExpressionInfo.setCollectionFieldName("attrList");

    // Expression, Namespace, ReturnTypeKey, AttributeName, Userdefined and the two NLS entries are
    // plain leaves with matching element and field names, appended in this order.
    ElementFieldMap Expression = new ElementFieldMap();
    Expression.setElementName("Expression");
    Expression.setFieldName("Expression");
    xmlProtocolExpressionInfo.addElement(Expression);
    
    ElementFieldMap Namespace = new ElementFieldMap();
    Namespace.setElementName("Namespace");
    Namespace.setFieldName("Namespace");
    xmlProtocolExpressionInfo.addElement(Namespace);

    ElementFieldMap ReturnTypeKey = new ElementFieldMap();
    ReturnTypeKey.setElementName("ReturnTypeKey");
    ReturnTypeKey.setFieldName("ReturnTypeKey");
    xmlProtocolExpressionInfo.addElement(ReturnTypeKey);

    ElementFieldMap AttributeName = new ElementFieldMap();
    AttributeName.setElementName("AttributeName");
    AttributeName.setFieldName("AttributeName");
    xmlProtocolExpressionInfo.addElement(AttributeName);
    
    ElementFieldMap Userdefined = new ElementFieldMap();
    Userdefined.setElementName("Userdefined");
    Userdefined.setFieldName("Userdefined");
    xmlProtocolExpressionInfo.addElement(Userdefined);
    
    ElementFieldMap AttributeName_NLSDesc = new ElementFieldMap();
    AttributeName_NLSDesc.setElementName("AttributeName_NLSDesc");
    AttributeName_NLSDesc.setFieldName("AttributeName_NLSDesc");
    xmlProtocolExpressionInfo.addElement(AttributeName_NLSDesc);
    
    ElementFieldMap AttributeName_NLSKey = new ElementFieldMap();
    AttributeName_NLSKey.setElementName("AttributeName_NLSKey");
    AttributeName_NLSKey.setFieldName("AttributeName_NLSKey");
    xmlProtocolExpressionInfo.addElement(AttributeName_NLSKey);
    
    return xmlProtocolExpressionInfo;
    
  }  
  
  
  
}
