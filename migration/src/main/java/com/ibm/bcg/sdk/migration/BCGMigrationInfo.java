package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;

import java.util.List;

/**
 *  Description:
* 	 Top level data object which contains all the elements that are migrated from
* BCG
* 
* List of all informaiton that gets migrated
* EnvelopeProfile Info
* Envelope Scheduling Info
* Transport Type List
* Validation Map List
* Transformation Map List
* FA Map List
* Receiver List
* DestinationType List
* Handler Info List
* Fixed Workflow List
* Action Info objects
* XMLFormatFamily Objects
* RoutingObject Info
* Valid Interaction List 
* ConnectionProfile Info
* Partner List
* Contact Info List
* ControlNumber Info List
* DefaultGateway Info List
* Capability Info
* ProxyConfig Info List
* Address Info List
* ConnectionInfo 
* GatewayInfo List
* 
*/
public class BCGMigrationInfo {
	public final String copyright = 
		"Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Example Corp.";

    
    /**
     * Scheduling is held as one object, not a list like every other migrated item.
     */
    private EnveloperSchedulingInfo enveloperSchedulingInfo;

    /*
     * List of EnvelopeProfileInfo
     */
    private List envelopeProfileList;
    
   /*
    * List of TransportTypeInfo
    */
    private List transportTypeList;

	/*
	 * List of ValidationMapInfo
	 */
	private List validationMapList;	
	
	/*
	 * List of TransformationInfo 
	 */
	private List transformationMapList;   

    /*
     * List of FalibMap
     */
    private List faMapList;

	/*
	  * List of DestinationType Info
	  */
	private List destinationTypeList;

	 /*
	  * List of ReceiverInfo
	  */
	private List receiverList;

	/**
	 * These fields start as null, and so do the uninitialised ones above. A getter returns null,
	 * not an empty list, until its setter has been called, so readers must check for null.
	 */
	private List handlerList = null;
	private List fixedWorkflowList = null;
	private List actionList = null;
	private List xmlFormatFamilyList = null;
	private List validInteractionList = null;

	/**
	 * routingObjectList is a String, not a List, despite its name, and its getter and setter use
	 * String too.
	 */
	public String routingObjectList = null;
	/**
	 * Most fields from here on are public and can be assigned directly. Because every setter only
	 * assigns, direct assignment and the setter leave the object in the same state.
	 */
	public List partnerList = null;
	public List contactList = null;
	public List controlNumberList = null;
	public List gatewayList = null;
	public List defaultGatewayList = null;
	public List connectionProfileList = null;
	/**
	 * capabilityList is private, unlike its neighbours, so it can only be reached through
	 * getCapabilityList and setCapabilityList.
	 */
	private List capabilityList = null;
	public List proxyConfigList = null;
	public List addressList = null;
	public List connectionList = null;
	/**
	 * The three alert and event-code lists are not in the class description above, but they are
	 * carried the same way as the others.
	 */
	public List eventAlertList = null;
	public List volumeAlertList = null;
	public List eventCodeList = null;

	/**
	 * Gets the enveloperSchedulingInfo
	 * @return Returns a EnveloperSchedulingInfo
	 */
	public EnveloperSchedulingInfo getEnveloperSchedulingInfo() {
		return enveloperSchedulingInfo;
	}
	/**
	 * Sets the enveloperSchedulingInfo
	 * @param enveloperSchedulingInfo The enveloperSchedulingInfo to set
	 */
	public void setEnveloperSchedulingInfo(EnveloperSchedulingInfo enveloperSchedulingInfo) {
		// Setters keep the reference they are given and copy nothing. Later changes the caller
		// makes to a passed list show up in this object, and passing null clears the value.
		this.enveloperSchedulingInfo = enveloperSchedulingInfo;
	}

