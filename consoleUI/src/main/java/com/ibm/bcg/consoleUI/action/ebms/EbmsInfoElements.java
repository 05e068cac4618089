/*
 * Builds a new tree of ElementFieldMap nodes on each call, pairing the element and attribute names
 * of a CollaborationProtocolAgreement document with field names and class names. The public method
 * sets up the root and the four header children. When its flag is true, it also calls private
 * builders that each take a newly created node, set its class, element name and collection flags,
 * attach freshly created children, and return that same node. The party builder calls the
 * certificate, channel, override, transport, document-exchange and routing builders, and the
 * routing builder calls itself once more for nested bindings. No state is kept between calls.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.shared.xml.ElementFieldMap;

/**
 * The class has only static methods and no fields. Every node is allocated inside the call that
 * uses it, so each tree returned by getElementFieldMap is independent of earlier ones and shares
 * no nodes with them.
 */
public class EbmsInfoElements {

	/**
	 * The flag chooses between two tree shapes with the same root: class EBMSUploadInfo, root flag
	 * set, element CollaborationProtocolAgreement. With false, the root gets only four children:
	 * the cpaid attribute, Status, Start (startDate) and End (endDate). With true, the same four
	 * come first, followed by ConversationConstraints, SimplePart, Packaging and PartyInfo. For
	 * example, getElementFieldMap(false) returns a root with four direct children and
	 * getElementFieldMap(true) returns one with eight.
	 */
	public static ElementFieldMap getElementFieldMap(boolean valid) {
		ElementFieldMap root = new ElementFieldMap();

		// Both branches repeat the same root and header setup line for line. A change to the root
		// class, the root element name or any of the four header children must be made in both
		// branches, or the two shapes will drift apart.
		if (!valid) {
			root.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSUploadInfo");
			root.setRoot(true);
			root.setElementName("CollaborationProtocolAgreement");
			
			ElementFieldMap cpaid = new ElementFieldMap();
			cpaid.setElementName("cpaid");
			cpaid.setFieldName("cpaid");
			cpaid.setAttribute(true);
			root.addElement(cpaid);
			
			ElementFieldMap status = new ElementFieldMap();
			// Status gets no field name of its own. The status field is taken from its value
			// attribute child, so Status only wraps that attribute.
			status.setElementName("Status");
			ElementFieldMap statusValue = new ElementFieldMap();
			statusValue.setElementName("value");
			statusValue.setFieldName("status");
			statusValue.setAttribute(true);
			status.addElement(statusValue);
			root.addElement(status);
			
			ElementFieldMap startDate = new ElementFieldMap();
			startDate.setElementName("Start");
			startDate.setFieldName("startDate");
			root.addElement(startDate);
			
			ElementFieldMap endDate = new ElementFieldMap();
			endDate.setElementName("End");
			endDate.setFieldName("endDate");
			root.addElement(endDate);
		} else {
			// From here to the End node, this branch matches the one above. Only the four subtrees
			// added after End make the two shapes differ.
			root.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSUploadInfo");
			root.setRoot(true);
			root.setElementName("CollaborationProtocolAgreement");
			
			ElementFieldMap cpaid = new ElementFieldMap();
			cpaid.setElementName("cpaid");
			cpaid.setFieldName("cpaid");
			cpaid.setAttribute(true);
			root.addElement(cpaid);
			
			ElementFieldMap status = new ElementFieldMap();
			status.setElementName("Status");
			ElementFieldMap statusValue = new ElementFieldMap();
			statusValue.setElementName("value");
			statusValue.setFieldName("status");
			statusValue.setAttribute(true);
			status.addElement(statusValue);
			root.addElement(status);
			
			ElementFieldMap startDate = new ElementFieldMap();
			startDate.setElementName("Start");
			startDate.setFieldName("startDate");
			root.addElement(startDate);
			
			ElementFieldMap endDate = new ElementFieldMap();
			endDate.setElementName("End");
			endDate.setFieldName("endDate");
			root.addElement(endDate);
			
			// ConversationConstraints is the only optional direct child of the root. Its two
			// attributes, invocationLimit and concurrentConversations, map to fields of the same
			// names.
			ElementFieldMap conversationConstraints = new ElementFieldMap();
			conversationConstraints.setElementName("ConversationConstraints");
			conversationConstraints.setOptional(true);

			ElementFieldMap invocationLimit = new ElementFieldMap();
			invocationLimit.setElementName("invocationLimit");
			invocationLimit.setFieldName("invocationLimit");
			invocationLimit.setAttribute(true);
			conversationConstraints.addElement(invocationLimit);

			ElementFieldMap concurrentConversations = new ElementFieldMap();
			concurrentConversations
					.setElementName("concurrentConversations");
			concurrentConversations.setFieldName("concurrentConversations");
			concurrentConversations.setAttribute(true);
			conversationConstraints.addElement(concurrentConversations);
			root.addElement(conversationConstraints);
			
			ElementFieldMap simplePart = new ElementFieldMap();
			// createSimplePart configures and returns the node it is given, so this assignment
			// leaves simplePart pointing at the node created just above. The same holds for
			// packageInfo and partyInfo below.
			simplePart = createSimplePart(simplePart);			
			root.addElement(simplePart);
			
			ElementFieldMap packageInfo = new ElementFieldMap();
			packageInfo = createPackageInfo(packageInfo);
			root.addElement(packageInfo);
			
			ElementFieldMap partyInfo = new ElementFieldMap();
			partyInfo = createPartyInfo(partyInfo);
			root.addElement(partyInfo);
		}
		return root;

	}

