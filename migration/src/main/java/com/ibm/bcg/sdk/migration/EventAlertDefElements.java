/*
 * Builds ElementFieldMap trees for alert definitions. getAlertDefList wraps one EventAlertDef
 * collection node in an optional eventAlertList element, and getAlertDefMapElement fills that node
 * with leaf fields plus a nested AlertNotification wrapper. That wrapper holds a single
 * AlertNotificationInfo node from getNotificationDetailsMap, which in turn adds a contact node
 * from ContactInfoElements. getAlertDefMapElement is public and takes the collection field name,
 * so other callers can embed the same alert layout under a different field name.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class EventAlertDefElements {
	

	public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * The literal eventAlertList serves both as the wrapper's element name and as the collection
	 * field name handed to the inner node; keep the two in step when renaming.
	 */
	public static ElementFieldMap getAlertDefList() {
		ElementFieldMap map = new ElementFieldMap();
		map.setElementName("eventAlertList");
		map.setOptional(true);
		map.addElement(getAlertDefMapElement("eventAlertList")); 
		return(map);	
			
	}

	/**
	 * Each call returns a new optional collection node bound to EventAlertDef. The argument only
	 * sets its collection field name; for example, getAlertDefList passes eventAlertList.
	 */
	public static ElementFieldMap getAlertDefMapElement(String collectionFieldName) {
	
		ElementFieldMap alert = new ElementFieldMap();
		alert.setElementName("EventAlertDef");
		alert.setClassname("com.ibm.bcg.consoleEJB.alertDef.EventAlertDef");
		alert.setCollectionFieldName(collectionFieldName);
		alert.setCollection(true);
		alert.setOptional(true);
		
		// Each leaf reuses one string as its element and field name. Fifteen such leaves are
		// added, with the AlertNotification wrapper placed between NotifyBatchType and EventCode.
		ElementFieldMap alertName = new ElementFieldMap();
		alertName.setElementName("AlertName");
		alertName.setFieldName("AlertName");
		alert.addElement(alertName);

		ElementFieldMap alertTypeString = new ElementFieldMap();
		alertTypeString.setElementName("AlertTypeString");
		alertTypeString.setFieldName("AlertTypeString");
		alert.addElement(alertTypeString);

		ElementFieldMap alertOwnerUserId = new ElementFieldMap();
		alertOwnerUserId.setElementName("AlertOwnerUserId");
		alertOwnerUserId.setFieldName("AlertOwnerUserId");
		alert.addElement(alertOwnerUserId);

		ElementFieldMap alertOwnerPartnerId = new ElementFieldMap();
		alertOwnerPartnerId.setElementName("AlertOwnerPartnerId");
		alertOwnerPartnerId.setFieldName("AlertOwnerPartnerId");
		alert.addElement(alertOwnerPartnerId);

		ElementFieldMap alertOwnerPartnerName = new ElementFieldMap();
		alertOwnerPartnerName.setElementName("AlertOwnerPartnerName");
		alertOwnerPartnerName.setFieldName("AlertOwnerPartnerName");
		alert.addElement(alertOwnerPartnerName);

		ElementFieldMap alertType = new ElementFieldMap();
		alertType.setElementName("AlertType");
		alertType.setFieldName("AlertType");
		alert.addElement(alertType);

		ElementFieldMap notificationMode = new ElementFieldMap();
		notificationMode.setElementName("NotificationMode");
		notificationMode.setFieldName("NotificationMode");
		alert.addElement(notificationMode);

		ElementFieldMap triggerPartnerName = new ElementFieldMap();
		triggerPartnerName.setElementName("TriggerPartnerName");
		triggerPartnerName.setFieldName("TriggerPartnerName");
		alert.addElement(triggerPartnerName);

		ElementFieldMap enabledFlg = new ElementFieldMap();
		enabledFlg.setElementName("EnabledFlg");
		enabledFlg.setFieldName("EnabledFlg");
		alert.addElement(enabledFlg);

		ElementFieldMap subscribedContactsFlg = new ElementFieldMap();
		subscribedContactsFlg.setElementName("SubscribedContactsFlg");
		subscribedContactsFlg.setFieldName("SubscribedContactsFlg");
		alert.addElement(subscribedContactsFlg);

		ElementFieldMap notifyBatchType = new ElementFieldMap();
		notifyBatchType.setElementName("NotifyBatchType");
		notifyBatchType.setFieldName("NotifyBatchType");
		alert.addElement(notifyBatchType);

		// AlertNotification is both this wrapper's element name and the string passed on, which
		// the inner builder uses as a plain field name rather than a collection field name.
		ElementFieldMap notificationDetails = new ElementFieldMap();
		notificationDetails.setElementName("AlertNotification");
		notificationDetails.setOptional(true);
		notificationDetails.addElement(getNotificationDetailsMap("AlertNotification"));
		alert.addElement(notificationDetails);

		ElementFieldMap eventCode = new ElementFieldMap();
		eventCode.setElementName("EventCode");
		eventCode.setFieldName("EventCode");
		alert.addElement(eventCode);

		ElementFieldMap eventName = new ElementFieldMap();
		eventName.setElementName("EventName");
		eventName.setFieldName("EventName");
		alert.addElement(eventName);

		ElementFieldMap eventName_NLSKey = new ElementFieldMap();
		eventName_NLSKey.setElementName("EventName_NLSKey");
		eventName_NLSKey.setFieldName("EventName_NLSKey");
		alert.addElement(eventName_NLSKey);

		ElementFieldMap eventName_NLSDesc = new ElementFieldMap();
		eventName_NLSDesc.setElementName("EventName_NLSDesc");
		eventName_NLSDesc.setFieldName("EventName_NLSDesc");
		alert.addElement(eventName_NLSDesc);

		return alert;
	}

	/**
	 * The collectionFieldName argument goes to setFieldName, and no collection flag is set, so
	 * AlertNotificationInfo is mapped as one object. With AlertNotification passed, element
	 * AlertNotificationInfo maps to field AlertNotification.
	 */
	protected static ElementFieldMap getNotificationDetailsMap(String collectionFieldName) {

		ElementFieldMap map = new ElementFieldMap();
		map.setClassname("com.ibm.bcg.consoleEJB.alertDef.AlertNotification");
		map.setElementName("AlertNotificationInfo");
		map.setFieldName(collectionFieldName);

		ElementFieldMap contactList = new ElementFieldMap();
		contactList.setElementName("SubscriberList");
		contactList.setOptional(true);
		map.addElement(ContactInfoElements.getContactInfoMapElement("SubscriberList"));

		ElementFieldMap deliveryMode = new ElementFieldMap();
		deliveryMode.setElementName("DeliveryMode");
		deliveryMode.setFieldName("DeliveryMode");
		map.addElement(deliveryMode);

		ElementFieldMap batchFreq = new ElementFieldMap();
		batchFreq.setElementName("BatchFreq");
		batchFreq.setFieldName("BatchFreq");
		map.addElement(batchFreq);

		ElementFieldMap batchCount = new ElementFieldMap();
		batchCount.setElementName("BatchCount");
		batchCount.setFieldName("BatchCount");
		map.addElement(batchCount);

		// Returns the node with the contact node and the three leaves added to it.
		return map;
			
	}
	
}
