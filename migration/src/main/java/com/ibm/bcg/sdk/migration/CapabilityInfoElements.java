/*
 * Builds trees of ElementFieldMap nodes for capability records and for the routing-object
 * attribute lists that other descriptor classes reuse. getCapabilityListMap returns an optional
 * capabilityList wrapper that holds one CapabilityInfo collection node. Each leaf child of that
 * node pairs an element name with a field of the same name. Its roAttrValueList child nests the
 * public getROAttrInfoCollection builder, which in turn nests one ROAttrValueInfo node. Every call
 * constructs new nodes, so trees from separate calls share no objects.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * Collection Mappings
 */
public class CapabilityInfoElements {
    /**
     * Instance field only; none of the static builders reads it.
     */
    public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * The wrapper carries only an element name and the optional flag, with no class, field or
     * collection field name, so all collection details live on the single child built by
     * getCapabilityInfoCollection.
     */
    protected static ElementFieldMap getCapabilityListMap() {
        ElementFieldMap map = new ElementFieldMap();
        map.setElementName("capabilityList");
        map.setOptional(true);
        map.addElement(getCapabilityInfoCollection());
        return map;
    }

    /**
     * The class name, the collection flag and the collection field name capabilityList all sit on
     * this one node, and each child added below binds one element to the field of the same name.
     */
    private static ElementFieldMap getCapabilityInfoCollection() {
        ElementFieldMap map = new ElementFieldMap();
        map.setClassname("com.ibm.bcg.consoleEJB.capability.CapabilityInfo");
        map.setElementName("CapabilityInfo");
        map.setCollection(true);
        map.setOptional(true);
        map.setCollectionFieldName("capabilityList");

        ElementFieldMap PartnerLoginName = new ElementFieldMap();
        PartnerLoginName.setElementName("PartnerLoginName");
        PartnerLoginName.setFieldName("PartnerLoginName");
        map.addElement(PartnerLoginName);

        ElementFieldMap RoleTypeCd = new ElementFieldMap();
        RoleTypeCd.setElementName("RoleTypeCd");
        RoleTypeCd.setFieldName("RoleTypeCd");
        map.addElement(RoleTypeCd);

        ElementFieldMap EnabledFlg = new ElementFieldMap();
        EnabledFlg.setElementName("EnabledFlg");
        EnabledFlg.setFieldName("EnabledFlg");
        map.addElement(EnabledFlg);

        ElementFieldMap DefaultFlg = new ElementFieldMap();
        DefaultFlg.setElementName("DefaultFlg");
        DefaultFlg.setFieldName("DefaultFlg");
        map.addElement(DefaultFlg);

        ElementFieldMap RoutingRefName = new ElementFieldMap();
        RoutingRefName.setElementName("RoutingRefName");
        RoutingRefName.setFieldName("RoutingRefName");
        map.addElement(RoutingRefName);

        // Optional nested wrapper with no field name of its own. The shared builder receives
        // RoAttrValueList as the collection field name, separately from this wrapper's element
        // name roAttrValueList.
        ElementFieldMap roAttrValueList = new ElementFieldMap();
        roAttrValueList.setElementName("roAttrValueList");
        roAttrValueList.setOptional(true);
        roAttrValueList.addElement(getROAttrInfoCollection("RoAttrValueList"));
        map.addElement(roAttrValueList);

        return map;
    }

    /**
     * Public so ChannelInfoElements can reuse it. The caller picks only the collection field name:
     * passing FromROAttrList gives a ROAttrInfo collection node whose collection field name is
     * FromROAttrList, and its element and class names stay fixed. Each call returns a fresh tree
     * with a new ROAttrValueInfo child.
     */
    public static ElementFieldMap getROAttrInfoCollection(String collectionFieldName) {
        ElementFieldMap map = new ElementFieldMap();
        map.setClassname("com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo");
        map.setElementName("ROAttrInfo");
        map.setCollection(true);
        map.setOptional(true);
        map.setCollectionFieldName(collectionFieldName);

        map.addElement(getROAttrValueInfo());

        return map;
    }

    /**
     * Unlike the list entries, this node is neither a collection nor optional and carries its own
     * field name, so it describes one nested object in the ROAttrValueInfo field rather than a
     * list.
     */
    private static ElementFieldMap getROAttrValueInfo() {
        ElementFieldMap map = new ElementFieldMap();
        map.setClassname("com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo");
        map.setCollection(false);
        map.setOptional(false);
        map.setElementName("ROAttrValueInfo");
        map.setFieldName("ROAttrValueInfo");

        ElementFieldMap Value = new ElementFieldMap();
        Value.setElementName("Value");
        Value.setFieldName("Value");
        map.addElement(Value);

        ElementFieldMap SelectedOptionId = new ElementFieldMap();
        SelectedOptionId.setElementName("SelectedOptionId");
        SelectedOptionId.setFieldName("SelectedOptionId");
        map.addElement(SelectedOptionId);

        ElementFieldMap GuidelineMapId = new ElementFieldMap();
        GuidelineMapId.setElementName("GuidelineMapId");
        GuidelineMapId.setFieldName("GuidelineMapId");
        map.addElement(GuidelineMapId);

        ElementFieldMap EnvelopeProfileId = new ElementFieldMap();
        EnvelopeProfileId.setElementName("EnvelopeProfileId");
        EnvelopeProfileId.setFieldName("EnvelopeProfileId");
        map.addElement(EnvelopeProfileId);

        ElementFieldMap FaMapId = new ElementFieldMap();
        FaMapId.setElementName("FaMapId");
        FaMapId.setFieldName("FaMapId");
        map.addElement(FaMapId);

        ElementFieldMap BusIdentifierId = new ElementFieldMap();
        BusIdentifierId.setElementName("BusIdentifierId");
        BusIdentifierId.setFieldName("BusIdentifierId");
        map.addElement(BusIdentifierId);


        ElementFieldMap RoutingRefName = new ElementFieldMap();
        RoutingRefName.setElementName("RoutingRefName");
        RoutingRefName.setFieldName("RoutingRefName");
        map.addElement(RoutingRefName);

        ElementFieldMap RoutingAttrName = new ElementFieldMap();
        RoutingAttrName.setElementName("RoutingAttrName");
        RoutingAttrName.setFieldName("RoutingAttrName");
        map.addElement(RoutingAttrName);

        ElementFieldMap PartnerLoginName = new ElementFieldMap();
        PartnerLoginName.setElementName("PartnerLoginName");
        PartnerLoginName.setFieldName("PartnerLoginName");
        map.addElement(PartnerLoginName);

        return map;
    }

};