	/**
	 * Configures the given node as the Certificate collection of EBMSCertificateInfo items, stored
	 * under certificateInfo, and returns it. Each item takes a certId attribute and an optional
	 * KeyInfo. KeyInfo holds an optional X509Data and an optional RetrievalMethod as siblings. It
	 * is called once, from createPartyInfo.
	 */
	private static ElementFieldMap createCertificateInfo(
			ElementFieldMap certInfo) {

		certInfo.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSCertificateInfo");
		certInfo.setCollection(true);
		certInfo.setElementName("Certificate");
		certInfo.setCollectionFieldName("certificateInfo");

		ElementFieldMap certId = new ElementFieldMap();
		certId.setElementName("certId");
		certId.setFieldName("certId");
		certId.setAttribute(true);
		certInfo.addElement(certId);

		ElementFieldMap keyInfo = new ElementFieldMap();
		keyInfo.setElementName("KeyInfo");
		keyInfo.setOptional(true);

		ElementFieldMap x509Data = new ElementFieldMap();
		x509Data.setElementName("X509Data");
		x509Data.setOptional(true);

		// X509Certificate is an optional ArrayList collection whose field name and collection
		// field name are both x509CertificateList. It has no children, so only the element itself
		// is mapped.
		ElementFieldMap x509Certificate = new ElementFieldMap();
		x509Certificate.setClassname("java.util.ArrayList");
		x509Certificate.setElementName("X509Certificate");
		x509Certificate.setCollectionFieldName("x509CertificateList");		
		x509Certificate.setFieldName("x509CertificateList");

		x509Certificate.setCollection(true);
		x509Certificate.setOptional(true);
		x509Data.addElement(x509Certificate);
		keyInfo.addElement(x509Data);

		// RetrievalMethod is attached to KeyInfo, not to X509Data. It is an optional collection of
		// EBMSCertRetrievalMethodInfo items, stored under retrievalMethodList, each taking Type
		// and URI attributes that map to type and URI.
		ElementFieldMap retrievalMethod = new ElementFieldMap();
		retrievalMethod.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSCertRetrievalMethodInfo");		
		retrievalMethod.setCollection(true);
		retrievalMethod.setOptional(true);
		retrievalMethod.setElementName("RetrievalMethod");
		retrievalMethod.setCollectionFieldName("retrievalMethodList");		
		
		ElementFieldMap type = new ElementFieldMap();
		type.setElementName("Type");
		type.setFieldName("type");
		type.setAttribute(true);
		retrievalMethod.addElement(type);

		ElementFieldMap URI = new ElementFieldMap();
		URI.setElementName("URI");
		URI.setFieldName("URI");
		URI.setAttribute(true);
		retrievalMethod.addElement(URI);
		keyInfo.addElement(retrievalMethod);
		certInfo.addElement(keyInfo);

		return certInfo;
	}

	/**
	 * Configures the given node as the DeliveryChannel collection of EBMSChannelInfo items, stored
	 * under channelInfo, and returns it. Each item takes channelId, transportId and docExchangeId
	 * attributes, plus a MessagingCharacteristics child.
	 */
	private static ElementFieldMap createChannelInfo(ElementFieldMap channelInfo) {
		channelInfo.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSChannelInfo");
		channelInfo.setCollection(true);		
		channelInfo.setElementName("DeliveryChannel");		
		channelInfo.setCollectionFieldName("channelInfo");

		ElementFieldMap channelId = new ElementFieldMap();
		channelId.setElementName("channelId");
		channelId.setFieldName("channelId");
		channelId.setAttribute(true);
		channelInfo.addElement(channelId);

		ElementFieldMap transportId = new ElementFieldMap();
		transportId.setElementName("transportId");
		transportId.setFieldName("transportId");
		transportId.setAttribute(true);
		channelInfo.addElement(transportId);
		
		ElementFieldMap docExchangeId = new ElementFieldMap();
		docExchangeId.setElementName("docExchangeId");
		docExchangeId.setFieldName("docExchangeId");
		docExchangeId.setAttribute(true);
		channelInfo.addElement(docExchangeId);

		// MessagingCharacteristics is not marked optional, unlike most wrapper elements built in
		// this class. Its five attributes, from syncReplyMode to actor, each map to a field of the
		// same name.
		ElementFieldMap msgingCharacteristics = new ElementFieldMap();
		msgingCharacteristics.setElementName("MessagingCharacteristics");

		ElementFieldMap syncReplyMode = new ElementFieldMap();
		syncReplyMode.setElementName("syncReplyMode");
		syncReplyMode.setFieldName("syncReplyMode");
		syncReplyMode.setAttribute(true);
		msgingCharacteristics.addElement(syncReplyMode);

		ElementFieldMap ackRequested = new ElementFieldMap();
		ackRequested.setElementName("ackRequested");
		ackRequested.setFieldName("ackRequested");
		ackRequested.setAttribute(true);
		msgingCharacteristics.addElement(ackRequested);

		ElementFieldMap ackSignatureRequested = new ElementFieldMap();
		ackSignatureRequested.setElementName("ackSignatureRequested");
		ackSignatureRequested.setFieldName("ackSignatureRequested");
		ackSignatureRequested.setAttribute(true);
		msgingCharacteristics.addElement(ackSignatureRequested);

		ElementFieldMap duplicateElimination = new ElementFieldMap();
		duplicateElimination.setElementName("duplicateElimination");
		duplicateElimination.setFieldName("duplicateElimination");
		duplicateElimination.setAttribute(true);
		msgingCharacteristics.addElement(duplicateElimination);

		ElementFieldMap actor = new ElementFieldMap();
		actor.setElementName("actor");
		actor.setFieldName("actor");
		actor.setAttribute(true);
		msgingCharacteristics.addElement(actor);

		channelInfo.addElement(msgingCharacteristics);

		return channelInfo;
	}
	
