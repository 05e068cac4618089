/*
 * Builds, on each call, a new tree of ElementFieldMap descriptors for a proxy configuration list.
 * getProxyConfigInfoList creates the optional outer proxyConfigList element and calls
 * getProxyConfigInfoMapElement for the repeating ProxyConfigInfo entry. That entry in turn calls
 * getTransportAttrInfoMapCollection for its nested attribute list. Leaf entries pair an XML
 * element name with an identical field name. Wrapper entries carry only an element name and hold
 * one collection entry that names a class.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * List the XML elements representing a list of ProxyConfigInfo elements.
 */

public class ProxyConfigInfoElements {
	public final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. (C) Copyright Examplesoft Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";


	/**
	 * Entry point. Each call constructs new descriptor objects, so nothing is shared between
	 * results from separate calls.
	 */
	public static ElementFieldMap getProxyConfigInfoList( ) {
		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("proxyConfigList");
		map.setOptional( true );
		// The collection field name passed down equals this wrapper's element name,
		// proxyConfigList. ProxyAttrList below uses the same pairing.
		map.addElement( getProxyConfigInfoMapElement("proxyConfigList"));
		return map; 
	}

	/**
	 * Returns a collection descriptor for ProxyConfigInfo objects. collectionFieldName is stored
	 * as given with no check, and getProxyConfigInfoList passes the wrapper's element name.
	 */
	public static ElementFieldMap getProxyConfigInfoMapElement(String collectionFieldName  ) {
	      ElementFieldMap proxyConfig = new ElementFieldMap();

	      proxyConfig.setElementName( "ProxyConfigInfo" );
	      proxyConfig.setClassname("com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo" );
	      proxyConfig.setCollectionFieldName(collectionFieldName);

	      proxyConfig.setCollection( true );
	      proxyConfig.setOptional( true );
		// Each leaf below uses one string for both element and field name, so a rename has to
		// change both strings to keep that pairing.
		ElementFieldMap proxyName = new ElementFieldMap();
		proxyName.setElementName("ProxyName");
		proxyName.setFieldName("ProxyName");
		proxyConfig.addElement(proxyName);
		
		ElementFieldMap isDefault = new ElementFieldMap();
		isDefault.setElementName("IsDefault");
		isDefault.setFieldName("IsDefault");
		proxyConfig.addElement(isDefault);
		
		ElementFieldMap description = new ElementFieldMap();
		description.setElementName("Description");
		description.setFieldName("Description");
		proxyConfig.addElement(description);
		
		// ProxyAttrList gets no field name or class name. It is an optional container whose only
		// child is the TransportAttrInfo collection, keyed by the same name.
		ElementFieldMap proxyAttrList = new ElementFieldMap();
		proxyAttrList.setElementName("ProxyAttrList");
		proxyAttrList.setOptional(true);
		proxyAttrList.addElement(getTransportAttrInfoMapCollection("ProxyAttrList"));
		proxyConfig.addElement(proxyAttrList);
		
		ElementFieldMap transportName = new ElementFieldMap();
		transportName.setElementName("TransportName");
		transportName.setFieldName("TransportName");
		proxyConfig.addElement(transportName);
		
	      return proxyConfig;
	}

	
	/**
	 * Builds the repeating TransportAttrInfo entry. Being protected, it is reachable directly only
	 * from this package and subclasses.
	 */
	protected static ElementFieldMap getTransportAttrInfoMapCollection(String collectionFieldName) {
        ElementFieldMap attribute = new ElementFieldMap();

        attribute.setElementName("TransportAttrInfo");
        attribute.setClassname("com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo");
        attribute.setCollectionFieldName(collectionFieldName);
        
        attribute.setCollection( true );
        attribute.setOptional( true );
        
        ElementFieldMap defaultValue = new ElementFieldMap();
        defaultValue.setElementName("DefaultValue");
        defaultValue.setFieldName("DefaultValue");
        attribute.addElement(defaultValue);

        ElementFieldMap name = new ElementFieldMap();
        name.setElementName("Name");
        name.setFieldName("Name");
        attribute.addElement(name);
        
        ElementFieldMap nameNLSDesc = new ElementFieldMap();
        nameNLSDesc.setElementName("Name_NLSDesc");
        nameNLSDesc.setFieldName("Name_NLSDesc");
        attribute.addElement(nameNLSDesc);
        
        ElementFieldMap nameNLSKey = new ElementFieldMap();
        nameNLSKey.setElementName("Name_NLSKey");
        nameNLSKey.setFieldName("Name_NLSKey");
        attribute.addElement(nameNLSKey);
        
        ElementFieldMap value = new ElementFieldMap();
        value.setElementName("Value");
        value.setFieldName("Value");
        // Value is the only leaf in this entry that is marked optional. The other four leaves
        // leave that flag unset.
        value.setOptional(true);
        attribute.addElement(value);
        
        return attribute;
    }
}
