/*
 * Builds the descriptor trees for handlers, which FixedWorkflowInfoElements and
 * GatewayInfoElements nest inside their own trees through getHandlerInfoMapElement. A HandlerInfo
 * collection node holds seven leaves, each using one string as both element and field name, and
 * three optional wrappers. One wrapper holds a HandlerTypeInfo collection, and the other two each
 * hold a HandlerAttributes collection of Name and Value leaves. For example, getHandlerInfoList
 * gives handlerList, then HandlerInfo with collection field name handlerList, then HandlerTypes,
 * then HandlerTypeInfo with collection field name HandlerTypes, then four leaves. Each call builds
 * new nodes, so nothing is shared between trees.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class HandlerInfoElements {
        
    public final String copyright = "Licensed Material - Property of ExampleCo " 
        + ", 5724-E75, 5724-E87. (C) Copyright ExampleCo 2001,2005 - All Rights" 
        + " Reserved. US Government Users Restricted Rights - Use, duplication "
        + "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.";

    /**
     * The wrapper's element name and the child collection's field name are both handlerList, the
     * same pairing the other list builders use.
     */
    public static ElementFieldMap getHandlerInfoList() {

        ElementFieldMap handlerList =new ElementFieldMap();
        
        handlerList.setElementName("handlerList") ;
        handlerList.setOptional(true);
        handlerList.addElement(getHandlerInfoMapElement("handlerList"));
        
        return handlerList;
        
    }

    /**
     * The caller's collectionFieldName is stored here, so the same handler layout can sit under
     * handlerList, ConfiguredHandlers, PreHandlerList or PostHandlerList. The node is flagged as a
     * collection and optional and carries a class name.
     */
    public static ElementFieldMap getHandlerInfoMapElement(String collectionFieldName) {
        ElementFieldMap handler = new ElementFieldMap();
        handler.setElementName("HandlerInfo");
        handler.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerInfo");
        handler.setCollectionFieldName(collectionFieldName);
        handler.setCollection(true);
        handler.setOptional(true);

        ElementFieldMap handlerClassName = new ElementFieldMap();
        handlerClassName.setElementName("HandlerClassName");
        handlerClassName.setFieldName("HandlerClassName");
        handler.addElement(handlerClassName);

        ElementFieldMap comp = new ElementFieldMap();
        comp.setElementName("CompType");
        comp.setFieldName("CompType");
        handler.addElement(comp);

        ElementFieldMap description = new ElementFieldMap();
        description.setElementName("Description");
        description.setFieldName("Description");
        handler.addElement(description);

        ElementFieldMap description_NLSDesc = new ElementFieldMap();
        description_NLSDesc.setElementName("Description_NLSDesc");
        description_NLSDesc.setFieldName("Description_NLSDesc");
        handler.addElement(description_NLSDesc);

        ElementFieldMap description_NLSKey = new ElementFieldMap();
        description_NLSKey.setElementName("Description_NLSKey");
        description_NLSKey.setFieldName("Description_NLSKey");
        handler.addElement(description_NLSKey);

        ElementFieldMap order = new ElementFieldMap();
        order.setElementName("Order");
        order.setFieldName("Order");
        handler.addElement(order);

        ElementFieldMap providerId = new ElementFieldMap();
        providerId.setElementName("ProviderId");
        providerId.setFieldName("ProviderId");
        handler.addElement(providerId);

        // The wrapper has no field name; the HandlerTypeInfo collection inside it takes
        // HandlerTypes as its collection field name.
        ElementFieldMap handlerTypes = new ElementFieldMap();
        handlerTypes.setElementName("HandlerTypes");
        handlerTypes.setOptional(true);
        handlerTypes.addElement(getHandlerTypeInfoMapCollection("HandlerTypes"));
        handler.addElement(handlerTypes);

        // This wrapper and ChangedHandlerAttributes share one builder and differ only in the name
        // they pass, which becomes both the wrapper's element name and the inner collection's
        // field name.
        ElementFieldMap originalHandlerAttributes =
            new ElementFieldMap();
        originalHandlerAttributes.setElementName("OriginalHandlerAttributes");
        originalHandlerAttributes.setOptional(true);
        originalHandlerAttributes
            .addElement(getHandlerAttrCollectionMapElement("OriginalHandlerAttributes"));
        handler.addElement(originalHandlerAttributes);

        ElementFieldMap changedHandlerAttributes =
            new ElementFieldMap();
        changedHandlerAttributes.setElementName("ChangedHandlerAttributes");
        changedHandlerAttributes.setOptional(true);
        changedHandlerAttributes
            .addElement(getHandlerAttrCollectionMapElement("ChangedHandlerAttributes"));
        handler.addElement(changedHandlerAttributes);

        return handler;

    }

    /**
     * Returns a collection node flagged optional that carries a class name, with four leaves added
     * in order: three description fields, then HandlerType.
     */
    protected static ElementFieldMap getHandlerTypeInfoMapCollection(
        String collectionFieldName) {
        
        ElementFieldMap handlerTypeMap = new ElementFieldMap();

        handlerTypeMap.setElementName("HandlerTypeInfo");
        handlerTypeMap.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
        handlerTypeMap.setCollectionFieldName(collectionFieldName);
        handlerTypeMap.setCollection(true);
        handlerTypeMap.setOptional(true);

        ElementFieldMap description = new ElementFieldMap();
        description.setElementName("Description");
        description.setFieldName("Description");
        handlerTypeMap.addElement(description);

        ElementFieldMap description_NLSDesc = new ElementFieldMap();
        description_NLSDesc.setElementName("Description_NLSDesc");
        description_NLSDesc.setFieldName("Description_NLSDesc");
        handlerTypeMap.addElement(description_NLSDesc);

        ElementFieldMap description_NLSKey = new ElementFieldMap();
        description_NLSKey.setElementName("Description_NLSKey");
        description_NLSKey.setFieldName("Description_NLSKey");
        handlerTypeMap.addElement(description_NLSKey);

        ElementFieldMap handlerType = new ElementFieldMap();
        handlerType.setElementName("HandlerType");
        handlerType.setFieldName("HandlerType");
        handlerTypeMap.addElement(handlerType);

        return handlerTypeMap;
        
    }

    /**
     * Both attribute wrappers call this builder, and each call returns a new HandlerAttributes
     * collection node with Name and Value leaves added in that order.
     */
    protected static ElementFieldMap getHandlerAttrCollectionMapElement(
        String collectionFieldName) {
        
        ElementFieldMap handlerAttr = new ElementFieldMap();

        handlerAttr
            .setElementName("HandlerAttributes");
        handlerAttr
            .setClassname("com.ibm.bcg.consoleEJB.handler.HandlerAttributes");
        handlerAttr.setCollectionFieldName(collectionFieldName);
        handlerAttr.setCollection(true);
        handlerAttr.setOptional(true);

        ElementFieldMap name = new ElementFieldMap();
        name.setElementName("Name");
        name.setFieldName("Name");
        handlerAttr.addElement(name);

        ElementFieldMap value = new ElementFieldMap();
        value.setElementName("Value");
        value.setFieldName("Value");
        handlerAttr.addElement(value);

        return handlerAttr;
        
    }

}