	/**
	 * Configures the given node as the PartyInfo collection of EBMSPartnerInfo items, stored under
	 * ebmsPartnerInfo, and returns it. Children are added in this order: the partyName attribute,
	 * PartyId, the two default MSH attributes, CollaborationRole, Certificate, DeliveryChannel,
	 * OverrideMshActionBinding, Transport and DocExchange. Every subtree comes from a fresh node,
	 * so no child is shared with another parent.
	 */
	private static ElementFieldMap createPartyInfo(ElementFieldMap partyInfo) {
		partyInfo.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSPartnerInfo");
		partyInfo.setCollection(true);		
		partyInfo.setElementName("PartyInfo");
		partyInfo.setCollectionFieldName("ebmsPartnerInfo");
		
		// The partyName attribute fills the field partnerName, so the element and field names
		// differ here.
		ElementFieldMap partyNameAttr = new ElementFieldMap();
		partyNameAttr.setElementName("partyName");
		partyNameAttr.setFieldName("partnerName");
		partyNameAttr.setAttribute(true);
		partyInfo.addElement(partyNameAttr);
		
		// PartyId is an optional ArrayList collection stored under businessIdList, with PartyId
		// also set as its field name. Its type attribute child gets no field name.
		ElementFieldMap PartyId = new ElementFieldMap();
		PartyId.setElementName("PartyId");
		PartyId.setFieldName("PartyId");
		PartyId.setClassname("java.util.ArrayList");
		PartyId.setCollectionFieldName("businessIdList");
		PartyId.setCollection(true);
		PartyId.setOptional(true);
		ElementFieldMap partyIdType = new ElementFieldMap();
		partyIdType.setElementName("type");
		partyIdType.setAttribute(true);
		PartyId.addElement(partyIdType);
		partyInfo.addElement(PartyId);
		
		ElementFieldMap defaultMshChannelId = new ElementFieldMap();
		defaultMshChannelId.setElementName("defaultMshChannelId");
		defaultMshChannelId.setFieldName("defaultMshChannelId");
		defaultMshChannelId.setAttribute(true);
		partyInfo.addElement(defaultMshChannelId);
		
		ElementFieldMap defaultMshPackageId = new ElementFieldMap();
		defaultMshPackageId.setElementName("defaultMshPackageId");
		defaultMshPackageId.setFieldName("defaultMshPackageId");
		defaultMshPackageId.setAttribute(true);
		partyInfo.addElement(defaultMshPackageId);
		
		// CollaborationRole is a collection of EBMSCollaborationRoleInfo items, stored under
		// collaborationRoleInfoList, and is not marked optional. Its children are Role,
		// ServiceBinding, then the CanSend and CanReceive routing subtrees.
		ElementFieldMap collaborationRole = new ElementFieldMap();
		collaborationRole.setElementName("CollaborationRole");
		collaborationRole.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSCollaborationRoleInfo");
		collaborationRole.setCollectionFieldName("collaborationRoleInfoList");				
		collaborationRole.setCollection(true);
		
		// Role has no field name of its own. Its href attribute maps to roleHref.
		ElementFieldMap role  = new ElementFieldMap();
		role.setElementName("Role");
		ElementFieldMap href = new ElementFieldMap();
		href.setElementName("href");
		href.setFieldName("roleHref");
		href.setAttribute(true);
		role.addElement(href);		
		collaborationRole.addElement(role);
		
		// ServiceBinding only wraps Service. Service maps to the field service, and its type
		// attribute maps to serviceType.
		ElementFieldMap serviceBinding = new ElementFieldMap();
		serviceBinding.setElementName("ServiceBinding");
		ElementFieldMap service = new ElementFieldMap();
		service.setElementName("Service");
		service.setFieldName("service");
		ElementFieldMap serviceType = new ElementFieldMap();
		serviceType.setElementName("type");
		serviceType.setFieldName("serviceType");
		serviceType.setAttribute(true);
		service.addElement(serviceType);
		serviceBinding.addElement(service);		
		collaborationRole.addElement(serviceBinding);
		
		// CanSend and CanReceive below share a class, EBMSServiceBindingInfo, and the same flags.
		// They differ only in element name and in the collection field they fill:
		// routingObjectInfoCansend or routingObjectInfoCanreceive.
		ElementFieldMap canSend = new ElementFieldMap();
		canSend.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSServiceBindingInfo");
		canSend.setElementName("CanSend");	
		canSend.setCollectionFieldName("routingObjectInfoCansend");				
		canSend.setCollection(true);
		canSend.setOptional(true);
		// Passing true makes createRoutingElement add nested CanReceive and CanSend nodes, each
		// built by a further call with false. So this call and the one for CanReceive lead to six
		// createRoutingElement calls in all: two here and four nested.
		canSend = createRoutingElement(canSend, true);
		collaborationRole.addElement(canSend);
		
		
		ElementFieldMap canReceive = new ElementFieldMap();
		canReceive.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSServiceBindingInfo");
		canReceive.setElementName("CanReceive");
		canReceive.setCollectionFieldName("routingObjectInfoCanreceive");				
		canReceive.setCollection(true);
		canReceive.setOptional(true);
		canReceive = createRoutingElement(canReceive, true);
		collaborationRole.addElement(canReceive);
		
		
		partyInfo.addElement(collaborationRole);
		
		// The remaining five children of PartyInfo each come from their own builder, applied to a
		// fresh node and appended after CollaborationRole.
		ElementFieldMap certInfo = new ElementFieldMap();
		certInfo = createCertificateInfo(certInfo);
		partyInfo.addElement(certInfo);
		
		ElementFieldMap channelInfo = new ElementFieldMap();
		channelInfo = createChannelInfo(channelInfo);
		partyInfo.addElement(channelInfo);
		
		ElementFieldMap overrideMshActionBnding = new ElementFieldMap();
		overrideMshActionBnding = createOverrideMshActionBnding(overrideMshActionBnding);
		partyInfo.addElement(overrideMshActionBnding);
		
		ElementFieldMap gatewayinfo = new ElementFieldMap();
		gatewayinfo = createGateway(gatewayinfo);
		partyInfo.addElement(gatewayinfo);
		
		
		ElementFieldMap docExgInfo = new ElementFieldMap();
		docExgInfo = createDocExchange(docExgInfo);
		partyInfo.addElement(docExgInfo);
		
		
		return partyInfo;
	}	
	

