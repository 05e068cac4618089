/*
 * Builds a nested descriptor tree for group data. An optional GroupList wrapper holds repeated
 * GroupInfo records, and each record nests a PermissionList element that holds repeated
 * GroupPermissionInfo records. getGroupInfoList calls getGroupInfoMapElement, which calls
 * getGroupPermissionInfoMapElement, and each level constructs new ElementFieldMap objects on every
 * call. The permission builder is protected, so it is reachable only from this package and
 * subclasses.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class GroupInfoElements {
    public final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. (C) Copyright Example Vendor 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    
    /**
     * Has the same shape as the FTP user list: one optional wrapper whose single child is the
     * record, given "GroupList" as its collection field name.
     */
    public static ElementFieldMap getGroupInfoList() {
        ElementFieldMap list = new ElementFieldMap();
        list.setElementName("GroupList");
        list.setOptional(true);
        list.addElement(getGroupInfoMapElement("GroupList"));
        return list;
	}
    
    public static ElementFieldMap getGroupInfoMapElement (String collectionFieldName){
     	ElementFieldMap group = new ElementFieldMap();
        group.setElementName("GroupInfo");
        group.setClassname("com.ibm.bcg.consoleEJB.group.GroupInfo");
	    group.setCollectionFieldName(collectionFieldName);
	    group.setCollection(true);
	    group.setOptional(true);
	    
	    // Unlike the FTP mappings, element and field names differ here. groupName maps to
	    // GroupName and groupDesc maps to Description, so each side must be edited on its own.
	    ElementFieldMap groupname = new ElementFieldMap();
	    groupname.setElementName("groupName");
	    groupname.setFieldName("GroupName");
	    group.addElement(groupname);
	    
	    ElementFieldMap groupDesc = new ElementFieldMap();
	    groupDesc.setElementName("groupDesc");
	    groupDesc.setFieldName("Description");
	    group.addElement(groupDesc);
	    
	    ElementFieldMap partnerLogin = new ElementFieldMap();
	    partnerLogin.setElementName("PartnerLogin");
	    partnerLogin.setFieldName("PartnerLogin");
	    group.addElement(partnerLogin);
	    
	    // PermissionList gets no field name, class name, collection flag or optional flag; it only
	    // wraps the permission record. That record's collection field name is "Permissions", not
	    // the wrapper's element name.
	    ElementFieldMap permissionList = new ElementFieldMap();
	    permissionList.setElementName("PermissionList");
	    permissionList.addElement(getGroupPermissionInfoMapElement("Permissions"));
	    group.addElement(permissionList);
	
    	return group;
    }   
    /**
     * Each permission record is flagged as a collection and as optional, and carries its class
     * name as a plain string.
     */
    protected static  ElementFieldMap getGroupPermissionInfoMapElement(String collectionFieldName) {
	    ElementFieldMap map = new ElementFieldMap();
	    map.setClassname("com.ibm.bcg.consoleEJB.group.GroupPermissionInfo");
	    map.setElementName("GroupPermissionInfo");
	    map.setCollectionFieldName(collectionFieldName);
		map.setCollection(true);
		map.setOptional(true);
		
		ElementFieldMap permissionName = new ElementFieldMap();
	    permissionName.setElementName("PermissionName");
	    permissionName.setFieldName("PermissionName");
	    map.addElement(permissionName);
	    
	    ElementFieldMap permissionDesc = new ElementFieldMap();
	    permissionDesc.setElementName("PermissionDesc");
	    permissionDesc.setFieldName("PermissionDesc");
	    map.addElement(permissionDesc);
	    
	    // The two NLS entries drop the underscore on the element side. PermissionDescNLSDesc maps
	    // to the field PermissionDesc_NLSDesc, and PermissionDescNLSKey maps to
	    // PermissionDesc_NLSKey.
	    ElementFieldMap permissionDesc_NLSDesc = new ElementFieldMap();
	    permissionDesc_NLSDesc.setElementName("PermissionDescNLSDesc");
	    permissionDesc_NLSDesc.setFieldName("PermissionDesc_NLSDesc");
	    map.addElement(permissionDesc_NLSDesc);
	    
	    ElementFieldMap permissionDesc_NLSKey = new ElementFieldMap();
	    permissionDesc_NLSKey.setElementName("PermissionDescNLSKey");
	    permissionDesc_NLSKey.setFieldName("PermissionDesc_NLSKey");
	    map.addElement(permissionDesc_NLSKey);
	    
	    ElementFieldMap accessType = new ElementFieldMap();
	    accessType.setElementName("AccessType");
	    accessType.setFieldName("AccessType");
	    map.addElement(accessType);
	    
	    return map;
	}
}