	/**
	 * Gets the transportTypeList
	 * @return Returns a list
	 */
	public List getTransportTypeList() {
		return transportTypeList;
	}
	/**
	 * Sets the transportTypeList
	 * @param transportTypeList The transportTypeList to set
	 */
	public void setTransportTypeList(List transportTypeList) {
		this.transportTypeList = transportTypeList;
	}
	/**
	 * @return Returns the validationMapList.
	 */
	public List getValidationMapList() {
		return validationMapList;
	}
	/**
	 * @param validationMapList The validationMapList to set.
	 */
	public void setValidationMapList(List validationMapList) {
		this.validationMapList = validationMapList;
	}
	/**
	 * @return Returns the transformationMapList.
	 */
	public List getTransformationMapList() {
		return transformationMapList;
	}
	/**
	 * @param transformationMapList The transformationMapList to set.
	 */
	public void setTransformationMapList(List transformationMapList) {
		this.transformationMapList = transformationMapList;
	}
	/**
	 * @return Returns the faMapList.
	 */
	public List getFaMapList() {
		return faMapList;
	}
	/**
	 * @param faMapList The faMapList to set.
	 */
	public void setFaMapList(List faMapList) {
		this.faMapList = faMapList;
	}
	/**
	 * @return Returns the envelopeProfileList.
	 */
	public List getEnvelopeProfileList() {
		return envelopeProfileList;
	}
	/**
	 * @param envelopeProfileList The envelopeProfileList to set.
	 */
	public void setEnvelopeProfileList(List envelopeProfileList) {
		this.envelopeProfileList = envelopeProfileList;
	}
	/**
	 * @return Returns the receiverList.
	 */
	public List getReceiverList() {
		return receiverList;
	}
	/**
	 * @param receiverList The receiverList to set.
	 */
	public void setReceiverList(List receiverList) {
		this.receiverList = receiverList;
	}
	/**
	 * @return Returns the destinationTypeList.
	 */
	public List getDestinationTypeList() {
		return destinationTypeList;
	}
	/**
	 * @param destinationTypeList The destinationTypeList to set.
	 */
	public void setDestinationTypeList(List destinationTypeList) {
		this.destinationTypeList = destinationTypeList;
	}
	/**
	 * @return Returns the handlerlist.
	 */
	public List getHandlerList() {
		// Getters return the stored reference itself, so changes made through a returned list
		// alter this object's contents.
		return handlerList;
	}
	/**
	 * @param handlerlist The handlerlist to set.
	 */
	public void setHandlerList(List handlerlist) {
		this.handlerList = handlerlist;
	}
	
	/**
	 * @return Returns the fixedWorkflowList.
	 */
	public List getFixedWorkflowList() {
		return fixedWorkflowList;
	}
	/**
	 * @param fixedWorkflowList The fixedWorkflowList to set.
	 */
	public void setFixedWorkflowList(List fixedWorkflowList) {
		this.fixedWorkflowList = fixedWorkflowList;
	}
	
	/**
	 * @return Returns the actionList.
	 */
	public List getActionList() {
		return actionList;
	}
	/**
	 * @param actionList The actionList to set.
	 */
	public void setActionList(List actionList) {
		this.actionList = actionList;
	}

	
	/**
	 * @return Returns the xmlFormatFamilyList.
	 */
	public List getXmlFormatFamilyList() {
		return xmlFormatFamilyList;
	}
	/**
	 * @param xmlFormatFamilyList The xmlFormatFamilyList to set.
	 */
	public void setXmlFormatFamilyList(List xmlFormatFamilyList) {
		this.xmlFormatFamilyList = xmlFormatFamilyList;
	}
	