	/**
	 * Configures the given node as the DocExchange collection of EBMSDocExchangeInfo items, stored
	 * under docExchangeInfo, and returns it. Each item has a docExchangeId attribute and two
	 * optional EBMSDocBindingInfo collections. The class, name and flags of each binding node are
	 * set here before createDocBinding is called, because createDocBinding only adds children.
	 */
	private static ElementFieldMap createDocExchange(ElementFieldMap docExgInfo) {
		docExgInfo.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSDocExchangeInfo");
		docExgInfo.setCollection(true);		
		docExgInfo.setElementName("DocExchange");		
		docExgInfo.setCollectionFieldName("docExchangeInfo");
		
		ElementFieldMap docExchangeId = new ElementFieldMap();
		docExchangeId.setElementName("docExchangeId");
		docExchangeId.setFieldName("docExchangeId");
		docExchangeId.setAttribute(true);
		docExgInfo.addElement(docExchangeId);
		
		//------------ Sender Element -----------------------------------------//
		
		ElementFieldMap ebXMLSenderBinding = new ElementFieldMap();
		ebXMLSenderBinding.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSDocBindingInfo");
		ebXMLSenderBinding.setElementName("ebXMLSenderBinding");
		ebXMLSenderBinding.setOptional(true);	
		ebXMLSenderBinding.setCollection(true);
		ebXMLSenderBinding.setCollectionFieldName("ebmsDocBindingInfoSender");
		// True selects the sender-side children: SenderNonRepudiation with a
		// SigningCertificateRef, and SenderDigitalEnvelope with an EncryptionSecurityDetailsRef.
		ebXMLSenderBinding = createDocBinding(ebXMLSenderBinding, true); 
		docExgInfo.addElement(ebXMLSenderBinding);
		
		//------------ Receiver Element -------------------------------------------//
		
		ElementFieldMap ebXMLReceiverBinding = new ElementFieldMap();
		ebXMLReceiverBinding.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSDocBindingInfo");
		ebXMLReceiverBinding.setElementName("ebXMLReceiverBinding");
		ebXMLReceiverBinding.setOptional(true);	
		ebXMLReceiverBinding.setCollection(true);
		ebXMLReceiverBinding.setCollectionFieldName("ebmsDocBindingInforeceiver");
		// False selects the receiver-side children: ReceiverNonRepudiation with no signing
		// certificate reference, and ReceiverDigitalEnvelope with an EncryptionCertificateRef. The
		// result is stored under ebmsDocBindingInforeceiver.
		ebXMLReceiverBinding = createDocBinding(ebXMLReceiverBinding, false);
		docExgInfo.addElement(ebXMLReceiverBinding);
		
		return docExgInfo;
	}
	
	
	/**
	 * Adds four children to the given node, in this order: ReliableMessaging, PersistDuration, a
	 * non-repudiation wrapper and a digital-envelope wrapper. It then returns the same node. It
	 * sets no class, name or flags on that node, so the caller must do so. isSender changes only
	 * the wrapper element names and which certificate or security reference each wrapper holds.
	 */
	private static ElementFieldMap createDocBinding(ElementFieldMap ebXMLBinding, boolean isSender) {		
		
		// ReliableMessaging is optional. Inside it, Retries and RetryInterval are optional too,
		// but MessageOrderSemantics, which maps to msgOrderSemantics, is not.
		ElementFieldMap reliableMessaging = new ElementFieldMap();
		reliableMessaging.setElementName("ReliableMessaging");
		reliableMessaging.setOptional(true);
		
		ElementFieldMap retries = new ElementFieldMap();
		retries.setElementName("Retries");
		retries.setFieldName("retries");
		retries.setOptional(true);
		reliableMessaging.addElement(retries);
		
		ElementFieldMap retryInterval = new ElementFieldMap();
		retryInterval.setElementName("RetryInterval");
		retryInterval.setFieldName("retryInterval");
		retryInterval.setOptional(true);
		reliableMessaging.addElement(retryInterval);
		
		ElementFieldMap msgOrderSemantics = new ElementFieldMap();
		msgOrderSemantics.setElementName("MessageOrderSemantics");
		msgOrderSemantics.setFieldName("msgOrderSemantics");		
		reliableMessaging.addElement(msgOrderSemantics);
		
		ebXMLBinding.addElement(reliableMessaging);
		
		
		
		// PersistDuration is an optional direct child of the binding node, not part of
		// ReliableMessaging.
		ElementFieldMap persistDuration = new ElementFieldMap();
		persistDuration.setElementName("PersistDuration");
		persistDuration.setFieldName("persistDuration");
		persistDuration.setOptional(true);		
		ebXMLBinding.addElement(persistDuration);
		
		// Both branches create an optional node. Only the element name depends on isSender. Either
		// way, the node then receives the same three children: NonRepudiationProtocol,
		// HashFunction and SignatureAlgorithm.
		ElementFieldMap senderReceiverNonRepudiation;
		if(isSender){
			senderReceiverNonRepudiation = new ElementFieldMap();
			senderReceiverNonRepudiation.setElementName("SenderNonRepudiation");
			senderReceiverNonRepudiation.setOptional(true);			
		}else{
			senderReceiverNonRepudiation = new ElementFieldMap();
			senderReceiverNonRepudiation.setElementName("ReceiverNonRepudiation");
			senderReceiverNonRepudiation.setOptional(true);			
		}
		ElementFieldMap nonRepudiationProtocol = new ElementFieldMap();
		nonRepudiationProtocol.setElementName("NonRepudiationProtocol");
		nonRepudiationProtocol.setFieldName("nonRepudiationProtocol");
		senderReceiverNonRepudiation.addElement(nonRepudiationProtocol);
		
		ElementFieldMap hashFunction = new ElementFieldMap();
		hashFunction.setElementName("HashFunction");
		hashFunction.setFieldName("hashFunction");
		senderReceiverNonRepudiation.addElement(hashFunction);
		
		ElementFieldMap signatureAlgorithm = new ElementFieldMap();
		signatureAlgorithm.setElementName("SignatureAlgorithm");
		signatureAlgorithm.setFieldName("signatureAlgorithm");		
		senderReceiverNonRepudiation.addElement(signatureAlgorithm);
		
		// Sender only: SigningCertificateRef, which is not marked optional, carries a certId
		// attribute mapped to senderSignCertId. It is added after the three shared children.
		if(isSender){
			ElementFieldMap signingCertificateRef = new ElementFieldMap();
			signingCertificateRef.setElementName("SigningCertificateRef");
			
			ElementFieldMap senderSignCertId = new ElementFieldMap();
			senderSignCertId.setElementName("certId");
			senderSignCertId.setFieldName("senderSignCertId");
			senderSignCertId.setAttribute(true);
			signingCertificateRef.addElement(senderSignCertId);		
			senderReceiverNonRepudiation.addElement(signingCertificateRef);
			
		}
		ebXMLBinding.addElement(senderReceiverNonRepudiation);
		
		
		// As with non-repudiation, only the element name depends on isSender. Both variants are
		// optional and get DigitalEnvelopeProtocol and EncryptionAlgorithm as shared children.
		ElementFieldMap senderReceiverDigitalEnvelope;
		if(isSender){
			senderReceiverDigitalEnvelope = new ElementFieldMap();
			senderReceiverDigitalEnvelope.setElementName("SenderDigitalEnvelope");
			senderReceiverDigitalEnvelope.setOptional(true);			
		}else{
			senderReceiverDigitalEnvelope = new ElementFieldMap();
			senderReceiverDigitalEnvelope.setElementName("ReceiverDigitalEnvelope");
			senderReceiverDigitalEnvelope.setOptional(true);
			
		}
		
		ElementFieldMap digitalEnvelopeProtocol = new ElementFieldMap();
		digitalEnvelopeProtocol.setElementName("DigitalEnvelopeProtocol");
		digitalEnvelopeProtocol.setFieldName("digitalEnvelopeProtocol");
		senderReceiverDigitalEnvelope.addElement(digitalEnvelopeProtocol);
		
		// EncryptionAlgorithm maps to encryptionAlgorithm and also carries a minimumStrength
		// attribute mapped to a field of the same name.
		ElementFieldMap encryptionAlgorithm = new ElementFieldMap();
		encryptionAlgorithm.setElementName("EncryptionAlgorithm");
		encryptionAlgorithm.setFieldName("encryptionAlgorithm");
		
		ElementFieldMap minimumStrength = new ElementFieldMap();
		minimumStrength.setElementName("minimumStrength");
		minimumStrength.setFieldName("minimumStrength");
		minimumStrength.setAttribute(true);
		encryptionAlgorithm.addElement(minimumStrength);
		
		senderReceiverDigitalEnvelope.addElement(encryptionAlgorithm);
		
		// The last child of the envelope depends on the side. The sender gets an optional
		// EncryptionSecurityDetailsRef whose securityId maps to securityId. The receiver gets an
		// optional EncryptionCertificateRef whose certId maps to receiverEncCertId.
		if(isSender){
			ElementFieldMap encryptionSecurityDetailsRef = new ElementFieldMap();
			encryptionSecurityDetailsRef.setElementName("EncryptionSecurityDetailsRef");
			encryptionSecurityDetailsRef.setOptional(true);
			
			ElementFieldMap securityId = new ElementFieldMap();
			securityId.setElementName("securityId");
			securityId.setFieldName("securityId");
			securityId.setAttribute(true);		
			encryptionSecurityDetailsRef.addElement(securityId);
			
			senderReceiverDigitalEnvelope.addElement(encryptionSecurityDetailsRef);
		}else{
			
			ElementFieldMap encryptionCertificateRef = new ElementFieldMap();
			encryptionCertificateRef.setElementName("EncryptionCertificateRef");
			encryptionCertificateRef.setOptional(true);
			
			ElementFieldMap receiverEncCertId = new ElementFieldMap();
			receiverEncCertId.setElementName("certId");
			receiverEncCertId.setFieldName("receiverEncCertId");
			receiverEncCertId.setAttribute(true);		
			encryptionCertificateRef.addElement(receiverEncCertId);
			
			senderReceiverDigitalEnvelope.addElement(encryptionCertificateRef);
			
		}
		ebXMLBinding.addElement(senderReceiverDigitalEnvelope);
		return ebXMLBinding;
	}
	
	
	
