/*
 * Builds the mapping tree between a list of error flow entries in XML and ErrorFlowInfo objects.
 * getErrorFlowInfoList wraps an optional list element around the repeating entry from
 * getErrorFlowInfoMapElement and passes "errorFlowList" as the collection field name. The entry
 * method is public, so it can also be called directly with another name. Each call creates new
 * objects, so calls share no state.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class ErrorFlowInfoElements {

    public final String copyright = "Licensed Material - Property of Acme "
            + ", 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2005 - All Rights "
            + "Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Acme Corp.";

	public static ElementFieldMap getErrorFlowInfoList()
	{
		ElementFieldMap mapElement = new ElementFieldMap();
		mapElement.setElementName("ErrorflowList");
		mapElement.setOptional(true);
		mapElement.addElement(getErrorFlowInfoMapElement("errorFlowList"));
		return mapElement;
	}
	
	/**
	 * Child element names start in lower case while their field names start in upper case; for
	 * example, the tag errorflowName maps to ErrorflowName. Of the seven children, only
	 * webServiceObjName is marked optional.
	 */
	public static ElementFieldMap getErrorFlowInfoMapElement(String collectionFieldName) 
	{
		ElementFieldMap errorflow = new ElementFieldMap();
		errorflow.setElementName("ErrorFlowInfo");
		errorflow.setClassname("com.ibm.bcg.consoleEJB.errorflow.ErrorFlowInfo");
		// The caller's collectionFieldName is stored as given, with no check; a null argument goes
		// straight to the setter.
		errorflow.setCollectionFieldName(collectionFieldName);
		errorflow.setCollection(true);
		errorflow.setOptional(true);
		
		ElementFieldMap name = new ElementFieldMap();
		name.setElementName("errorflowName");
		name.setFieldName("ErrorflowName");
		errorflow.addElement(name);
				
		ElementFieldMap initPartner = new ElementFieldMap();
		initPartner.setElementName("initPartnerName");
		initPartner.setFieldName("InitPartnerName");
		errorflow.addElement(initPartner);
		
		ElementFieldMap eventCode = new ElementFieldMap();
		eventCode.setElementName("eventCode");
		eventCode.setFieldName("EventCode");
		errorflow.addElement(eventCode);
		
		ElementFieldMap errorType = new ElementFieldMap();
		errorType.setElementName("errorflowType");
		errorType.setFieldName("ErrorflowType");
		errorflow.addElement(errorType);
		
		ElementFieldMap webServiceObj = new ElementFieldMap();
		webServiceObj.setElementName("webServiceObjName");
		webServiceObj.setFieldName("WebServiceObjName");
		webServiceObj.setOptional(true);
		errorflow.addElement(webServiceObj);
		
		ElementFieldMap sendTo = new ElementFieldMap();
		sendTo.setElementName("sendTo");
		sendTo.setFieldName("SendTo");		
		errorflow.addElement(sendTo);
		
		ElementFieldMap partnerLogin = new ElementFieldMap();
		partnerLogin.setElementName("partnerLogin");
		partnerLogin.setFieldName("PartnerLogin");		
		errorflow.addElement(partnerLogin);		
					
		return errorflow;
	}
}
