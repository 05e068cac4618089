/*
 * Builds the ElementFieldMap tree for channel records. getConnectionListMap wraps one ChannelInfo
 * collection node in an optional connectionList element, and that node's leaves pair element and
 * field names. Its nested lists come from getChannelGatewayInfoCollection and from
 * CapabilityInfoElements.getROAttrInfoCollection. That shared builder is called four times, once
 * per attribute list, and each call yields a separate ROAttrInfo subtree that differs only in its
 * collection field name.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * The descriptor for the ChannelInfo object
 */
public class ChannelInfoElements {
    /**
     * Instance field only; the static builders never read it.
     */
    public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * The wrapper sets no collection field name itself. Its child uses connectionList, the same
     * string as this element name.
     */
    protected static ElementFieldMap getConnectionListMap() {
        ElementFieldMap map = new ElementFieldMap();
        map.setElementName("connectionList");
        map.setOptional(true);
        map.addElement(getChannelInfoCollection());
        return map;
    }

    /**
     * Children are added in the order shown, with nested lists interleaved between flat leaves.
     * The From side and the To side each get a capability key leaf, a partner name leaf and their
     * own attribute list.
     */
    private static ElementFieldMap getChannelInfoCollection() {
        ElementFieldMap map = new ElementFieldMap();
        map.setClassname("com.ibm.bcg.consoleEJB.channel.ChannelInfo");
        map.setElementName("ChannelInfo");
        map.setCollection(true);
        map.setOptional(true);
        map.setCollectionFieldName("connectionList");

        ElementFieldMap enabled = new ElementFieldMap();
        enabled.setElementName("Enabled");
        enabled.setFieldName("Enabled");
        map.addElement(enabled);

        ElementFieldMap multi = new ElementFieldMap();
        multi.setElementName("MulticastFlg");
        multi.setFieldName("MulticastFlg");
        map.addElement(multi);

        // Optional wrapper for gateway entries. Its element name, ChannelGatewayList, differs in
        // case from the child's collection field name, channelGatewayList, which is fixed inside
        // getChannelGatewayInfoCollection rather than passed in.
        ElementFieldMap gw = new ElementFieldMap();
        gw.setElementName("ChannelGatewayList");
        gw.setOptional(true);
        gw.addElement(getChannelGatewayInfoCollection());
        map.addElement(gw);

        ElementFieldMap FromCapabilityKey = new ElementFieldMap();
        FromCapabilityKey.setElementName("FromCapabilityKey");
        FromCapabilityKey.setFieldName("FromCapabilityKey");
        map.addElement(FromCapabilityKey);

        ElementFieldMap FromPartnerName = new ElementFieldMap();
        FromPartnerName.setElementName("FromPartnerName");
        FromPartnerName.setFieldName("FromPartnerName");
        map.addElement(FromPartnerName);

        // Reuses the capability attribute shape: passing FromROAttrList gives a ROAttrInfo node
        // whose collection field name is FromROAttrList, matching this wrapper's element name.
        ElementFieldMap FromROAttrList = new ElementFieldMap();
        FromROAttrList.setElementName("FromROAttrList");
        FromROAttrList.setOptional(true);
        FromROAttrList.addElement(CapabilityInfoElements.getROAttrInfoCollection("FromROAttrList"));
        map.addElement(FromROAttrList);

        ElementFieldMap ProfileName = new ElementFieldMap();
        ProfileName.setElementName("ProfileName");
        ProfileName.setFieldName("ProfileName");
        map.addElement(ProfileName);

        ElementFieldMap ToCapabilityKey = new ElementFieldMap();
        ToCapabilityKey.setElementName("ToCapabilityKey");
        ToCapabilityKey.setFieldName("ToCapabilityKey");
        map.addElement(ToCapabilityKey);

        ElementFieldMap ToPartnerName = new ElementFieldMap();
        ToPartnerName.setElementName("ToPartnerName");
        ToPartnerName.setFieldName("ToPartnerName");
        map.addElement(ToPartnerName);

        ElementFieldMap ToROAttrList = new ElementFieldMap();
        ToROAttrList.setElementName("ToROAttrList");
        ToROAttrList.setOptional(true);
        ToROAttrList.addElement(CapabilityInfoElements.getROAttrInfoCollection("ToROAttrList"));
        map.addElement(ToROAttrList);

        ElementFieldMap TransformationMapName = new ElementFieldMap();
        TransformationMapName.setElementName("TransformationMapName");
        TransformationMapName.setFieldName("TransformationMapName");
        map.addElement(TransformationMapName);

        ElementFieldMap WorkflowName = new ElementFieldMap();
        WorkflowName.setElementName("WorkflowName");
        WorkflowName.setFieldName("WorkflowName");
        map.addElement(WorkflowName);

        return map;
    }

    /**
     * Private, with a fixed collection field name, so only getChannelInfoCollection uses it.
     */
    private static ElementFieldMap getChannelGatewayInfoCollection() {
        ElementFieldMap map = new ElementFieldMap();
        map.setClassname("com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo");
        map.setElementName("ChannelGatewayInfo");
        map.setCollection(true);
        map.setOptional(true);
        map.setCollectionFieldName("channelGatewayList");

        ElementFieldMap destTypeName = new ElementFieldMap();
        destTypeName.setElementName("DestTypeName");
        destTypeName.setFieldName("DestTypeName");
        map.addElement(destTypeName);

        ElementFieldMap fromGatewayName = new ElementFieldMap();
        fromGatewayName.setElementName("FromGatewayName");
        fromGatewayName.setFieldName("FromGatewayName");
        map.addElement(fromGatewayName);

        ElementFieldMap toGatewayName = new ElementFieldMap();
        toGatewayName.setElementName("ToGatewayName");
        toGatewayName.setFieldName("ToGatewayName");
        map.addElement(toGatewayName);

        // These wrappers are named FromDestTypeROAttrList and ToDestTypeROAttrList, but the
        // attribute collections inside them use FromROAttrList and ToROAttrList as collection
        // field names, the same strings used on ChannelInfo.
        ElementFieldMap fromROAttrList = new ElementFieldMap();
        fromROAttrList.setElementName("FromDestTypeROAttrList");
        fromROAttrList.setOptional(true);
        fromROAttrList.addElement(CapabilityInfoElements.getROAttrInfoCollection("FromROAttrList"));
        map.addElement(fromROAttrList);

        ElementFieldMap ToROAttrList = new ElementFieldMap();
        ToROAttrList.setElementName("ToDestTypeROAttrList");
        ToROAttrList.setOptional(true);
        ToROAttrList.addElement(CapabilityInfoElements.getROAttrInfoCollection("ToROAttrList"));
        map.addElement(ToROAttrList);

        return map;
    }

};