	/**
	 * Adds routing children to the given node and returns it: ThisPartyActionBinding,
	 * OtherPartyActionBinding, a sync CanSend list and a sync CanReceive list. When
	 * childroutinginfo is true, it also adds nested CanReceive and CanSend nodes. The nested nodes
	 * are built by recursive calls that pass false, so recursion always stops after one level.
	 */
	private static ElementFieldMap createRoutingElement(
			ElementFieldMap canSendReceive, boolean childroutinginfo) {

		// ThisPartyActionBinding has no field name itself. It holds the id, action and packageId
		// attributes, BusinessTransactionCharacteristics, an optional ActionContext, and a
		// ChannelId element.
		ElementFieldMap thisPartyActionBinding = new ElementFieldMap();
		thisPartyActionBinding.setElementName("ThisPartyActionBinding");
		
		ElementFieldMap id = new ElementFieldMap();
		id.setElementName("id");
		id.setFieldName("id");
		id.setAttribute(true);		
		thisPartyActionBinding.addElement(id);
		
		// As in OverrideMshActionBinding, the action attribute maps to the field actionName, not
		// to action.
		ElementFieldMap action = new ElementFieldMap();
		action.setElementName("action");
		action.setFieldName("actionName");
		action.setAttribute(true);
		thisPartyActionBinding.addElement(action);
	
		ElementFieldMap packageId = new ElementFieldMap();
		packageId.setElementName("packageId");
		packageId.setFieldName("packageId");
		packageId.setAttribute(true);
		thisPartyActionBinding.addElement(packageId);
		
		// BusinessTransactionCharacteristics is required and only wraps five attributes, each
		// mapped to a field of the same name.
		ElementFieldMap businessTranx = new ElementFieldMap();
		businessTranx.setElementName("BusinessTransactionCharacteristics");
		
		ElementFieldMap isNonRepudiationRequired = new ElementFieldMap();
		isNonRepudiationRequired.setElementName("isNonRepudiationRequired");
		isNonRepudiationRequired.setFieldName("isNonRepudiationRequired");
		isNonRepudiationRequired.setAttribute(true);
		businessTranx.addElement(isNonRepudiationRequired);
		
		
		ElementFieldMap isNonRepudiationReceiptRequired = new ElementFieldMap();
		isNonRepudiationReceiptRequired.setElementName("isNonRepudiationReceiptRequired");
		isNonRepudiationReceiptRequired.setFieldName("isNonRepudiationReceiptRequired");
		isNonRepudiationReceiptRequired.setAttribute(true);
		businessTranx.addElement(isNonRepudiationReceiptRequired);
		
		ElementFieldMap isIntelligibleCheckRequired = new ElementFieldMap();
		isIntelligibleCheckRequired.setElementName("isIntelligibleCheckRequired");
		isIntelligibleCheckRequired.setFieldName("isIntelligibleCheckRequired");
		isIntelligibleCheckRequired.setAttribute(true);
		businessTranx.addElement(isIntelligibleCheckRequired);
		
		ElementFieldMap timeToAcknowledgeReceipt = new ElementFieldMap();
		timeToAcknowledgeReceipt.setElementName("timeToAcknowledgeReceipt");
		timeToAcknowledgeReceipt.setFieldName("timeToAcknowledgeReceipt");
		timeToAcknowledgeReceipt.setAttribute(true);
		businessTranx.addElement(timeToAcknowledgeReceipt);
		
		ElementFieldMap timeToPerform = new ElementFieldMap();
		timeToPerform.setElementName("timeToPerform");
		timeToPerform.setFieldName("timeToPerform");
		timeToPerform.setAttribute(true);
		businessTranx.addElement(timeToPerform);
		
		thisPartyActionBinding.addElement(businessTranx);
		
		ElementFieldMap actionContext = new ElementFieldMap();
		actionContext.setElementName("ActionContext");
		actionContext.setOptional(true);
		
		ElementFieldMap requestOrResponseAction = new ElementFieldMap();
		requestOrResponseAction.setElementName("requestOrResponseAction");
		requestOrResponseAction.setFieldName("requestOrResponseAction");
		requestOrResponseAction.setAttribute(true);
		actionContext.addElement(requestOrResponseAction);
		
		thisPartyActionBinding.addElement(actionContext);
		
		// ChannelId here is an element, not an attribute. DeliveryChannel and
		// OverrideMshActionBinding use a channelId attribute instead, and all three map to the
		// field channelId.
		ElementFieldMap channelId = new ElementFieldMap();
		channelId.setElementName("ChannelId");
		channelId.setFieldName("channelId");
		thisPartyActionBinding.addElement(channelId);

		canSendReceive.addElement(thisPartyActionBinding);

		
		// OtherPartyActionBinding maps straight to the field otherPartyActionBinding and has no
		// children.
		ElementFieldMap otherPartyActionBinding = new ElementFieldMap();
		otherPartyActionBinding.setElementName("OtherPartyActionBinding");
		otherPartyActionBinding.setFieldName("otherPartyActionBinding");
		
		canSendReceive.addElement(otherPartyActionBinding);


		// This node reuses the element name CanSend, but it is an optional ArrayList collection
		// under syncCanSendId, and its ThisPartyActionBinding child maps only the id attribute. So
		// when childroutinginfo is true, the routing node holds two differently configured
		// children named CanSend: this one and the nested EBMSServiceBindingInfo one.
		ElementFieldMap syncCanSend = new ElementFieldMap();
		syncCanSend.setClassname("java.util.ArrayList");
		syncCanSend.setElementName("CanSend");
		syncCanSend.setOptional(true);
		syncCanSend.setCollection(true);
		syncCanSend.setCollectionFieldName("syncCanSendId");
		
		ElementFieldMap syncSendThsPrtyActBnd = new ElementFieldMap();
		syncSendThsPrtyActBnd.setElementName("ThisPartyActionBinding");
		
		ElementFieldMap syncSendId = new ElementFieldMap();
		syncSendId.setElementName("id");
		syncSendId.setFieldName("syncCanSendId");
		syncSendId.setAttribute(true);		
		syncSendThsPrtyActBnd.addElement(syncSendId);
		
		
		syncCanSend.addElement(syncSendThsPrtyActBnd);
		
		canSendReceive.addElement(syncCanSend);		
		

		// Mirrors the sync CanSend list above for CanReceive. Here the id attribute and the
		// collection field are both named syncCanReceiveId.
		ElementFieldMap syncCanReceive = new ElementFieldMap();
		syncCanReceive.setClassname("java.util.ArrayList");
		syncCanReceive.setElementName("CanReceive");
		syncCanReceive.setOptional(true);
		syncCanReceive.setCollection(true);
		syncCanReceive.setCollectionFieldName("syncCanReceiveId");
		
		ElementFieldMap syncReceiveThsPrtyActBnd = new ElementFieldMap();
		syncReceiveThsPrtyActBnd.setElementName("ThisPartyActionBinding");
		
		ElementFieldMap syncReceiverId = new ElementFieldMap();
		syncReceiverId.setElementName("id");
		syncReceiverId.setFieldName("syncCanReceiveId");
		syncReceiverId.setAttribute(true);
		syncReceiveThsPrtyActBnd.addElement(syncReceiverId);
		
		
		syncCanReceive.addElement(syncReceiveThsPrtyActBnd);
		
		canSendReceive.addElement(syncCanReceive);
		
		
		// Nested routing elements are built one level deep only
		if(childroutinginfo)
		{
			// The nested node gets the same class, collection field and flags as CanReceive in
			// createPartyInfo. Note that the nested CanReceive is added before the nested CanSend,
			// the reverse of the order used in createPartyInfo.
			ElementFieldMap canReceive = new ElementFieldMap();
			canReceive.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSServiceBindingInfo");
			canReceive.setElementName("CanReceive");
			canReceive.setCollectionFieldName("routingObjectInfoCanreceive");				
			canReceive.setCollection(true);
			canReceive.setOptional(true);
			canReceive = createRoutingElement(canReceive, false);
			canSendReceive.addElement(canReceive);
		}
		
		// Tests the same flag as the block above, so either both nested nodes are added or neither
		// is.
		if(childroutinginfo)
		{
			ElementFieldMap canSend = new ElementFieldMap();
			canSend.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSServiceBindingInfo");
			canSend.setElementName("CanSend");
			canSend.setCollectionFieldName("routingObjectInfoCansend");				
			canSend.setCollection(true);
			canSend.setOptional(true);
			canSend = createRoutingElement(canSend, false);
			canSendReceive.addElement(canSend);		
		}
		
		
		// Returns the node passed in, now holding four or six children depending on
		// childroutinginfo.
		return canSendReceive;
	}
	
	
	/**
	 * Configures the given node as the SimplePart collection of EBMSSimplePartInfo items, stored
	 * under ebmsSimplePartInfo, and returns it. Each item has id, mimetype and role attributes,
	 * with role filling the field xlink.
	 */
	private static ElementFieldMap createSimplePart(ElementFieldMap simplePart) {
		simplePart.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSSimplePartInfo");
		simplePart.setCollection(true);		
		simplePart.setElementName("SimplePart");				
		simplePart.setCollectionFieldName("ebmsSimplePartInfo");

		ElementFieldMap simplePartId = new ElementFieldMap();
		simplePartId.setElementName("id");
		simplePartId.setFieldName("id");
		simplePartId.setAttribute(true);
		simplePart.addElement(simplePartId);

		ElementFieldMap mimetype = new ElementFieldMap();
		mimetype.setElementName("mimetype");
		mimetype.setFieldName("mimetype");
		mimetype.setAttribute(true);
		simplePart.addElement(mimetype);

		ElementFieldMap xlink = new ElementFieldMap();
		xlink.setElementName("role");
		xlink.setFieldName("xlink");
		xlink.setAttribute(true);
		simplePart.addElement(xlink);
		
		return simplePart;
	}
	
	
	/**
	 * Configures the given node as the optional OverrideMshActionBinding collection of
	 * EBMSOverrideMshActBindInfo items and returns it. Each item has an action attribute mapped to
	 * actionName and a channelId attribute.
	 */
	private static ElementFieldMap createOverrideMshActionBnding(
			ElementFieldMap overrideMshActionBnding) {
		
		overrideMshActionBnding.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSOverrideMshActBindInfo");
		overrideMshActionBnding.setCollection(true);
		overrideMshActionBnding.setOptional(true);
		overrideMshActionBnding.setElementName("OverrideMshActionBinding");				
		overrideMshActionBnding.setCollectionFieldName("overrideMshActionBinding");
		
		ElementFieldMap action = new ElementFieldMap();
		action.setElementName("action");
		action.setFieldName("actionName");
		action.setAttribute(true);		
		overrideMshActionBnding.addElement(action);
		
		ElementFieldMap channelId = new ElementFieldMap();
		channelId.setElementName("channelId");
		channelId.setFieldName("channelId");
		channelId.setAttribute(true);
		overrideMshActionBnding.addElement(channelId);
		
		return overrideMshActionBnding;
	}
	
	
	
