/*
 * Builds the ElementFieldMap trees that describe the actionInfo element in migration data.
 * getActionList makes an optional "actionList" wrapper holding one WorkflowInfo template from
 * getActionInfoMapElement. That template lists scalar child elements whose element and field names
 * are identical, then a nested optional ConfiguredHandlers wrapper that reuses
 * HandlerInfoElements. Each call builds new map objects, so callers can change the result without
 * affecting later calls.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 *  Description:
* 	 Data object for actionInfo element
* 
*/

public class ActionInfoElements {
	public final String copyright = 
		"Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Example Corp.";

	/**
	 * The wrapper carries only an element name and the optional flag; all field binding sits in
	 * the single child template added below.
	 */
	public static ElementFieldMap getActionList(){
		ElementFieldMap actionList = new ElementFieldMap();
		actionList.setElementName("actionList");
		actionList.setOptional(true);
		// The wrapper's own element name is passed as the collection field name, so both use the
		// same "actionList" string.
		actionList.addElement(getActionInfoMapElement("actionList"));
		return actionList;
	}
	
	/**
	 * collectionFieldName is stored as given on the WorkflowInfo template, letting one template
	 * serve different parent wrappers.
	 */
	public static ElementFieldMap getActionInfoMapElement(String collectionFieldName){
		ElementFieldMap workflowInfo = new ElementFieldMap();
		ElementFieldMap workflowTypeId;
		ElementFieldMap workflowName;
		ElementFieldMap workflowDisplayName;	
		ElementFieldMap workflowDisplayName_NLSDesc;
		ElementFieldMap workflowDisplayName_NLSKey;
		ElementFieldMap workflowDef;
		ElementFieldMap enabledFlg;
		ElementFieldMap providerFlg;
		ElementFieldMap configuredHandlers;
		
		workflowInfo.setElementName("WorkflowInfo");
		workflowInfo.setClassname("com.ibm.bcg.consoleEJB.workflow.WorkflowInfo");
		workflowInfo.setCollectionFieldName(collectionFieldName);
		// Marked as both a collection and optional.
		workflowInfo.setCollection(true);
		workflowInfo.setOptional(true);
		
		// Each scalar child below pairs an element name with a field name spelled the same way.
		workflowTypeId = new ElementFieldMap();
		workflowTypeId.setElementName("WorkflowTypeId");
		workflowTypeId.setFieldName("WorkflowTypeId");	
		workflowInfo.addElement(workflowTypeId);
		
		workflowName = new ElementFieldMap();
		workflowName.setElementName("WorkflowName");
		workflowName.setFieldName("WorkflowName");	
		workflowInfo.addElement(workflowName);
			
		workflowDisplayName = new ElementFieldMap();
		workflowDisplayName.setElementName("WorkflowDisplayName");
		workflowDisplayName.setFieldName("WorkflowDisplayName");	
		workflowInfo.addElement(workflowDisplayName);

		workflowDisplayName_NLSDesc = new ElementFieldMap();
		workflowDisplayName_NLSDesc.setElementName("WorkflowDisplayName_NLSDesc");
		workflowDisplayName_NLSDesc.setFieldName("WorkflowDisplayName_NLSDesc");	
		workflowInfo.addElement(workflowDisplayName_NLSDesc);

		workflowDisplayName_NLSKey = new ElementFieldMap();
		workflowDisplayName_NLSKey.setElementName("WorkflowDisplayName_NLSKey");
		workflowDisplayName_NLSKey.setFieldName("WorkflowDisplayName_NLSKey");	
		workflowInfo.addElement(workflowDisplayName_NLSKey);
		
		workflowDef = new ElementFieldMap();
		workflowDef.setElementName("WorkflowDef");
		workflowDef.setFieldName("WorkflowDef");	
		workflowInfo.addElement(workflowDef);

		enabledFlg = new ElementFieldMap();
		enabledFlg.setElementName("EnabledFlg");
		enabledFlg.setFieldName("EnabledFlg");	
		workflowInfo.addElement(enabledFlg);

		providerFlg = new ElementFieldMap();
		providerFlg.setElementName("ProviderFlg");
		providerFlg.setFieldName("ProviderFlg");	
		workflowInfo.addElement(providerFlg);
		
		// Like the wrapper in getActionList, this wrapper has no field name and passes its own
		// element name to the nested handler template as its collection field name.
		configuredHandlers = new ElementFieldMap();
		configuredHandlers.setElementName("ConfiguredHandlers");
		configuredHandlers.setOptional(true);		
		configuredHandlers.addElement(HandlerInfoElements.getHandlerInfoMapElement("ConfiguredHandlers"));
		workflowInfo.addElement(configuredHandlers);

		return workflowInfo;
	}
}
