/*
 * Builds the ElementFieldMap tree for event codes: an optional eventCodeList wrapper element
 * holding one optional collection node bound to EventCodeInfo. That node gets fourteen leaf
 * children, each using one identical string as element name and field name, and it has no nested
 * lists. Only getEventCodeInfoListMap is visible outside the class; it calls the private builder
 * once, and a new tree is made on every call.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class EventCodeInfoElements {

	public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	protected static ElementFieldMap getEventCodeInfoListMap() {
		// The wrapper sets no field or class name; the binding to EventCodeInfo lives entirely on
		// the child returned by getEventCodeCollection.
		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("eventCodeList");
		map.setOptional(true);
		map.addElement(getEventCodeCollection());
		return map;
	}

	/**
	 * The collection field name eventCodeList matches the wrapper element name, and the node is
	 * flagged as both a collection and optional, so the list and its items both carry the optional
	 * flag.
	 */
	private static ElementFieldMap getEventCodeCollection() {
		ElementFieldMap envetCodeInfo = new ElementFieldMap();
		envetCodeInfo.setClassname("com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo");
		envetCodeInfo.setElementName("EventCodeInfo");
		envetCodeInfo.setCollection(true);
		envetCodeInfo.setOptional(true);
		envetCodeInfo.setCollectionFieldName("eventCodeList");

		// Leaves are added in the order listed here. EventCode and EventName use the same
		// spellings as the EventCode and EventName leaves in EventAlertDefElements.
		ElementFieldMap EventCodeCompl = new ElementFieldMap();
		EventCodeCompl.setElementName("EventCodeCompl");
		EventCodeCompl.setFieldName("EventCodeCompl");
		envetCodeInfo.addElement(EventCodeCompl);

		ElementFieldMap EventCode = new ElementFieldMap();
		EventCode.setElementName("EventCode");
		EventCode.setFieldName("EventCode");
		envetCodeInfo.addElement(EventCode);

		ElementFieldMap EventName = new ElementFieldMap();
		EventName.setElementName("EventName");
		EventName.setFieldName("EventName");
		envetCodeInfo.addElement(EventName);

		ElementFieldMap EventNameKey = new ElementFieldMap();
		EventNameKey.setElementName("EventNameKey");
		EventNameKey.setFieldName("EventNameKey");
		envetCodeInfo.addElement(EventNameKey);

		ElementFieldMap InternalDesc = new ElementFieldMap();
		InternalDesc.setElementName("InternalDesc");
		InternalDesc.setFieldName("InternalDesc");
		envetCodeInfo.addElement(InternalDesc);

		ElementFieldMap ExternalDesc = new ElementFieldMap();
		ExternalDesc.setElementName("ExternalDesc");
		ExternalDesc.setFieldName("ExternalDesc");
		envetCodeInfo.addElement(ExternalDesc);

		ElementFieldMap TextKey = new ElementFieldMap();
		TextKey.setElementName("TextKey");
		TextKey.setFieldName("TextKey");
		envetCodeInfo.addElement(TextKey);

		ElementFieldMap EventNameResource = new ElementFieldMap();
		EventNameResource.setElementName("EventNameResource");
		EventNameResource.setFieldName("EventNameResource");
		envetCodeInfo.addElement(EventNameResource);

		ElementFieldMap EventTextResource = new ElementFieldMap();
		EventTextResource.setElementName("EventTextResource");
		EventTextResource.setFieldName("EventTextResource");
		envetCodeInfo.addElement(EventTextResource);

		ElementFieldMap GlobalTextResource = new ElementFieldMap();
		GlobalTextResource.setElementName("GlobalTextResource");
		GlobalTextResource.setFieldName("GlobalTextResource");
		envetCodeInfo.addElement(GlobalTextResource);

		ElementFieldMap ProviderFlag = new ElementFieldMap();
		ProviderFlag.setElementName("ProviderFlag");
		ProviderFlag.setFieldName("ProviderFlag");
		envetCodeInfo.addElement(ProviderFlag);

		ElementFieldMap Visibility = new ElementFieldMap();
		Visibility.setElementName("Visibility");
		Visibility.setFieldName("Visibility");
		envetCodeInfo.addElement(Visibility);

		ElementFieldMap AlertableFlg = new ElementFieldMap();
		AlertableFlg.setElementName("AlertableFlg");
		AlertableFlg.setFieldName("AlertableFlg");
		envetCodeInfo.addElement(AlertableFlg);

		ElementFieldMap Severity = new ElementFieldMap();
		Severity.setElementName("Severity");
		Severity.setFieldName("Severity");
		envetCodeInfo.addElement(Severity);

		// Returns the local named envetCodeInfo; that spelling is only a local variable name and
		// does not reach any element or field name.
		return envetCodeInfo;
	}
}
