/*
 * Builds ElementFieldMap trees that pair element names with object field names and, for records
 * and list items, class names. getBCGMigrationElementFieldMap creates a root and attaches one
 * subtree per configuration area, each taken from a sibling builder class.
 * getGatewayElementFieldMap builds a standalone gateway tree itself and hands the repeated
 * handler, handler-type, handler-attribute and transport-attribute layouts to four private
 * helpers. Each helper receives an item map that has already been created, adds its child maps to
 * it in place and returns that same object. No state is shared between calls, and every call
 * creates fresh maps for the parts it builds here.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class InfoElements {
	/**
	 * Instance field, so it exists only on InfoElements objects; the static builders below never
	 * read it.
	 */
	public final String copyright = "Licensed Material - Property of Example " +
										", 5724-E75, 5724-E87. " +
										"(C) Copyright Example Corp. " +
										"2001,2005 - All Rights " +
										"Reserved. US Government " +
										"Users Restricted Rights " +
										"- Use, duplication or " +
										"disclosure restricted by " +
										"GSA ADP Schedule Contract " +
										"with Example Corp.";

	/**
	 * Returns a new root map whose element and field name are both BCGMigrationInfo and whose
	 * class name points at the migration info type. Every child is a whole subtree supplied by
	 * another *InfoElements, *AlertDefElements or ChannelInfoElements builder, added one after
	 * another in the order written. This method only decides which sections sit under the root and
	 * in what sequence; the layout inside each section lives in those builders.
	 */
	public static ElementFieldMap getBCGMigrationElementFieldMap() {
		ElementFieldMap rootMap = new ElementFieldMap();
		rootMap.setClassname("com.ibm.bcg.sdk.migration.BCGMigrationInfo");
		// The root flag is set only on the two top-level maps this class returns; nested maps
		// built here leave it unset.
		rootMap.setRoot(true);
		rootMap.setElementName("BCGMigrationInfo");
		rootMap.setFieldName("BCGMigrationInfo");

		//ENVELOPER SCHEDULING
		rootMap.addElement(EnveloperSchedulingInfoElements.getEnveloperSchedulingMap());

		//Event Code ELEMENT
		rootMap.addElement(EventCodeInfoElements.getEventCodeInfoListMap());

		//Transport Type ELEMENT
		rootMap.addElement(TransportTypeInfoElements.getTransportTypeListMap());

		//Handler ELEMENT
		rootMap.addElement(HandlerInfoElements.getHandlerInfoList());

		//ValidationMap ELEMENT
		rootMap.addElement(ValidationMapInfoElements.getValidationMapListMap());

		//TransformationMap ELEMENT
		rootMap.addElement(TransformationMapInfoElements.getTransformationMapListMap());

		//FAMap ELEMENT
		rootMap.addElement(FAMapInfoElements.getFAMapListMap());

		//EnvelopeProfile ELEMENT
		rootMap.addElement(EnvelopeProfileInfoElements.getEnvelopeProfileListMap());

		//Destination Type ELEMENT
		rootMap.addElement(DestinationTypeInfoElements.getDestinationTypeListMap());

		//Receiver ELEMENT
		rootMap.addElement(ReceiverInfoElements.getReceiverListMap());

		//Fixed Workflow ELEMENT
		rootMap.addElement(FixedWorkflowInfoElements.getFixedWorkflowList());

		//Action ELEMENT
		rootMap.addElement(ActionInfoElements.getActionList());

		//Routing Object ELEMENT
		rootMap.addElement(RoutingObjectInfoElements.getRoutingObjectListMap());

		//XMLFormat ELEMENT
		rootMap.addElement(XMLFormatInfoElements.getXMLFormatFamilyListMap());

		//Partner
		rootMap.addElement(PartnerInfoElements.getPartnerInfoList());

		//Connection Profile
		rootMap.addElement(ConnectionProfileInfoElements.getConnectionProfileInfoList());

		//Proxy Config
		rootMap.addElement(ProxyConfigInfoElements.getProxyConfigInfoList());

		//Capability
		rootMap.addElement(CapabilityInfoElements.getCapabilityListMap());

		//Gateway
		rootMap.addElement(GatewayInfoElements.getGatewayInfoList());

		//Default Gateway
		rootMap.addElement(DefaultGatewayInfoElements.getDefaultGatewayInfoList());

		//Certificates, certificate sets and set management
		rootMap.addElement(CertificateInfoElements.getCertificateInfoList());
		// Three sibling subtrees come from the same builder, and each is attached directly to the
		// root rather than nested inside the certificate list.
		rootMap.addElement(CertificateInfoElements.getCertificateSetInfoList());
		rootMap.addElement(CertificateInfoElements.getSetMgmtConfigInfoList());

		//Contact Info
		rootMap.addElement(ContactInfoElements.getContactInfoList());

		//Partner Address
		rootMap.addElement(PartnerAddressInfoElements.getAddressInfoList());

		//Participant Control
		rootMap.addElement(ParticipantControlInfoElements.getParticipantControlInfoList());

		//Failed Event Alert Definition
		rootMap.addElement(EventAlertDefElements.getAlertDefList());

		//Gateway Volume Alert Definition
		rootMap.addElement(VolumeAlertDefElements.getAlertDefList());

		//File Delivery Channel
		rootMap.addElement(ChannelInfoElements.getConnectionListMap());

		// The caller owns the assembled tree; nothing in this method keeps a reference to it.
		return rootMap;
	}


	/**
	 * Builds a tree for a single gateway record: a root tied to the gateway info class, a flat run
	 * of scalar entries not marked optional, then four optional list sections for pre-handlers,
	 * post-handlers, configuration-point handler types and transport attributes.
	 */
	public static ElementFieldMap getGatewayElementFieldMap() {
		ElementFieldMap rootMap = new ElementFieldMap();
		rootMap.setClassname("com.ibm.bcg.consoleEJB.gateway.GatewayInfo");
		rootMap.setRoot(true);
		// Unlike the migration root, this root gets only an element name and a class name, with no
		// field name.
		rootMap.setElementName("GatewayInfo");

		// Each scalar child uses the same string for element and field name and sets neither a
		// class name nor the optional flag. The list sections further down are the first children
		// marked optional.
		ElementFieldMap gwyName = new ElementFieldMap();
		gwyName.setElementName("gatewayName");
		gwyName.setFieldName("gatewayName");
		rootMap.addElement(gwyName);

		ElementFieldMap pname = new ElementFieldMap();
		pname.setElementName("partnerName");
		pname.setFieldName("partnerName");
		rootMap.addElement(pname);

		ElementFieldMap url = new ElementFieldMap();
		url.setElementName("targetURL");
		url.setFieldName("targetURL");
		rootMap.addElement(url);

		ElementFieldMap descriptionField = new ElementFieldMap();
		descriptionField.setElementName("description");
		descriptionField.setFieldName("description");
		rootMap.addElement(descriptionField);

		ElementFieldMap threadNbr = new ElementFieldMap();
		threadNbr.setElementName("threadNbr");
		threadNbr.setFieldName("threadNbr");
		rootMap.addElement(threadNbr);

		ElementFieldMap autoConfigFlg = new ElementFieldMap();
		autoConfigFlg.setElementName("autoConfigFlg");
		autoConfigFlg.setFieldName("autoConfigFlg");
		rootMap.addElement(autoConfigFlg);

		ElementFieldMap enabledCd = new ElementFieldMap();
		enabledCd.setElementName("enabledCd");
		enabledCd.setFieldName("enabledCd");
		rootMap.addElement(enabledCd);


		ElementFieldMap offlineFlg = new ElementFieldMap();
		offlineFlg.setElementName("offlineFlg");
		offlineFlg.setFieldName("offlineFlg");
		rootMap.addElement(offlineFlg);


		ElementFieldMap transportType_NLSKey = new ElementFieldMap();
		transportType_NLSKey.setElementName("transportType_NLSKey");
		transportType_NLSKey.setFieldName("transportType_NLSKey");
		rootMap.addElement(transportType_NLSKey);


		ElementFieldMap transportType = new ElementFieldMap();
		transportType.setElementName("transportType");
		transportType.setFieldName("transportType");
		rootMap.addElement(transportType);

		ElementFieldMap transportType_NLSDesc = new ElementFieldMap();
		transportType_NLSDesc.setElementName("transportType_NLSDesc");
		transportType_NLSDesc.setFieldName("transportType_NLSDesc");
		rootMap.addElement(transportType_NLSDesc);

		ElementFieldMap userName = new ElementFieldMap();
		userName.setElementName("userName");
		userName.setFieldName("userName");
		rootMap.addElement(userName);

		ElementFieldMap password = new ElementFieldMap();
		password.setElementName("password");
		password.setFieldName("password");
		rootMap.addElement(password);

		ElementFieldMap retryCount = new ElementFieldMap();
		retryCount.setElementName("retryCount");
		retryCount.setFieldName("retryCount");
		rootMap.addElement(retryCount);

		ElementFieldMap retryInterval = new ElementFieldMap();
		retryInterval.setElementName("retryInterval");
		retryInterval.setFieldName("retryInterval");
		rootMap.addElement(retryInterval);

		ElementFieldMap validateSSLCert = new ElementFieldMap();
		validateSSLCert.setElementName("validateSSLCert");
		validateSSLCert.setFieldName("validateSSLCert");
		rootMap.addElement(validateSSLCert);

		ElementFieldMap validateIPAddress = new ElementFieldMap();
		validateIPAddress.setElementName("validateIPAddress");
		validateIPAddress.setFieldName("validateIPAddress");
		rootMap.addElement(validateIPAddress);

		ElementFieldMap jmsFactoryName = new ElementFieldMap();
		jmsFactoryName.setElementName("jmsFactoryName");
		jmsFactoryName.setFieldName("jmsFactoryName");
		rootMap.addElement(jmsFactoryName);

		ElementFieldMap jmsMessageClass = new ElementFieldMap();
		jmsMessageClass.setElementName("jmsMessageClass");
		jmsMessageClass.setFieldName("jmsMessageClass");
		rootMap.addElement(jmsMessageClass);

		ElementFieldMap jmsMessageType = new ElementFieldMap();
		jmsMessageType.setElementName("jmsMessageType");
		jmsMessageType.setFieldName("jmsMessageType");
		rootMap.addElement(jmsMessageType);

		ElementFieldMap providerUrlPkgs = new ElementFieldMap();
		providerUrlPkgs.setElementName("providerUrlPkgs");
		providerUrlPkgs.setFieldName("providerUrlPkgs");
		rootMap.addElement(providerUrlPkgs);

		ElementFieldMap jmsQueueName = new ElementFieldMap();
		jmsQueueName.setElementName("jmsQueueName");
		jmsQueueName.setFieldName("jmsQueueName");
		rootMap.addElement(jmsQueueName);

		ElementFieldMap jndiFactoryName = new ElementFieldMap();
		jndiFactoryName.setElementName("jndiFactoryName");
		jndiFactoryName.setFieldName("jndiFactoryName");
		rootMap.addElement(jndiFactoryName);

		ElementFieldMap authReqFlg = new ElementFieldMap();
		authReqFlg.setElementName("authReqFlg");
		authReqFlg.setFieldName("authReqFlg");
		rootMap.addElement(authReqFlg);

		ElementFieldMap connTimeout = new ElementFieldMap();
		connTimeout.setElementName("connTimeout");
		connTimeout.setFieldName("connTimeout");
		rootMap.addElement(connTimeout);


		// Lists follow one pattern: an optional wrapper map with only an element name, holding a
		// single item map. That item map carries the item class, the collection flag, the optional
		// flag and a collection field name equal to the wrapper's element name, here
		// preHandlerList. Every list built in this class keeps that equality between wrapper name
		// and collection field name.
		ElementFieldMap preHandlers = new ElementFieldMap();
		preHandlers.setElementName("preHandlerList");
		preHandlers.setOptional(true);

		ElementFieldMap handler = new ElementFieldMap();
		handler.setElementName("HandlerInfo");
		handler.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerInfo");
		handler.setCollectionFieldName("preHandlerList");
		handler.setCollection(true);
		handler.setOptional(true);
		// The helper adds the HandlerInfo children to handler in place; its return value is the
		// same object, so ignoring it loses nothing.
		getHandlerInfoMapElement(handler);
		preHandlers.addElement(handler);
		rootMap.addElement(preHandlers);

		// Mirrors the pre-handler section, changing only the wrapper name and collection field
		// name. Both lists therefore use the same HandlerInfo item element and child layout. A
		// separate item map is built and filled here, so the two lists do not share child maps.
		ElementFieldMap postHandlers = new ElementFieldMap();
		postHandlers.setElementName("postHandlerList");
		postHandlers.setOptional(true);

		ElementFieldMap postHandler = new ElementFieldMap();
		postHandler.setElementName("HandlerInfo");
		postHandler.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerInfo");
		postHandler.setCollectionFieldName("postHandlerList");
		postHandler.setCollection(true);
		postHandler.setOptional(true);
		getHandlerInfoMapElement(postHandler);
		postHandlers.addElement(postHandler);
		rootMap.addElement(postHandlers);

		// This section nests one level deeper than the handler lists: GatewayConfigurationPoints
		// wraps handlerTypes, which wraps the HandlerType item map, and both wrappers are
		// optional. The collection field name matches the inner wrapper, handlerTypes, not the
		// outer one.
		ElementFieldMap targetCFGPoint = new ElementFieldMap();
		targetCFGPoint.setElementName("GatewayConfigurationPoints");
		targetCFGPoint.setOptional(true);

		ElementFieldMap handlerTypes = new ElementFieldMap();
		handlerTypes.setElementName("handlerTypes");
		handlerTypes.setOptional(true);

		ElementFieldMap handlerType = new ElementFieldMap();
		handlerType.setElementName("HandlerType");
		handlerType.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
		handlerType.setCollectionFieldName("handlerTypes");
		handlerType.setCollection(true);
		handlerType.setOptional(true);
		getHandlerTypeMapElement(handlerType);
		handlerTypes.addElement(handlerType);
		targetCFGPoint.addElement(handlerTypes);
		rootMap.addElement(targetCFGPoint);

		ElementFieldMap gatewayAttrList = new ElementFieldMap();
		gatewayAttrList.setElementName("gatewayAttrList");
		gatewayAttrList.setOptional(true);

		ElementFieldMap attribute = new ElementFieldMap();
		attribute.setElementName("TransportAttrInfo");
		attribute.setClassname("com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo");
		attribute.setCollectionFieldName("gatewayAttrList");
		attribute.setCollection(true);
		attribute.setOptional(true);
		// Transport attribute items are the only ones in this class with optional scalar entries;
		// see getTransportAttrMapElement.
		getTransportAttrMapElement(attribute);
		gatewayAttrList.addElement(attribute);
		rootMap.addElement(gatewayAttrList);

		return rootMap;
	}

	/**
	 * Fills a HandlerInfo item map with four scalar entries, followed by two nested optional lists
	 * for handler types and original handler attributes. Both lists use the same wrapper-plus-item
	 * pattern as the gateway lists. The method mutates the map it is given and returns it, and
	 * getGatewayElementFieldMap calls it once for each of its two HandlerInfo maps.
	 */
	private static ElementFieldMap getHandlerInfoMapElement(ElementFieldMap handler) {
		ElementFieldMap handlerClassName = new ElementFieldMap();
		handlerClassName.setElementName("handlerClassName");
		handlerClassName.setFieldName("handlerClassName");
		handler.addElement(handlerClassName);

		ElementFieldMap description = new ElementFieldMap();
		description.setElementName("description");
		description.setFieldName("description");
		handler.addElement(description);


		ElementFieldMap description_NLSDesc = new ElementFieldMap();
		description_NLSDesc.setElementName("description_NLSDesc");
		description_NLSDesc.setFieldName("description_NLSDesc");
		handler.addElement(description_NLSDesc);

		ElementFieldMap description_NLSKey = new ElementFieldMap();
		description_NLSKey.setElementName("description_NLSKey");
		description_NLSKey.setFieldName("description_NLSKey");
		handler.addElement(description_NLSKey);

		ElementFieldMap handlerTypes = new ElementFieldMap();
		handlerTypes.setElementName("handlerTypes");
		handlerTypes.setOptional(true);

		ElementFieldMap handlerType = new ElementFieldMap();
		handlerType.setElementName("HandlerType");
		handlerType.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
		handlerType.setCollectionFieldName("handlerTypes");
		handlerType.setCollection(true);
		handlerType.setOptional(true);
		// Reuses the same helper as the gateway-level handlerTypes section, so a handler type has
		// one layout wherever it appears.
		getHandlerTypeMapElement(handlerType);
		handlerTypes.addElement(handlerType);
		handler.addElement(handlerTypes);

		ElementFieldMap originalHandlerAttributes = new ElementFieldMap();
		originalHandlerAttributes.setElementName("originalHandlerAttributes");
		originalHandlerAttributes.setOptional(true);

		ElementFieldMap handlerAttribute = new ElementFieldMap();
		handlerAttribute.setElementName("HandlerAttributes");
		handlerAttribute.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerAttributes");
		handlerAttribute.setCollectionFieldName("originalHandlerAttributes");
		handlerAttribute.setCollection(true);
		handlerAttribute.setOptional(true);
		getHandlerAttrMapElement(handlerAttribute);
		originalHandlerAttributes.addElement(handlerAttribute);
		handler.addElement(originalHandlerAttributes);

		return handler;
	}

	/**
	 * Adds the handler type name, its description and the two NLS description entries to the given
	 * HandlerType item map, then returns that same map. Both getGatewayElementFieldMap and
	 * getHandlerInfoMapElement use it.
	 */
	private static ElementFieldMap getHandlerTypeMapElement(ElementFieldMap handlerType) {
		ElementFieldMap htName = new ElementFieldMap();
		htName.setElementName("handlerType");
		htName.setFieldName("handlerType");
		handlerType.addElement(htName);

		ElementFieldMap htDescription = new ElementFieldMap();
		htDescription.setElementName("description");
		htDescription.setFieldName("description");
		handlerType.addElement(htDescription);

		ElementFieldMap htDescription_NLSDesc = new ElementFieldMap();
		htDescription_NLSDesc.setElementName("description_NLSDesc");
		htDescription_NLSDesc.setFieldName("description_NLSDesc");
		handlerType.addElement(htDescription_NLSDesc);

		ElementFieldMap htDescription_NLSKey = new ElementFieldMap();
		htDescription_NLSKey.setElementName("description_NLSKey");
		htDescription_NLSKey.setFieldName("description_NLSKey");
		handlerType.addElement(htDescription_NLSKey);

		return handlerType;
	}

	/**
	 * Gives each HandlerAttributes item a name and a value entry, neither marked optional, and
	 * returns the map it was passed.
	 */
	private static ElementFieldMap getHandlerAttrMapElement(ElementFieldMap handlerAttr) {
		ElementFieldMap name = new ElementFieldMap();
		name.setElementName("name");
		name.setFieldName("name");
		handlerAttr.addElement(name);

		ElementFieldMap value = new ElementFieldMap();
		value.setElementName("value");
		value.setFieldName("value");
		handlerAttr.addElement(value);

		return handlerAttr;
	}

	/**
	 * Adds a transport attribute's name with its NLS key and description, then value and
	 * defaultValue, and returns the same map it received.
	 */
	private static ElementFieldMap getTransportAttrMapElement(ElementFieldMap trAttr) {
		ElementFieldMap trName = new ElementFieldMap();
		trName.setElementName("name");
		trName.setFieldName("name");
		trAttr.addElement(trName);


		ElementFieldMap trName_NLSKey = new ElementFieldMap();
		trName_NLSKey.setElementName("name_NLSKey");
		trName_NLSKey.setFieldName("name_NLSKey");
		trAttr.addElement(trName_NLSKey);


		ElementFieldMap trName_NLSDesc = new ElementFieldMap();
		trName_NLSDesc.setElementName("name_NLSDesc");
		trName_NLSDesc.setFieldName("name_NLSDesc");
		trAttr.addElement(trName_NLSDesc);

		ElementFieldMap trValue = new ElementFieldMap();
		trValue.setElementName("value");
		trValue.setFieldName("value");
		// value and defaultValue are the only scalar entries in this class given the optional
		// flag; every other scalar leaves it unset.
		trValue.setOptional(true);
		trAttr.addElement(trValue);

		ElementFieldMap defaultValue = new ElementFieldMap();
		defaultValue.setElementName("defaultValue");
		defaultValue.setFieldName("defaultValue");
		defaultValue.setOptional(true);
		trAttr.addElement(defaultValue);

		return trAttr;
	}
}