	/**
	 * Configures the given node as the Transport collection of EBMSGatewayInfo items, stored under
	 * gatewayInfo, and returns it. Each item has a transportId attribute and optional
	 * TransportReceiver and TransportSender subtrees. Both subtrees use the element names
	 * TransportProtocol, version and TransportSecurityProtocol, but they map them to different
	 * fields.
	 */
	private static ElementFieldMap createGateway(ElementFieldMap gatewayinfo) {
		gatewayinfo
				.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSGatewayInfo");
		gatewayinfo.setCollection(true);		
		gatewayinfo.setElementName("Transport");		
		gatewayinfo.setCollectionFieldName("gatewayInfo");

		// Here transportId maps to ebmsGatewayId, while the transportId attribute of
		// DeliveryChannel maps to transportId.
		ElementFieldMap transportId = new ElementFieldMap();
		transportId.setElementName("transportId");
		transportId.setFieldName("ebmsGatewayId");
		transportId.setAttribute(true);
		gatewayinfo.addElement(transportId);

		ElementFieldMap transportReceiver = new ElementFieldMap();
		transportReceiver.setElementName("TransportReceiver");
		transportReceiver.setOptional(true);

		// On the receiver side, TransportProtocol maps to protocol and its version attribute maps
		// to protocalversion. Use these field names exactly as written.
		ElementFieldMap transportProtocol = new ElementFieldMap();
		transportProtocol.setElementName("TransportProtocol");
		transportProtocol.setFieldName("protocol");

		ElementFieldMap version = new ElementFieldMap();
		version.setElementName("version");
		version.setFieldName("protocalversion");
		version.setAttribute(true);
		transportProtocol.addElement(version);
		transportReceiver.addElement(transportProtocol);

		// Endpoint is an ArrayList collection stored under uri and is not marked optional. Its uri
		// attribute also maps to uri.
		ElementFieldMap endpoint = new ElementFieldMap();
		endpoint.setClassname("java.util.ArrayList");
		endpoint.setElementName("Endpoint");
		endpoint.setCollection(true);
		endpoint.setCollectionFieldName("uri");

		ElementFieldMap uri = new ElementFieldMap();
		uri.setElementName("uri");
		uri.setFieldName("uri");
		uri.setAttribute(true);
		endpoint.addElement(uri);
		transportReceiver.addElement(endpoint);

		// TransportServerSecurity is optional. Its TransportSecurityProtocol maps to
		// gatewaySecure. Its ServerCertificateRef, which is not optional, carries a certId
		// attribute mapped to serverCertificateRefCertId.
		ElementFieldMap transportServerSecurity = new ElementFieldMap();
		transportServerSecurity.setElementName("TransportServerSecurity");
		transportServerSecurity.setOptional(true);

		ElementFieldMap transportSecurityProtocol = new ElementFieldMap();
		transportSecurityProtocol.setElementName("TransportSecurityProtocol");
		transportSecurityProtocol.setFieldName("gatewaySecure");
		transportServerSecurity.addElement(transportSecurityProtocol);

		ElementFieldMap serverCertificateRef = new ElementFieldMap();
		serverCertificateRef.setElementName("ServerCertificateRef");

		ElementFieldMap serverCertificateRefCertId = new ElementFieldMap();
		serverCertificateRefCertId.setElementName("certId");
		serverCertificateRefCertId.setFieldName("serverCertificateRefCertId");
		serverCertificateRefCertId.setAttribute(true);
		serverCertificateRef.addElement(serverCertificateRefCertId);
		transportServerSecurity.addElement(serverCertificateRef);

		transportReceiver.addElement(transportServerSecurity);
		gatewayinfo.addElement(transportReceiver);

		// TransportSender repeats the receiver's TransportProtocol and version element names, but
		// maps them to senderProtocol and senderProtocalversion.
		ElementFieldMap transportSender = new ElementFieldMap();
		transportSender.setElementName("TransportSender");
		transportSender.setOptional(true);

		ElementFieldMap senderTransportProtocol = new ElementFieldMap();
		senderTransportProtocol.setElementName("TransportProtocol");
		senderTransportProtocol.setFieldName("senderProtocol");

		ElementFieldMap senderVersion = new ElementFieldMap();
		senderVersion.setElementName("version");
		senderVersion.setFieldName("senderProtocalversion");
		senderVersion.setAttribute(true);
		senderTransportProtocol.addElement(senderVersion);
		transportSender.addElement(senderTransportProtocol);

		// AccessAuthentication is an optional ArrayList collection with both field names set to
		// receiverAccessAuth. It has no children.
		ElementFieldMap senderAccessAuth = new ElementFieldMap();
		senderAccessAuth.setClassname("java.util.ArrayList");
		senderAccessAuth.setElementName("AccessAuthentication");
		senderAccessAuth.setFieldName("receiverAccessAuth");
		senderAccessAuth.setCollectionFieldName("receiverAccessAuth");
		senderAccessAuth.setCollection(true);
		senderAccessAuth.setOptional(true);
		transportSender.addElement(senderAccessAuth);

		// TransportClientSecurity is optional. Its TransportSecurityProtocol maps to
		// receiverSecure. It then holds two optional references: ClientCertificateRef, whose
		// certId maps to clientCertificateRefCertId, and ServerSecurityDetailsRef, whose
		// securityId maps to serverSecurityDetailsRef.
		ElementFieldMap transportClientSecurity = new ElementFieldMap();
		transportClientSecurity.setElementName("TransportClientSecurity");
		transportClientSecurity.setOptional(true);

		ElementFieldMap transportSenderSecurityProtocol = new ElementFieldMap();
		transportSenderSecurityProtocol
				.setElementName("TransportSecurityProtocol");
		transportSenderSecurityProtocol.setFieldName("receiverSecure");
		transportClientSecurity.addElement(transportSenderSecurityProtocol);

		ElementFieldMap clientCertificateRef = new ElementFieldMap();
		clientCertificateRef.setElementName("ClientCertificateRef");
		clientCertificateRef.setOptional(true);

		ElementFieldMap certId = new ElementFieldMap();
		certId.setElementName("certId");
		certId.setFieldName("clientCertificateRefCertId");
		certId.setAttribute(true);
		clientCertificateRef.addElement(certId);

		transportClientSecurity.addElement(clientCertificateRef);

		ElementFieldMap serverSecurityDetailsRef = new ElementFieldMap();
		serverSecurityDetailsRef.setElementName("ServerSecurityDetailsRef");
		serverSecurityDetailsRef.setOptional(true);

		ElementFieldMap securityId = new ElementFieldMap();
		securityId.setElementName("securityId");
		securityId.setFieldName("serverSecurityDetailsRef");
		securityId.setAttribute(true);
		serverSecurityDetailsRef.addElement(securityId);

		transportClientSecurity.addElement(serverSecurityDetailsRef);
		transportSender.addElement(transportClientSecurity);

		gatewayinfo.addElement(transportSender);

		return gatewayinfo;
	}
	
