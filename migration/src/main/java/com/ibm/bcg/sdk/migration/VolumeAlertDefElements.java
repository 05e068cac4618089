/*
 * Builds, on each call, a new tree of ElementFieldMap nodes that pairs XML element names with the
 * fields and classes of a volume alert definition. getAlertDefList wraps an optional
 * "volumeAlertList" element around the repeating VolumeAlertDef map from getAlertDefMapElement.
 * That map nests an AlertNotification map built by getNotificationDetailsMap, which in turn takes
 * its subscriber entries from ContactInfoElements. The methods keep no state, so each call returns
 * a freshly built tree and the calls can be made in any order.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * Element-to-field mappings of a volume alert definition.
 */
public class VolumeAlertDefElements {

	public final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87. (C) Copyright Acme Corp. 2001,2005"
			+ " - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	/**
	 * Accessor method to the mapping information of a volume alert
	 * definition list
	 * 
	 * @return ElementFieldMap
	 */
	public static ElementFieldMap getAlertDefList() {
		// The outer list node gets no field or class name and is optional, so it only names the
		// wrapper tag; the single child added below carries the collection binding.
		ElementFieldMap eleMap = new ElementFieldMap();
		eleMap.setElementName("volumeAlertList");
		eleMap.setOptional(true);
		// The collection field name passed here is "volumeAlertList", the same string as the
		// wrapper tag, so the repeated VolumeAlertDef entries are bound to a field of that name.
		ElementFieldMap alertDef = getAlertDefMapElement("volumeAlertList");
		eleMap.addElement(alertDef);

		return eleMap;
	}

