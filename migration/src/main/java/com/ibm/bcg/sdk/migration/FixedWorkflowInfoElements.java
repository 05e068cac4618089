/*
 * Builds the descriptor tree for fixed workflow steps from ElementFieldMap nodes, where leaves use
 * one string as both element and field name and wrappers set only an element name.
 * getFixedWorkflowList wraps the step collection built by getHandlerInfoMapElement, which nests a
 * handler collection from HandlerInfoElements. Each call creates new nodes, so the class keeps no
 * shared state.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class FixedWorkflowInfoElements {

    /**
     * An instance field, while both builders are static and never read it.
     */
    public final String copyright = 
        "Licensed Material - Property of ExampleCo , 5724-E75, 5724-E87."
            + " (C) Copyright ExampleCo 2001,2005 - All Rights Reserved."
            + " US Government Users Restricted Rights - Use, duplication or"
            + " disclosure restricted by GSA ADP Schedule Contract with" + " ExampleCo.";

    /**
     * Yields two levels: an optional fixedWorkflowList wrapper holding one FixedWorkflowStepInfo
     * collection node whose collection field name is also fixedWorkflowList.
     */
    public static ElementFieldMap getFixedWorkflowList() {

        ElementFieldMap fixedWorkflowList = new ElementFieldMap();

        fixedWorkflowList.setElementName("fixedWorkflowList");
        fixedWorkflowList.setOptional(true);
        fixedWorkflowList.addElement(getHandlerInfoMapElement("fixedWorkflowList"));
        return fixedWorkflowList;

    }

    /**
     * The returned node stores collectionFieldName, is flagged as a collection and optional, and
     * carries a class name; its six leaves follow in the order added.
     */
    public static ElementFieldMap getHandlerInfoMapElement(
        String collectionFieldName) {
        ElementFieldMap fixedWorkflow = new ElementFieldMap();
        fixedWorkflow.setElementName("FixedWorkflowStepInfo");
        fixedWorkflow
            .setClassname("com.ibm.bcg.consoleEJB.fixedWorkflow.FixedWorkflowStepInfo");
        fixedWorkflow.setCollectionFieldName(collectionFieldName);
        fixedWorkflow.setCollection(true);
        fixedWorkflow.setOptional(true);

        ElementFieldMap fixedWorkflowClassName =
            new ElementFieldMap();
        fixedWorkflowClassName.setElementName("ClassName");
        fixedWorkflowClassName.setFieldName("ClassName");
        fixedWorkflow.addElement(fixedWorkflowClassName);

        ElementFieldMap descr = new ElementFieldMap();
        descr.setElementName("Description");
        descr.setFieldName("Description");
        fixedWorkflow.addElement(descr);

        ElementFieldMap fixedWorkflowStepId =
            new ElementFieldMap();
        fixedWorkflowStepId.setElementName("FixedWorkflowStepId");
        fixedWorkflowStepId.setFieldName("FixedWorkflowStepId");
        fixedWorkflow.addElement(fixedWorkflowStepId);

        ElementFieldMap configuarableFlag = new ElementFieldMap();
        configuarableFlag.setElementName("ConfiguarableFlag");
        configuarableFlag.setFieldName("ConfiguarableFlag");
        fixedWorkflow.addElement(configuarableFlag);

        ElementFieldMap resourceKey = new ElementFieldMap();
        resourceKey.setElementName("ResourceKey");
        resourceKey.setFieldName("ResourceKey");
        fixedWorkflow.addElement(resourceKey);

        ElementFieldMap provider = new ElementFieldMap();
        provider.setElementName("Provider");
        provider.setFieldName("Provider");
        fixedWorkflow.addElement(provider);

        // The wrapper holds a HandlerInfo collection node whose collection field name is
        // ConfiguredHandlers, repeating the outer wrapper pattern one level down.
        ElementFieldMap configuredHandlers =
            new ElementFieldMap();
        configuredHandlers.setElementName("ConfiguredHandlers");
        configuredHandlers.setOptional(true);
        configuredHandlers
            .addElement(HandlerInfoElements.getHandlerInfoMapElement("ConfiguredHandlers"));
        fixedWorkflow.addElement(configuredHandlers);

        return fixedWorkflow;
    }

}
