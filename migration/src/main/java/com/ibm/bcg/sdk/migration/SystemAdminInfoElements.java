/*
 * Builds ElementFieldMap trees that describe two optional XML lists of system-admin settings: one
 * of system attribute properties and one of IP restrictor entries. Each public method makes a new
 * root named SystemAdminConfigList and adds one collection node from a private helper. That node
 * names the entry class and the collection field to fill. It also holds leaf children, each
 * pairing an XML element name with a field name. Nothing is shared between calls, so each call
 * returns a new tree.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class SystemAdminInfoElements {
	
  /**
   * Instance field, so each object carries the text, while the static builders below never read
   * it.
   */
  public final String copyright =
    "Licensed Material - Property of Acme Ltd , 5724-E75, 5724-E87. (C) Copyright Acme Ltd 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd";
	

  /**
   * @return The ElementFieldMap of the SystemAttributeInfo list
   */
  public static ElementFieldMap getSystemAttributeInfoList() {
    ElementFieldMap map = new ElementFieldMap();
    // Both public builders use this same root name, so their trees differ only in the collection
    // node added beneath it.
    map.setElementName("SystemAdminConfigList");
    map.setOptional(true);
    map.addElement(getSystemAttributeInfoMapElement("systemAdminSysAttrPropList"));
    return map;
  }

  /**
   * @return The ElementFieldMap of the IPRestrictorInfo list
   */
  public static ElementFieldMap getIPRestrictorInfoList() {
    ElementFieldMap map = new ElementFieldMap();
    map.setElementName("SystemAdminConfigList");
    map.setOptional(true);
    // The IPRestrictorInfo collection node is built by getSetDestTypeInfoMapElement and tied to
    // the field systemAdminIPRestrictorPropList.
    map.addElement(getSetDestTypeInfoMapElement("systemAdminIPRestrictorPropList"));
    return map;
  }
  
  /**
   * @return The ElementFieldMap of the SystemAttributeInfo object
   */
  private static ElementFieldMap getSystemAttributeInfoMapElement(String collectionFieldName) {
    ElementFieldMap sysAttrInfo = new ElementFieldMap();
    sysAttrInfo.setElementName("PropertyInfo");
    sysAttrInfo.setClassname("com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo");
    sysAttrInfo.setCollectionFieldName(collectionFieldName);
    // Flagged both as a collection and as optional, the same two flags the IP restrictor node
    // sets.
    sysAttrInfo.setCollection(true);
	sysAttrInfo.setOptional(true);
	  
	  ElementFieldMap propName = new ElementFieldMap();
	  propName.setElementName("PropName");
	  propName.setFieldName("propName");
	  sysAttrInfo.addElement(propName);
	  
	  ElementFieldMap propValue = new ElementFieldMap();
	  // The element name is Propvalue with a lower-case v, while the field is propValue; the two
	  // strings are set separately, so editing one leaves the other unchanged.
	  propValue.setElementName("Propvalue");
	  propValue.setFieldName("propValue");
	  sysAttrInfo.addElement(propValue);
	  
	  ElementFieldMap sysPropGroupName =new ElementFieldMap();
	  sysPropGroupName.setElementName("SystemPropGroup");
	  sysPropGroupName.setFieldName("sysPropGroupName");
	  sysAttrInfo.addElement(sysPropGroupName);
	  
	  ElementFieldMap componentId =new ElementFieldMap();
	  componentId.setElementName("Component");
	  componentId.setFieldName("componentId");
	  sysAttrInfo.addElement(componentId);
	  return sysAttrInfo;
 }
  
  /**
   * @return The ElementFieldMap of the IPRestrictorInfo object
   */
  private static ElementFieldMap getSetDestTypeInfoMapElement(String collectionFieldName) {
    ElementFieldMap IPRestrictorInfo = new ElementFieldMap();
    IPRestrictorInfo.setElementName("IPRestrictorInfo");
    IPRestrictorInfo.setClassname("com.ibm.bcg.consoleEJB.systemAdmin.IPRestrictorInfo");
    IPRestrictorInfo.setCollectionFieldName(collectionFieldName);
    IPRestrictorInfo.setCollection(true);
    IPRestrictorInfo.setOptional(true);

    // Two leaf children, each pairing an element name with a field name of the IPRestrictorInfo
    // class.
    ElementFieldMap ipPattern = new ElementFieldMap();
    ipPattern.setElementName("IPPattern");
    ipPattern.setFieldName("ipPattern");
    IPRestrictorInfo.addElement(ipPattern);

    ElementFieldMap permission = new ElementFieldMap();
    permission.setElementName("IPPermission");
    permission.setFieldName("permission");
    IPRestrictorInfo.addElement(permission);
    return IPRestrictorInfo;
  }

}