	/**
	 * Returns the ElementFieldMap of VolumeAlertDef so that it can be used by other classes											
	 * that have a VolumeAlertDef inside
	 *
	 * @param    collectionFieldName  the name of the colletion field that this VolumeAlertDef is stored on to be given to the ElementFieldMap
	 * @return   ElementFieldMap
	 */
	public static ElementFieldMap getAlertDefMapElement(String collectionFieldName) {

		// Root of one VolumeAlertDef entry, marked as an optional, repeating item of the
		// VolumeAlertDef class whose instances are stored on the field named by
		// collectionFieldName. Any caller holding VolumeAlertDef objects under another field can
		// reuse this map by passing that field's name.
		ElementFieldMap volumeAlertDefElement = new ElementFieldMap();
		volumeAlertDefElement.setElementName("VolumeAlertDef");
		volumeAlertDefElement.setClassname("com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef"); 
		volumeAlertDefElement.setCollectionFieldName(collectionFieldName);
		volumeAlertDefElement.setCollection(true);
		volumeAlertDefElement.setOptional(true);
		
		// Each leaf below sets the same string as element name and field name and sets no class
		// name or optional flag, so renaming a tag or a field means changing both setters
		// together; the leaves are appended to the entry in the order written here.
		ElementFieldMap name = new ElementFieldMap();
		name.setElementName("AlertName");
		name.setFieldName("AlertName");
		volumeAlertDefElement.addElement(name);
		
		ElementFieldMap alertTypeStr = new ElementFieldMap();
		alertTypeStr.setElementName("AlertTypeString");
		alertTypeStr.setFieldName("AlertTypeString");
		volumeAlertDefElement.addElement(alertTypeStr); 
		
		ElementFieldMap ownerUserId = new ElementFieldMap();
		ownerUserId.setElementName("AlertOwnerUserId");
		ownerUserId.setFieldName("AlertOwnerUserId");
		volumeAlertDefElement.addElement(ownerUserId);
	
		ElementFieldMap ownerPartnerId = new ElementFieldMap();
		ownerPartnerId.setElementName("AlertOwnerPartnerId");
		ownerPartnerId.setFieldName("AlertOwnerPartnerId");
		volumeAlertDefElement.addElement(ownerPartnerId);
	
		ElementFieldMap ownerPartnerName = new ElementFieldMap();
		ownerPartnerName.setElementName("AlertOwnerPartnerName");
		ownerPartnerName.setFieldName("AlertOwnerPartnerName");
		volumeAlertDefElement.addElement(ownerPartnerName);		
	
		ElementFieldMap alertType = new ElementFieldMap();
		alertType.setElementName("AlertType");
		alertType.setFieldName("AlertType");
		volumeAlertDefElement.addElement(alertType);
	
		ElementFieldMap notificationMode = new ElementFieldMap();
		notificationMode.setElementName("NotificationMode");
		notificationMode.setFieldName("NotificationMode");
		volumeAlertDefElement.addElement(notificationMode);		
	
		ElementFieldMap triggerPartnerName = new ElementFieldMap();
		triggerPartnerName.setElementName("TriggerPartnerName");
		triggerPartnerName.setFieldName("TriggerPartnerName");
		volumeAlertDefElement.addElement(triggerPartnerName);
	
		ElementFieldMap enabledFlg = new ElementFieldMap();
		enabledFlg.setElementName("EnabledFlg");
		enabledFlg.setFieldName("EnabledFlg");
		volumeAlertDefElement.addElement(enabledFlg);	

		ElementFieldMap subscribedFlg = new ElementFieldMap();
		subscribedFlg.setElementName("SubscribedContactsFlg");
		subscribedFlg.setFieldName("SubscribedContactsFlg");
		volumeAlertDefElement.addElement(subscribedFlg);
		

		ElementFieldMap notifyBatchType = new ElementFieldMap();
		notifyBatchType.setElementName("NotifyBatchType");
		notifyBatchType.setFieldName("NotifyBatchType");
		volumeAlertDefElement.addElement(notifyBatchType);
	
		
		//  The AlertNotification tag holds an AlertNotificationInfo element that is
		//  mapped to the AlertNotification class
		ElementFieldMap alertNotification = new ElementFieldMap();
		// The wrapper gets only a tag name; the field name "AlertNotification" is given to the
		// nested AlertNotificationInfo map instead, so the wrapper names the outer tag while its
		// child binds the AlertNotification object to that field.
		alertNotification.setElementName("AlertNotification");
		alertNotification.setOptional(true);
		alertNotification.addElement(getNotificationDetailsMap("AlertNotification"));
		volumeAlertDefElement.addElement(alertNotification);
	
		// VolumeType, ExpectedVolume, PercentDeviation, RangeMin and RangeMax are mapped as plain
		// leaves, so these maps do not check that RangeMin is below RangeMax or that the deviation
		// is in any range.
		ElementFieldMap volumeType = new ElementFieldMap();
		volumeType.setElementName("VolumeType");
		volumeType.setFieldName("VolumeType");
		volumeAlertDefElement.addElement(volumeType);
	
		ElementFieldMap expectedVolume = new ElementFieldMap();
		expectedVolume.setElementName("ExpectedVolume");
		expectedVolume.setFieldName("ExpectedVolume");
		volumeAlertDefElement.addElement(expectedVolume);
	
		ElementFieldMap percentDeviation = new ElementFieldMap();
		percentDeviation.setElementName("PercentDeviation");
		percentDeviation.setFieldName("PercentDeviation");
		volumeAlertDefElement.addElement(percentDeviation);
	
		ElementFieldMap rangeMin = new ElementFieldMap();
		rangeMin.setElementName("RangeMin");
		rangeMin.setFieldName("RangeMin");
		volumeAlertDefElement.addElement(rangeMin);
	
		ElementFieldMap rangeMax = new ElementFieldMap();
		rangeMax.setElementName("RangeMax");
		rangeMax.setFieldName("RangeMax");
		volumeAlertDefElement.addElement(rangeMax);
					
		ElementFieldMap frequencyType = new ElementFieldMap();
		frequencyType.setElementName("FrequencyType");
		frequencyType.setFieldName("FrequencyType");
		volumeAlertDefElement.addElement(frequencyType);

		// Schedule values such as StartTime, EndTime, DaysOfWeek and DaysOfMonth are mapped as
		// plain leaves with no format or range check applied here.
		ElementFieldMap startTime = new ElementFieldMap();
		startTime.setElementName("StartTime");
		startTime.setFieldName("StartTime");
		volumeAlertDefElement.addElement(startTime);

		ElementFieldMap endTime = new ElementFieldMap();
		endTime.setElementName("EndTime");
		endTime.setFieldName("EndTime");
		volumeAlertDefElement.addElement(endTime);

		ElementFieldMap processCode = new ElementFieldMap();
		processCode.setElementName("ProcessCd");
		processCode.setFieldName("ProcessCd");
		volumeAlertDefElement.addElement(processCode);
	
		ElementFieldMap refId = new ElementFieldMap();
		refId.setElementName("RefId");
		refId.setFieldName("RefId");
		volumeAlertDefElement.addElement(refId);
	
		ElementFieldMap daysOfWeek = new ElementFieldMap();
		daysOfWeek.setElementName("DaysOfWeek");
		daysOfWeek.setFieldName("DaysOfWeek");
		volumeAlertDefElement.addElement(daysOfWeek);
	
		ElementFieldMap daysOfMonth = new ElementFieldMap();
		daysOfMonth.setElementName("DaysOfMonth");
		daysOfMonth.setFieldName("DaysOfMonth");
		volumeAlertDefElement.addElement(daysOfMonth);

		return volumeAlertDefElement;
	}

	
	/**
	 * Returns the ElementFieldMap of an AlertNotification
	 *
	 * @param    attrName  the name of the field that this AlertNotification is stored on to be given to the ElementFieldMap
	 * @return    ElementFieldMap
	 */
	protected static ElementFieldMap getNotificationDetailsMap(String attrName) {

		// Build the field map for deserialization
		ElementFieldMap notificationFieldMapElement = new ElementFieldMap();
		// Unlike the VolumeAlertDef root, which uses setCollectionFieldName, this node takes the
		// caller's name through setFieldName and is not marked as a collection, so it describes
		// one AlertNotification object held on one field.
		notificationFieldMapElement.setClassname("com.ibm.bcg.consoleEJB.alertDef.AlertNotification");
		notificationFieldMapElement.setElementName("AlertNotificationInfo");
		notificationFieldMapElement.setFieldName(attrName);		
		
		ElementFieldMap subscriberListElement = new ElementFieldMap();
		subscriberListElement.setElementName("SubscriberList");
		subscriberListElement.setOptional(true);

		// The contact info map for the SubscriberList field is added directly to the notification map
		ElementFieldMap contactInfoElement = ContactInfoElements.getContactInfoMapElement("SubscriberList");
		// The string "SubscriberList" is handed to ContactInfoElements as the name of the field
		// that receives the contact entries inside the notification.
		notificationFieldMapElement.addElement(contactInfoElement);	
		
		// DeliveryMode, BatchFreq and BatchCount follow the contact-info map as plain leaves with
		// matching element and field names.
		ElementFieldMap elem1 = new ElementFieldMap();
		elem1.setElementName("DeliveryMode");
		elem1.setFieldName("DeliveryMode");
		notificationFieldMapElement.addElement(elem1);
		
		ElementFieldMap elem2 = new ElementFieldMap();
		elem2.setElementName("BatchFreq");
		elem2.setFieldName("BatchFreq");
		notificationFieldMapElement.addElement(elem2);

		ElementFieldMap elem3 = new ElementFieldMap();
		elem3.setElementName("BatchCount");
		elem3.setFieldName("BatchCount");
		notificationFieldMapElement.addElement(elem3);
		
		return notificationFieldMapElement;
	}
}