	/**
	 * Configures the given node as the Packaging collection of EBMSPackageInfo items, stored under
	 * ebmsPackageInfo, and returns it. Each item has an id attribute mapped to packageId and an
	 * optional CompositeList.
	 */
	private static ElementFieldMap createPackageInfo(ElementFieldMap packageInfo) {
		packageInfo.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSPackageInfo");
		packageInfo.setCollection(true);		
		packageInfo.setElementName("Packaging");				
		packageInfo.setCollectionFieldName("ebmsPackageInfo");
		
		ElementFieldMap packageId = new ElementFieldMap();
		packageId.setElementName("id");
		packageId.setFieldName("packageId");
		packageId.setAttribute(true);
		packageInfo.addElement(packageId);
		
		// CompositeList is an optional collection of EBMSCompositeListInfo items, stored under
		// ebmsCompositeList, holding the Encapsulation and Composite collections.
		ElementFieldMap compositeList = new ElementFieldMap();
		compositeList.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSCompositeListInfo");
		compositeList.setCollection(true);
		compositeList.setElementName("CompositeList");
		compositeList.setOptional(true);
		compositeList.setCollectionFieldName("ebmsCompositeList");
		
		// Encapsulation and Composite share the class EBMSMimeTypeInfo and the child layout built
		// by createCompositeList. They differ only in element name and collection field:
		// ebmsEncapsulation or ebmsComposite. Each call to createCompositeList allocates new
		// children, so the two subtrees share no nodes.
		ElementFieldMap encapsulation = new ElementFieldMap();
		encapsulation.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSMimeTypeInfo");
		encapsulation.setCollection(true);		
		encapsulation.setElementName("Encapsulation");	
		encapsulation.setOptional(true);
		encapsulation.setCollectionFieldName("ebmsEncapsulation");
		encapsulation = createCompositeList(encapsulation);
		compositeList.addElement(encapsulation);
		
		ElementFieldMap composite = new ElementFieldMap();
		composite.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSMimeTypeInfo");
		composite.setCollection(true);		
		composite.setElementName("Composite");				
		composite.setOptional(true);
		composite.setCollectionFieldName("ebmsComposite");
		composite = createCompositeList(composite);
		compositeList.addElement(composite);
		
		packageInfo.addElement(compositeList);
		
		return packageInfo;
	}


