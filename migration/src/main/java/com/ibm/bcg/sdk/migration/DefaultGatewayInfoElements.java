/*
 * Builds the ElementFieldMap tree for default gateway records: an optional defaultGatewayList
 * wrapper holding one DefaultGatewayInfo collection node with four leaves, each pairing an element
 * name with the field of the same name.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * Descriptor for DefaultGatewayInfo
 */
public class DefaultGatewayInfoElements {
    /**
     * Instance field not read by the static builders.
     */
    public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * The literal defaultGatewayList serves as both the wrapper's element name and the collection
     * field name passed to the child.
     */
    public static ElementFieldMap getDefaultGatewayInfoList() {
        ElementFieldMap map = new ElementFieldMap();
        map.setElementName("defaultGatewayList");
        map.setOptional(true);
        map.addElement(getDefaultGatewayInfoMapElement("defaultGatewayList"));
        return map;
    }

    /**
     * Parameterised so a caller can place DefaultGatewayInfo entries under another collection
     * field. The entries have no nested lists, so this node and its four leaves form the whole
     * subtree, built anew on each call.
     */
    public static ElementFieldMap getDefaultGatewayInfoMapElement(String collectionFieldName) {
        ElementFieldMap defaultGateway = new ElementFieldMap();
        defaultGateway.setElementName("DefaultGatewayInfo");
        defaultGateway.setClassname("com.ibm.bcg.consoleEJB.gateway.DefaultGatewayInfo");
        defaultGateway.setCollectionFieldName(collectionFieldName);
        defaultGateway.setCollection(true);
        defaultGateway.setOptional(true);

        ElementFieldMap partnerLoginName = new ElementFieldMap();
        partnerLoginName.setElementName("PartnerLoginName");
        partnerLoginName.setFieldName("PartnerLoginName");
        defaultGateway.addElement(partnerLoginName);

        ElementFieldMap gatewayName = new ElementFieldMap();
        gatewayName.setElementName("GatewayName");
        gatewayName.setFieldName("GatewayName");
        defaultGateway.addElement(gatewayName);

        ElementFieldMap transportTypeName = new ElementFieldMap();
        transportTypeName.setElementName("TransportTypeName");
        transportTypeName.setFieldName("TransportTypeName");
        defaultGateway.addElement(transportTypeName);

        ElementFieldMap destinationTypeName = new ElementFieldMap();
        destinationTypeName.setElementName("DestinationTypeName");
        destinationTypeName.setFieldName("DestinationTypeName");
        defaultGateway.addElement(destinationTypeName);

        return defaultGateway;
    }

};
