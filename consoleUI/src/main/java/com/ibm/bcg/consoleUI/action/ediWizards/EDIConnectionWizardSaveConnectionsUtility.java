/*
 * Saves the settings gathered by an EDI connection wizard through several management UI beans. It
 * records channel gateway pairs, attaches routing attributes to a protocol reference, creates or
 * re-enables interactions between two routing references, adds or widens partner capabilities,
 * creates missing protocol and document-type references, and writes attribute values for a
 * connection. Each method makes its own bean, looks up what already exists, and then inserts,
 * updates or leaves records alone, so repeating a call with the same data mostly reuses earlier
 * records. No instance state is shared between methods. Each method that calls a bean logs any
 * failure and rethrows it.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.capability.CapabilityInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionAttributeInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardGatewayInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrOption;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleEJB.validInteract.ValidObjInteractInfo;
import com.ibm.bcg.consoleEJB.validInteract.validInteractMgmtEJB.ValidInteractMgmt;
import com.ibm.bcg.consoleUI.beans.CapabilityMgmtUI;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;

public class EDIConnectionWizardSaveConnectionsUtility implements EDIWizardsUIConstants {
	public final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) " +
		"Copyright IBM Corp. 2001,2005 - All Rights Reserved. US Government " +
		"Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.";

	public void setChannelGateways(ClientInfo clientInfo, EDIWizardConnectionInfo connection, 
				Integer channelId) throws Exception {
		// Source and target gateway lists are paired by index, so the target list must be at least
		// as long as the source list. For each pair, the first existing channel gateway with the
		// same destination type decides the outcome: an identical from/to pair is left alone, a
		// different pair overwrites that record, and no match means a new record is inserted. This
		// keeps one gateway per destination type.
		try {
			ChannelMgmtUI channelUI = new ChannelMgmtUI();		

			// Fetched once before the loop, so gateways inserted by earlier iterations of this
			// call are not seen by later ones.
			List channelGatewayList = channelUI.findChannelGateways(clientInfo,
								channelId);

			for (int j=0; j<connection.getSourceGatewayList().size(); j++) {
				EDIWizardGatewayInfo sourceGw = (EDIWizardGatewayInfo)
						connection.getSourceGatewayList().get(j);
				EDIWizardGatewayInfo targetGw = (EDIWizardGatewayInfo)
						connection.getTargetGatewayList().get(j);
				ChannelGatewayInfo channelGatewayInfo = new ChannelGatewayInfo();
				channelGatewayInfo.setChannelId(channelId);
				// The wizard holds these ids as strings. A non-numeric value throws
				// NumberFormatException, which reaches the catch below and is rethrown.
				channelGatewayInfo.setDestTypeId(new Integer(
							sourceGw.getDestTypeId()));
				channelGatewayInfo.setFrGatewayId(new Integer(
							sourceGw.getGatewayId()));
				channelGatewayInfo.setToGatewayId(new Integer(
							targetGw.getGatewayId()));

				boolean gwDone = false;
				for (int i=0; i<channelGatewayList.size(); i++) {
					ChannelGatewayInfo gwInfo = (ChannelGatewayInfo)
							channelGatewayList.get(i);
					// Only the destination type is matched first; the gateway ids are compared
					// only after a destination type match.
					if (gwInfo.getDestTypeId().intValue() == Integer.parseInt(
							sourceGw.getDestTypeId())) {
						if (gwInfo.getFrGatewayId().intValue() == Integer.parseInt(
								sourceGw.getGatewayId()) &&
								gwInfo.getToGatewayId().intValue() == Integer.parseInt(
										targetGw.getGatewayId())) {
							gwDone = true;
							break;
						} else {
							gwDone = true;
							// Example: existing record with dest 5 from 10 to 20, wizard pair dest
							// 5 from 11 to 20. The existing record's id is copied, so the update
							// replaces its gateways instead of adding a second record for dest 5.
							channelGatewayInfo.setChannelGatewayId(
									gwInfo.getChannelGatewayId());
							channelUI.updateChannelGateway(clientInfo, 
									channelGatewayInfo);
							break;
						}
					}
				}				
				// Insertion happens only when no existing record shares the destination type.
				if (gwDone == false) {
					channelUI.insertChannelGateway(clientInfo, channelGatewayInfo);
				}
			}
		} catch (Exception e) {
			String errString="";
			// Only the first ten stack frames are kept, which bounds the size of the log entry.
			for(int z=0;z<e.getStackTrace().length && z<10;z++)
				errString+=e.getStackTrace()[z].toString()+"\n";
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 1, "ERROR in addRoutingObjectAttribute:" +
																e.toString() + 
																"\n\n STACK TRACE:\n"+ errString);
			throw e;
		}
	}

	/**
	 * @param clientInfo
	 * @param protocolRefId
	 * @param attrId
	 */
	public void addRoutingObjectAttribute(ClientInfo clientInfo, Integer protocolRefId,
			Integer attrId) throws Exception {
		Logger logger = LoggerFactory.getLoggerInstance();
		try {
			RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();

			// Definitions already attached to the protocol reference are checked by routing
			// attribute id. A match returns early without a change, so calling twice adds the
			// attribute once.
			List existingAttrs = roUI.findRoutingRefAttributeDefs(clientInfo,
					protocolRefId);
			for (int i=0; i<existingAttrs.size(); i++) {
				ROAttrInfo info = (ROAttrInfo)existingAttrs.get(i);
				if (info.getROAttrDetailInfo().getRoutingAttrId().intValue() == attrId.intValue()) {
					logger.log(getClass(), 4, "Attribute " + attrId +
							" exists.");
					return;
				}
			}
			roUI.addAttributeToRoutingRef(clientInfo, protocolRefId, attrId);
			logger.log(getClass(), 4, "Added attribute " + attrId +
					" to RoutingObjectRef " + protocolRefId);
		} catch (Exception e) {
			String errString="";
			for(int z=0;z<e.getStackTrace().length && z<10;z++)
				errString+=e.getStackTrace()[z].toString()+"\n";
			logger.log(getClass(), 1, "ERROR in addRoutingObjectAttribute:" +
																e.toString() + 
																"\n\n STACK TRACE:\n"+ errString);
			throw e;
		}
	}

	/**
	 * @param clientInfo
	 * @param fromRefId
	 * @param toRefId
	 * @param actionId
	 */
	public static void createInteraction(ClientInfo clientInfo, Integer fromRefId,
			Integer toRefId, Integer actionId) throws Exception {
		Logger logger = LoggerFactory.getLoggerInstance();
		try {
			// Static, unlike the other methods, so it can be called without an instance.
			ValidInteractMgmtUI validInteractUI = new ValidInteractMgmtUI();
			ValidInteractMgmt validInteractMgmt =(ValidInteractMgmt)MgmtFactory.
					getMgmtInstance(MgmtFactory.VALID_INTERACT_MGMT);
			// The lookup is by the from/to reference pair. Both a null result and a result with no
			// id count as no interaction.
			ValidObjInteractInfo interactInfo = validInteractMgmt.
					findValidObjectInteract(clientInfo, fromRefId, toRefId);
			if (interactInfo == null || interactInfo.getValidObjInteractId() == null) {
				logger.log("createInteraction", 4,
						"Creating new interaction: FromRefId="+fromRefId+", ToRefId="+toRefId);
				ValidObjInteractInfo validObjInteractInfo = new ValidObjInteractInfo();
				validObjInteractInfo.setFrRoutingObjRefId(fromRefId);
				validObjInteractInfo.setToRoutingObjRefId(toRefId);
				// The returned object replaces the local one because the new id comes back from
				// the create call, and the workflow below is attached using that id.
				validObjInteractInfo = validInteractUI.createValidObjectInteract(
						clientInfo, validObjInteractInfo);
				// actionId is used only when the interaction is new. The enable and enabled paths
				// leave existing workflows unchanged.
				validInteractUI.addInteractWorkflow(clientInfo,
						validObjInteractInfo.getValidObjInteractId(), actionId);
			} else {
				// status 1 = enabled; 0 and 2 = disabled or deactivated
				if (interactInfo.getActiveStatusCd() == 1) {
					logger.log("createInteraction", 4,
							"Interaction already exists, and is enabled: FromRefId="
							+ fromRefId+", ToRefId="+toRefId);
				} else if (interactInfo.getActiveStatusCd() == 0 ||
						interactInfo.getActiveStatusCd() == 2) {
					logger.log("createInteraction", 4,
							"Interaction exists but is disabled or deactivated.  Enabling interaction: "+
							" FromRefId="+fromRefId+", ToRefId="+toRefId);
					validInteractUI.enableValidObjectInteract(clientInfo, 
							interactInfo.getValidObjInteractId());
				} else {
					// Any status code other than 0, 1 or 2 is logged at level 2 and the
					// interaction is not touched.
					logger.log("createInteraction", 2,
							"WARNING: Interaction in unknown state.  Doing nothing."
							+"   FromRefId="+fromRefId+", ToRefId="+toRefId);					
				}
			}
		} catch (Exception e) {
			String errString="";
			for(int z=0;z<e.getStackTrace().length && z<10;z++)
				errString+=e.getStackTrace()[z].toString()+"\n";
			logger.log("createInteraction", 1, "ERROR in createInteraction:" +
																e.toString() + 
																"\n\n STACK TRACE:\n"+ errString);
			throw e;
		}
	}

	/**
	 * Add a capability object for the partner/RO combination, if it is not already added.
	 */
	public Integer addCapability(ClientInfo clientInfo, Integer partnerId,
			Integer roRefId, String p_roleTypeCd) throws Exception {
		try {
			CapabilityMgmtUI capabilityUI = new CapabilityMgmtUI();
			// A null capability list skips the search and goes straight to adding a new
			// capability.
			List capabilityList = capabilityUI.findCapabilities(clientInfo, partnerId);
			if (capabilityList != null) {
				for (int i=0; i<capabilityList.size(); i++) {
					CapabilityInfo c = (CapabilityInfo)capabilityList.get(i);
					// Capabilities are matched on routing object reference id alone, and the first
					// match decides the result.
					if (c.getRoutingObjRefId().intValue() == roRefId.intValue()) {						
						// role type 3 covers both roles
						if (c.getRoleTypeCd() != 3 &&
							c.getRoleTypeCd() != Integer.parseInt(p_roleTypeCd)) {
							// Example: the existing role is 1 and role 2 is requested, so the role
							// becomes 3 and the record is enabled and updated. If the existing
							// role is 1 and role 1 is requested, the record is left as it is.
							c.setRoleTypeCd(3);
							c.setEnabledFlg(true);
							capabilityUI.updateCapability(clientInfo, c);
						}
						// After the update branch the flag is already true, so enableCapability
						// runs only for a disabled capability whose role needed no change.
						if (c.getEnabledFlg() == false) {
							capabilityUI.enableCapability(clientInfo, c.getCapabilityId());
						}
						return c.getCapabilityId();
					}
				}
			}
			
			// add a new capability and enable it.
			CapabilityInfo capabilityInfo = new CapabilityInfo();
			capabilityInfo.setPartnerId(partnerId);
			capabilityInfo.setRoutingObjRefId(roRefId);
			capabilityInfo.setEnabledFlg(true);
			// p_roleTypeCd must be numeric. parseInt throws here, and in the comparison above, if
			// it is not.
			capabilityInfo.setRoleTypeCd(Integer.parseInt(p_roleTypeCd));
			// The added capability is returned by the bean, and its id is the method result.
			capabilityInfo = capabilityUI.addCapability(clientInfo, capabilityInfo);
			return capabilityInfo.getCapabilityId();
		} catch (Exception e) {
			String errString="";
			for(int z=0;z<e.getStackTrace().length && z<10;z++)
				errString+=e.getStackTrace()[z].toString()+"\n";
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 1, "ERROR in addCapability:" +
					e.toString() + 
					"\n\n STACK TRACE:\n"+ errString);
			throw e;
		}
	}

	/**
	 * @param clientInfo
	 * @param ediRO
	 */
	public void createRoutingObjectRefChain(ClientInfo clientInfo,
				EDIWizardRoutingObjectInfo ediRO) throws Exception {
		try {
			RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();
			RoutingObjectInfo roInfo = new RoutingObjectInfo();

			// When either id is missing, setRefIds is given the routing object first. Any id still
			// null after that is created below.
			if (ediRO.getProtocolRefId() == null || ediRO.getDocTypeRefId() == null) {
				EDIConnectionWizardGenerateConnectionsUtility.setRefIds(ediRO, clientInfo);
			}
			if (ediRO.getProtocolRefId() == null) {
				// The protocol reference is created under the package reference.
				RoutingObjectRefInfo roRefInfo = roUI.addRoutingObjectRef(clientInfo,
						ediRO.getPackageRefId(), ediRO.getProtocolId());
				ediRO.setProtocolRefId(roRefInfo.getRoutingObjRefId());
			}
			if (ediRO.getDocTypeRefId() == null) {
				// The document-type reference hangs under the protocol reference, so the protocol
				// step above must run first.
				RoutingObjectRefInfo roRefInfo = roUI.addRoutingObjectRef(clientInfo,
						ediRO.getProtocolRefId(), ediRO.getDocTypeId());
				ediRO.setDocTypeRefId(roRefInfo.getRoutingObjRefId());
			}
		} catch (Exception e) {
			// Any failure here is logged and rethrown to the caller.
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 1, "ERROR in createRoutingObjectRefChain:" + e);
			throw e;
		}
	}

	/**
	 * @param clientInfo
	 * @throws Exception
	 */
	public void setConnectionAttributeValues(ClientInfo clientInfo,
				Integer protocolRefId, Integer docTypeRefId, List attrList,
				Integer channelId, Integer partnerId) throws Exception {
		Logger logger = LoggerFactory.getLoggerInstance();
		try {
			RoutingObjectMgmtUI roUI = new RoutingObjectMgmtUI();
			// Attribute definitions are fetched once and used only to resolve selected option ids
			// for the option-type keys below.
			List existingAttrs = roUI.findRoutingRefAttributeDefs(clientInfo,
					protocolRefId);
			for (int j=0; j<attrList.size(); j++) {
				EDIWizardConnectionAttributeInfo attrInfo = (EDIWizardConnectionAttributeInfo)
						attrList.get(j);
				logger.log(getClass(), 4, "setting attribute in connection:" +
						attrInfo.getAttrName() + "=" + attrInfo.getAttrValue());
				ROAttrValueInfo valueInfo = new ROAttrValueInfo();
				valueInfo.setChannelId(channelId);
				valueInfo.setPartnerId(partnerId);
				valueInfo.setRoutingAttrId(attrInfo.getAttrId());
				// The protocol reference is the default target. Only GuidelineMap moves the value
				// to the document-type reference.
				valueInfo.setRoutingObjRefId(protocolRefId);
				// For these six keys the stored value is the id of the option whose value key
				// equals the wizard value, not the raw text.
				if (attrInfo.getAttrKey().equals("bcg.ro.edi.TA1OVERRIDE") ||
					attrInfo.getAttrKey().equals("bcg.ro.SEGOUTPUT") ||
					attrInfo.getAttrKey().equals("bcg.ro.edi.ALLOWDUPLICATES") ||
					attrInfo.getAttrKey().equals("bcg.ro.TRANSFORMATIONERRLEVEL") ||
					attrInfo.getAttrKey().equals("bcg.ro.edi.VALERRLEVEL") ||
					attrInfo.getAttrKey().equals("bcg.ro.edi.VALLEVEL")) {
					ROAttrOption opt = findROAttrOption(existingAttrs, attrInfo);
					valueInfo.setSelectedOptionId(opt.getAttrOptId());
				} else if (attrInfo.getAttrKey().equals("GuidelineMap")) {
					// Map and profile ids are parsed from the attribute value. A non-numeric value
					// throws, and the error is rethrown by the outer catch.
					valueInfo.setGuidelineMapId(new Integer(attrInfo.getAttrValue()));
					valueInfo.setRoutingObjRefId(docTypeRefId);
				} else if (attrInfo.getAttrKey().equals("bcg.ro.edi.FAMAPNAME")) {
					valueInfo.setFaMapId(new Integer(attrInfo.getAttrValue()));
				} else if (attrInfo.getAttrKey().equals("bcg.ro.edi.EnvelopeProfile")) {
					valueInfo.setEnvelopeProfileId(new Integer(attrInfo.getAttrValue()));
				} else {
					valueInfo.setValue(attrInfo.getAttrValue());
				}
				// A TA1 override is also written to the document-type level, using the same
				// selected option, but only if a value for that attribute already exists there. No
				// new document-level value is added.
				if (attrInfo.getAttrKey().equals("bcg.ro.edi.TA1OVERRIDE")) {
					// Try to update the TA1 override attribute if it has already been set at Document level.
					try {
						List attrValueList = roUI.findRoutingRefAttributeValues(clientInfo,
								docTypeRefId, partnerId, channelId, null);
						for (int k=0; k<attrValueList.size(); k++) {
							ROAttrInfo info = (ROAttrInfo)attrValueList.get(k);
							if (info.getROAttrValueInfo().getRoutingAttrId().intValue() ==
								attrInfo.getAttrId().intValue()) {
								logger.log(getClass(), 4, "Found TA1 attr to update. Trying update.");
								ROAttrValueInfo ta1ValueInfo = new ROAttrValueInfo();
								ta1ValueInfo.setChannelId(channelId);
								ta1ValueInfo.setPartnerId(partnerId);
								ta1ValueInfo.setRoutingAttrId(attrInfo.getAttrId());
								ta1ValueInfo.setRoutingObjRefId(docTypeRefId);
								ta1ValueInfo.setSelectedOptionId(valueInfo.getSelectedOptionId());
								// The link id picked up from the existing value identifies which
								// record the update replaces.
								ta1ValueInfo.setRoutingAttrLnkId(
										info.getROAttrValueInfo().getRoutingAttrLnkId());
								roUI.updateRoutingProfileAttributeValue(clientInfo, ta1ValueInfo);
								break;
							}
						}
					} catch (Exception e) {
						logger.log(getClass(), 1, "ERROR trying to update TA1 attribute at document level:" + e);
						// Rethrowing here ends the whole loop, and no attributes after this one
						// are written.
						throw e;
					}
				}
				try {
					logger.log(getClass(), 4, "trying to add the attribute value in the connection");
					// The add is tried first, and any exception it throws is treated as a sign
					// that a value already exists.
					roUI.addRoutingProfileAttributeValue(clientInfo, valueInfo);
				} catch (Exception e) {
					// try to update the value since the attribute exists for this connection
					logger.log(getClass(), 4, "Value exists. Trying to update the attr value in the connection.");
					// The fallback updates the existing value by its link id. If no value with
					// this attribute id is found, the original add error is rethrown.
					List attrValueList = roUI.findRoutingRefAttributeValues(clientInfo,
							valueInfo.getRoutingObjRefId(), partnerId, channelId, null);
					boolean updated = false;
					for (int k=0; k<attrValueList.size(); k++) {
						ROAttrInfo info = (ROAttrInfo)attrValueList.get(k);
						if (info.getROAttrValueInfo().getRoutingAttrId().intValue() ==
							attrInfo.getAttrId().intValue()) {
							logger.log(getClass(), 4, "Found attr to update. Trying update.");
							valueInfo.setRoutingAttrLnkId(
									info.getROAttrValueInfo().getRoutingAttrLnkId());
							// The link id copied from the existing value makes this an update of
							// that record, keeping the values set above.
							roUI.updateRoutingProfileAttributeValue(clientInfo, valueInfo);
							updated = true;
							break;
						}
					}
					if (!updated) {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			String errString="";
			for(int z=0;z<e.getStackTrace().length && z<10;z++)
				errString+=e.getStackTrace()[z].toString()+"\n";
			logger.log(getClass(), 1, "ERROR in createRoutingObjectRefChain:" +
					e.toString() + 
					"\n\n STACK TRACE:\n"+ errString);
			throw e;
		}
	}
	
	/**
	 * Helper method to find the ROAttrOption object
	 * @param existingAttrs
	 * @param attrInfo
	 * @return ROAttrOption
	 */
	public ROAttrOption findROAttrOption(List existingAttrs, EDIWizardConnectionAttributeInfo attrInfo) {
		Logger logger = LoggerFactory.getLoggerInstance();
		// Definitions are scanned in order. When a definition's attribute id matches, its options
		// are compared to the wizard value with case-sensitive equals. If no option matches, the
		// scan moves on to the next definition.
		for (int k=0; k<existingAttrs.size(); k++) {
			ROAttrInfo info = (ROAttrInfo)existingAttrs.get(k);
			if (info.getROAttrDetailInfo().getRoutingAttrId().intValue() ==
				attrInfo.getAttrId().intValue()) {
				List options = info.getROAttrOptionList();
				for (int m=0; m<options.size(); m++) {
					ROAttrOption opt = (ROAttrOption)options.get(m);
					if (opt.getAttrValueKey().equals(attrInfo.getAttrValue())) {
						return opt;
					}
				}
			}
		}
		// Logged at level 4 before returning null.
		logger.log(getClass(), 4, "Attribute option not found:" + attrInfo);
		return null;	// this will cause a null pointer exception later
	}
}