	/**
	 * @return Returns the routingObjectList.
	 */
	public String getRoutingObjectList() {
		return routingObjectList;
	}
	/**
	 * @param routingObjectList The routingObjectList to set.
	 */
	public void setRoutingObjectList(String routingObjectList) {
		// Stored as given; no parsing or splitting of the string happens here.
		this.routingObjectList = routingObjectList;
	}
	/**
	 * @return Returns the validInteractionList.
	 */
	public List getValidInteractionList() {
		return validInteractionList;
	}
	/**
	 * @param validInteractionList The validInteractionList to set.
	 */
	public void setValidInteractionList(List validInteractionList) {
		this.validInteractionList = validInteractionList;
	}
	/**
	 * @return Returns the connectionProfileList.
	 */
	public List getConnectionProfileList() {
		return connectionProfileList;
	}
	/**
	 * @param connectionProfileList The connectionProfileList to set.
	 */
	public void setConnectionProfileList(List connectionProfileList) {
		this.connectionProfileList = connectionProfileList;
	}
	/**
	 * @return Returns the contactList.
	 */
	public List getContactList() {
		return contactList;
	}
	/**
	 * @param contactList The contactList to set.
	 */
	public void setContactList(List contactList) {
		this.contactList = contactList;
	}
	/**
	 * @return Returns the controlNumberList.
	 */
	public List getControlNumberList() {
		return controlNumberList;
	}
	/**
	 * @param controlNumberList The controlNumberList to set.
	 */
	public void setControlNumberList(List controlNumberList) {
		this.controlNumberList = controlNumberList;
	}
	/**
	 * @return Returns the defaultGatewayList.
	 */
	public List getDefaultGatewayList() {
		return defaultGatewayList;
	}
	/**
	 * @param defaultGatewayList The defaultGatewayList to set.
	 */
	public void setDefaultGatewayList(List defaultGatewayList) {
		this.defaultGatewayList = defaultGatewayList;
	}
	/**
	 * @return Returns the gatewayList.
	 */
	public List getGatewayList() {
		return gatewayList;
	}
	/**
	 * @param gatewayList The gatewayList to set.
	 */
	public void setGatewayList(List gatewayList) {
		this.gatewayList = gatewayList;
	}
	/**
	 * @return Returns the partnerList.
	 */
	public List getPartnerList() {
		return partnerList;
	}
	/**
	 * @param list The partnerList to set.
	 */
	public void setPartnerList(List list) {
		// The parameter is named list, but the value goes into partnerList.
		this.partnerList = list;
	}
	/**
	 * @return Returns the capabilityList.
	 */
	public List getCapabilityList() {
		return capabilityList;
	}
	/**
	 * @param capabilityList The capabilityList to set.
	 */
	public void setCapabilityList(List capabilityList) {
		this.capabilityList = capabilityList;
	}
	/**
	 * @return Returns the proxyConfigList.
	 */
	public List getProxyConfigList() {
		return proxyConfigList;
	}
	/**
	 * @param proxyConfigList The proxyConfigList to set.
	 */
	public void setProxyConfigList(List proxyConfigList) {
		this.proxyConfigList = proxyConfigList;
	}
	/**
	 * @return Returns the addressList.
	 */
	public List getAddressList() {
		return addressList;
	}
	/**
	 * @param addressList The addressList to set.
	 */
	public void setAddressList(List addressList) {
		this.addressList = addressList;
	}
	/**
	 * @return Returns the connectionList.
	 */
	public List getConnectionList() {
		return connectionList;
	}
	/**
	 * @param connectionList The connectionList to set.
	 */
	public void setConnectionList(List connectionList) {
		this.connectionList = connectionList;
	}
	/**
	 * @return Returns the eventCodeList.
	 */
	public List getEventCodeList() {
		return eventCodeList;
	}
	/**
	 * @param eventCodeList The eventCodeList to set.
	 */
	public void setEventCodeList(List eventCodeList) {
		this.eventCodeList = eventCodeList;
	}
	/**
	 * @return Returns the volumeAlertList.
	 */
	public List getVolumeAlertList() {
		return volumeAlertList;
	}
	/**
	 * @param volumeAlertList The volumeAlertList to set.
	 */
	public void setVolumeAlertList(List volumeAlertList) {
		this.volumeAlertList = volumeAlertList;
	}
	/**
	 * @return Returns the eventAlertList.
	 */
	public List getEventAlertList() {
		return eventAlertList;
	}
	/**
	 * @param eventAlertList The eventAlertList to set.
	 */
	public void setEventAlertList(List eventAlertList) {
		this.eventAlertList = eventAlertList;
	}
	public List certificateList = null;
	public List certificateSetList = null;
	public List setMgmtConfigList = null;

	public List getCertificateList() {
		return certificateList;
	}
	public void setCertificateList(List certificateList) {
		this.certificateList = certificateList;
	}
	public List getCertificateSetList() {
		return certificateSetList;
	}
	public void setCertificateSetList(List certificateSetList) {
		this.certificateSetList = certificateSetList;
	}
	public List getSetMgmtConfigList() {
		return setMgmtConfigList;
	}
	public void setSetMgmtConfigList(List setMgmtConfigList) {
		this.setMgmtConfigList = setMgmtConfigList;
	}
}
