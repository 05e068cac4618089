/*
 * Builds the ElementFieldMap tree for connection profile records. getConnectionProfileInfoList
 * wraps one ConnectionProfileInfo collection node in an optional connectionProfileList element.
 * That node's leaves pair each element name with the field of the same name. Its
 * ConnectionProfileAttrList child nests a second collection built by
 * getConnectionProfileAttrInfoMapCollection. Both lower builders take the collection field name as
 * a parameter, so a caller can place the same shapes under different fields, and each call creates
 * new nodes.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * Structure definition for the ConnectionProfileInfo object
 */
public class ConnectionProfileInfoElements {
    /**
     * Instance field only; the static builders never read it.
     */
    public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * The literal connectionProfileList appears twice, as the wrapper's element name and as the
     * child's collection field name. These are separate arguments, so changing one does not change
     * the other.
     */
    public static ElementFieldMap getConnectionProfileInfoList() {
        ElementFieldMap map = new ElementFieldMap();
        map.setElementName("connectionProfileList");
        map.setOptional(true);
        map.addElement(getConnectionProfileInfoMapElement("connectionProfileList"));
        return map;
    }

    /**
     * The caller's string becomes the collection field name, while the element name
     * ConnectionProfileInfo and the class name stay fixed. Leaves such as Description_NLSDesc and
     * Description_NLSKey map one to one onto fields with identical names.
     */
    public static ElementFieldMap getConnectionProfileInfoMapElement(String collectionFieldName) {
        ElementFieldMap connectionProfile = new ElementFieldMap();
        connectionProfile.setElementName("ConnectionProfileInfo");
        connectionProfile.setClassname("com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo");
        connectionProfile.setCollectionFieldName(collectionFieldName);
        connectionProfile.setCollection(true);
        connectionProfile.setOptional(true);

        ElementFieldMap connectionProfileTypeName = new ElementFieldMap();
        connectionProfileTypeName.setElementName("ProfileTypeName");
        connectionProfileTypeName.setFieldName("ProfileTypeName");
        connectionProfile.addElement(connectionProfileTypeName);

        ElementFieldMap connectionProfileName = new ElementFieldMap();
        connectionProfileName.setElementName("ProfileName");
        connectionProfileName.setFieldName("ProfileName");
        connectionProfile.addElement(connectionProfileName);

        ElementFieldMap description = new ElementFieldMap();
        description.setElementName("Description");
        description.setFieldName("Description");
        connectionProfile.addElement(description);

        ElementFieldMap description_NLSDesc = new ElementFieldMap();
        description_NLSDesc.setElementName("Description_NLSDesc");
        description_NLSDesc.setFieldName("Description_NLSDesc");
        connectionProfile.addElement(description_NLSDesc);

        ElementFieldMap description_NLSKey = new ElementFieldMap();
        description_NLSKey.setElementName("Description_NLSKey");
        description_NLSKey.setFieldName("Description_NLSKey");
        connectionProfile.addElement(description_NLSKey);

        // Optional wrapper with no field name. The attribute entries under it use
        // ConnectionProfileAttrList as their collection field name, the same string as this
        // wrapper's element name.
        ElementFieldMap connectionProfileAttrList = new ElementFieldMap();
        connectionProfileAttrList.setElementName("ConnectionProfileAttrList");
        connectionProfileAttrList.setOptional(true);
        connectionProfileAttrList.addElement(getConnectionProfileAttrInfoMapCollection("ConnectionProfileAttrList"));

        connectionProfile.addElement(connectionProfileAttrList);

        return connectionProfile;
    }

    /**
     * Builds one ConnectionProfileAttrInfo collection node with six leaf name-to-field pairs and
     * no nested lists, so the tree ends here. Being protected, it is reachable from this package
     * and from subclasses.
     */
    protected static ElementFieldMap getConnectionProfileAttrInfoMapCollection(String collectionFieldName) {
        ElementFieldMap map = new ElementFieldMap();
        map.setElementName("ConnectionProfileAttrInfo");
        map.setClassname("com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileAttrInfo");
        map.setCollectionFieldName(collectionFieldName);
        map.setCollection(true);
        map.setOptional(true);

        ElementFieldMap connectionProfileAttrName = new ElementFieldMap();
        connectionProfileAttrName.setElementName("ConnectionProfileAttrName");
        connectionProfileAttrName.setFieldName("ConnectionProfileAttrName");
        map.addElement(connectionProfileAttrName);

        ElementFieldMap connectionProfileAttrValue = new ElementFieldMap();
        connectionProfileAttrValue.setElementName("ConnectionProfileAttrValue");
        connectionProfileAttrValue.setFieldName("ConnectionProfileAttrValue");
        map.addElement(connectionProfileAttrValue);

        ElementFieldMap defaultValue = new ElementFieldMap();
        defaultValue.setElementName("DefaultValue");
        defaultValue.setFieldName("DefaultValue");
        map.addElement(defaultValue);

        ElementFieldMap connProfileName_NLSKey = new ElementFieldMap();
        connProfileName_NLSKey.setElementName("ConnProfileName_NLSKey");
        connProfileName_NLSKey.setFieldName("ConnProfileName_NLSKey");
        map.addElement(connProfileName_NLSKey);

        ElementFieldMap connProfileName_NLSDesc = new ElementFieldMap();
        connProfileName_NLSDesc.setElementName("ConnProfileName_NLSDesc");
        connProfileName_NLSDesc.setFieldName("ConnProfileName_NLSDesc");
        map.addElement(connProfileName_NLSDesc);

        ElementFieldMap description = new ElementFieldMap();
        description.setElementName("Description");
        description.setFieldName("Description");
        map.addElement(description);

        return map;
    }

};