	/**
	 * Adds the id, mimetype and mimeparameters attributes and a Constituent collection to the
	 * given node, then returns it. It sets no class or name on that node, so the caller must do so
	 * before or after the call.
	 */
	private static ElementFieldMap createCompositeList(
			ElementFieldMap encapcomposite) {
		
		ElementFieldMap id = new ElementFieldMap();
		id.setElementName("id");
		id.setFieldName("id");
		id.setAttribute(true);		
		encapcomposite.addElement(id);
		
		ElementFieldMap mimeType = new ElementFieldMap();
		mimeType.setElementName("mimetype");
		mimeType.setFieldName("mimeType");
		mimeType.setAttribute(true);
		encapcomposite.addElement(mimeType);

		ElementFieldMap mimeParameters = new ElementFieldMap();
		mimeParameters.setElementName("mimeparameters");
		mimeParameters.setFieldName("mimeParameters");
		mimeParameters.setAttribute(true);
		encapcomposite.addElement(mimeParameters);
		
		// Constituent is a required collection of items of the class named here, stored under
		// ebmsConstituentList. Its idref attribute maps to idRef and its excludedFromSignature
		// attribute maps to excludeFromSignature.
		ElementFieldMap constituentList = new ElementFieldMap();
		constituentList.setClassname("com.ibm.bcg.consoleEJB.ebms.EBMSConsituentInfo");
		constituentList.setCollection(true);		
		constituentList.setElementName("Constituent");
		constituentList.setCollectionFieldName("ebmsConstituentList");
		
		ElementFieldMap constituentIdRef = new ElementFieldMap();
		constituentIdRef.setElementName("idref");
		constituentIdRef.setFieldName("idRef");
		constituentIdRef.setAttribute(true);	
		constituentList.addElement(constituentIdRef);
		
		ElementFieldMap excludeFrmSig = new ElementFieldMap();
		excludeFrmSig.setElementName("excludedFromSignature");
		excludeFrmSig.setFieldName("excludeFromSignature");
		excludeFrmSig.setAttribute(true);
		constituentList.addElement(excludeFrmSig);
		
		// SignatureTransforms and the EncryptionTransforms wrapper below are both optional. Each
		// holds an ArrayList collection whose element is named Transform. The two lists are told
		// apart only by their parent element and their collection fields, signatureTransform and
		// encryptionTransform.
		ElementFieldMap sigTransfrm = new ElementFieldMap();
		sigTransfrm.setElementName("SignatureTransforms");
		sigTransfrm.setOptional(true);
		
		ElementFieldMap transfromS = new ElementFieldMap();
		transfromS.setClassname("java.util.ArrayList");
		transfromS.setElementName("Transform");
		transfromS.setCollectionFieldName("signatureTransform");
		transfromS.setCollection(true);
		
		// The Algorithm attribute gets no field name. The same holds for the Algorithm attribute
		// in the encryption list.
		ElementFieldMap transfromSAlgo = new ElementFieldMap();
		transfromSAlgo.setElementName("Algorithm");
		transfromSAlgo.setAttribute(true);
		
		transfromS.addElement(transfromSAlgo);
		
		sigTransfrm.addElement(transfromS);
		constituentList.addElement(sigTransfrm);
		
		ElementFieldMap encryTransfrm = new ElementFieldMap();
		encryTransfrm.setElementName("EncryptionTransforms");
		encryTransfrm.setOptional(true);
		
		ElementFieldMap transfrmE = new ElementFieldMap();
		transfrmE.setClassname("java.util.ArrayList");
		transfrmE.setElementName("Transform");
		transfrmE.setCollectionFieldName("encryptionTransform");
		transfrmE.setCollection(true);
		
		ElementFieldMap transfromEAlgo = new ElementFieldMap();
		transfromEAlgo.setElementName("Algorithm");
		transfromEAlgo.setAttribute(true);		
		transfrmE.addElement(transfromEAlgo);
		
		encryTransfrm.addElement(transfrmE);
		constituentList.addElement(encryTransfrm);
		
		encapcomposite.addElement(constituentList);
		
		return encapcomposite;
	}

}
