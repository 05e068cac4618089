/*
 * Finishes the EDI connection wizard as a Struts action. If the inbound option is chosen and TA1
 * is allowed, it first links the chosen TA1 map to a routing object. Then, for each new connection
 * the user ticked, it builds routing object reference chains and adds capabilities and attributes
 * for both participants. It also creates an interaction, reuses or creates a channel, and sets the
 * channel's attributes and gateways. A failure is logged and flagged but does not stop the
 * remaining connections, and the connections that succeeded are put in the session for the finish
 * page.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionAttributeInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionInfo;
import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.channel.ChannelActionUtility;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * @stereotype action
 */
public class EDIConnectionWizardSaveConnectionsAction extends VCBaseAction implements EDIWizardsUIConstants {
	
	public final String copyright =	"Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Always returns the "ediConnectionWizardFinishForward" forward, whether or not anything
	 * failed; failures reach the page only through the errors saved on the request.
	 */
	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws java.io.IOException, ServletException {
		
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4,  "vcPerform() begin...." + this.getClass().getName());
		// One utility instance serves the ref-chain, capability, attribute and gateway calls for
		// every connection in the loop.
		EDIConnectionWizardSaveConnectionsUtility util = new EDIConnectionWizardSaveConnectionsUtility();
		
		HttpSession session = request.getSession();
		EDIConnectionWizardForm conForm = (EDIConnectionWizardForm) form;
		EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
		RoutingObjectMgmtUI routingObjectMgmtUI = new RoutingObjectMgmtUI();
		ValidInteractMgmtUI interactUI = new ValidInteractMgmtUI();
		ChannelMgmtUI channelUI = new ChannelMgmtUI();
		ActionErrors errors = new ActionErrors();
		// Set by any failed step, in the TA1 block or for any connection; it produces one generic
		// message no matter how many steps failed.
		boolean errorFlag = false;
		// Gets a connection only after its whole sequence has finished without an exception.
		Vector createdConnections = new Vector();
		
		// associate the selected TA1 map with the routing object if not already associated
		if (conForm.getInboundRadio().equals("true") && conForm.isAllowTA1()) {
			try {
				logger.log(this.getClass(), 4, "associating TA1 map with routing object:" + conForm.getTa1AssociatedRO().getDocTypeId());
				boolean found = false;
				FAMapMgmtUI faUI = new FAMapMgmtUI();
				// Lists the FA maps already linked to the TA1 routing object's doc type id; the
				// loop checks whether the selected map is among them.
				List associatedFAMaps = faUI.findFAMaps(clientInfo,conForm.getTa1AssociatedRO().getDocTypeId());
				for (int i=0; i < associatedFAMaps.size(); i++) {
					FAMapInfo map = (FAMapInfo) associatedFAMaps.get(i);
						// The selected TA1 id is a string parsed on each pass; for example "12"
						// matches a map whose id is 12. A non-numeric value throws and is caught
						// below.
						if (map.getMapId().intValue() == Integer.parseInt(conForm.getSelectedTA1())) {
						found = true;
						break;
						}
				}
				if (found == false) {
					// assocFAMap takes an array of routing object ids, so the single doc type id
					// is wrapped in a one-element array.
					int[] roId = new int[]{conForm.getTa1AssociatedRO().getDocTypeId()};
					faUI.assocFAMap(clientInfo,new Integer(conForm.getSelectedTA1()),roId);
				}
			} catch (Exception e) {
				String errString = "";
				
				// Only the first ten stack frames go into the log text.
				for (int z=0; z < e.getStackTrace().length && z < 10; z++) {
					errString += (e.getStackTrace())[z].toString() + "\n";
				}
				logger.log(this.getClass(), 1, "ERROR when associating TA1 map to Routing Object:" + e.toString() + "\n\n STACK TRACE:\n" + errString);
				// A TA1 failure only marks the error; connection creation below still runs.
				errorFlag = true;
			}
		}
		
		
		List connectionList = conForm.getConnectionsList();

		// The index i also builds the request parameter name "createCheckbox" + i, so the list
		// order must match the order the checkboxes were rendered in.
		for (int i=0; i < connectionList.size(); i++) {
			EDIWizardConnectionInfo connection = (EDIWizardConnectionInfo) connectionList.get(i);
			// Connections that already exist are skipped entirely and never enter
			// createdConnections.
			if (!connection.isExists()) {
				// Only the value "true" counts as ticked; a missing parameter means the row is
				// left alone.
				if (request.getParameter("createCheckbox" + i) != null && request.getParameter("createCheckbox" + i).equals("true")) {
					
					// Reset for each connection; a null channelId after the search below means no
					// reusable channel matched.
					Integer fromCapabilityId = null;
					Integer toCapabilityId = null;
					Integer channelId = null;
					
					try {
						//Create routing object ref chains
						logger.log(this.getClass(), 4,  "creating routing ref chain");
						// Both chains are built before the capability calls, which read the
						// package, protocol and doc type ref ids from these same routing objects.
						util.createRoutingObjectRefChain(clientInfo,connection.getSourceRoutingObject());
						util.createRoutingObjectRefChain(clientInfo,connection.getTargetRoutingObject());
				
						//Add B2B Capabilities in order: Package, Protocol, Doc Type
						logger.log(this.getClass(), 4,  "adding B2B capabilities to " + connection.getSourceParticipantName() + " routing object ref ids: " + connection.getSourceRoutingObject().getPackageRefId() + "," + connection.getSourceRoutingObject().getProtocolRefId() + "," + connection.getSourceRoutingObject().getDocTypeRefId());
						// Capabilities are added package, protocol, doc type; the source side
						// passes "1" and the target side "2".
						util.addCapability(clientInfo,new Integer(connection.getSourceParticipantId()), connection.getSourceRoutingObject().getPackageRefId(), "1");
						util.addCapability(clientInfo,new Integer(connection.getSourceParticipantId()), connection.getSourceRoutingObject().getProtocolRefId(), "1");
						// Only the doc type capability ids are kept, because a new channel is
						// built from them.
						fromCapabilityId = util.addCapability(clientInfo,new Integer(connection.getSourceParticipantId()), connection.getSourceRoutingObject().getDocTypeRefId(), "1");
				
						logger.log(this.getClass(), 4,  "adding B2B capabilities to " + connection.getTargetParticipantName() + " routing object ref ids: " + connection.getTargetRoutingObject().getPackageRefId() + "," + connection.getTargetRoutingObject().getProtocolRefId() + "," + connection.getTargetRoutingObject().getDocTypeRefId());
						util.addCapability(clientInfo,new Integer(connection.getTargetParticipantId()), connection.getTargetRoutingObject().getPackageRefId(),"2");
						util.addCapability(clientInfo,new Integer(connection.getTargetParticipantId()), connection.getTargetRoutingObject().getProtocolRefId(),"2");
						toCapabilityId = util.addCapability(clientInfo, new Integer(connection.getTargetParticipantId()), connection.getTargetRoutingObject().getDocTypeRefId(), "2");

				
						//Set Attributes
						for(int j=0; j < connection.getSourceAttributeList().size(); j++) {
							EDIWizardConnectionAttributeInfo attrInfo = (EDIWizardConnectionAttributeInfo) connection.getSourceAttributeList().get(j);
							// Source attributes keyed "GuidelineMap" attach to the doc type ref;
							// all other source attributes attach to the protocol ref.
							if (attrInfo.getAttrKey().equals("GuidelineMap")) {
								logger.log(this.getClass(), 4,  "adding attributes to source side Doc Def. DocType.  attrName: " + attrInfo.getAttrName());
								util.addRoutingObjectAttribute(clientInfo, connection.getSourceRoutingObject().getDocTypeRefId(), attrInfo.getAttrId());
							} else {
								logger.log(this.getClass(), 4,  "adding attributes to source side Doc Def. Protocol. attrName: " + attrInfo.getAttrName());
								util.addRoutingObjectAttribute(clientInfo, connection.getSourceRoutingObject().getProtocolRefId(), attrInfo.getAttrId());										
							}
						}
						// Every target attribute attaches to the target protocol ref, whatever its
						// key.
						for(int j=0; j < connection.getTargetAttributeList().size(); j++) {
							EDIWizardConnectionAttributeInfo attrInfo = (EDIWizardConnectionAttributeInfo) connection.getTargetAttributeList().get(j);
							logger.log(this.getClass(), 4,  "adding attributes to target side Doc Def. attrName: " + attrInfo.getAttrName());
							util.addRoutingObjectAttribute(clientInfo, connection.getTargetRoutingObject().getProtocolRefId(), attrInfo.getAttrId());
						}
				
				
						//Create interaction
						logger.log(this.getClass(), 4,  "creating interaction");
						// Links the source and target doc type refs under the connection's action
						// id.
						EDIConnectionWizardSaveConnectionsUtility.createInteraction(clientInfo, connection.getSourceRoutingObject().getDocTypeRefId(),connection.getTargetRoutingObject().getDocTypeRefId(), connection.getAction().getActionId());
						
						//Create Channel
						logger.log(this.getClass(), 4,  "creating connection");
						
						// Looks for an existing channel between the two participants whose from
						// and to capabilities point at the same doc type refs as this connection.
						List validChannelList = ChannelActionUtility.findValidChannels(clientInfo, new Integer(connection.getSourceParticipantId()), new Integer(connection.getTargetParticipantId()));
						for (int j = 0; j < validChannelList.size(); j++) {
							ChannelDInfo cInfo = (ChannelDInfo) validChannelList.get(j);
							if ((cInfo.getFromCapability().getRoutingObjRefId().intValue()==connection.getSourceRoutingObject().getDocTypeRefId().intValue()) && (cInfo.getToCapability().getRoutingObjRefId().intValue()==connection.getTargetRoutingObject().getDocTypeRefId().intValue())) {
								// A match with no channel id is passed over and the search
								// continues.
								if (cInfo.getChannelId() != null) {
									// A reused channel is enabled and its workflow set to this
									// connection's action, the same values a new channel would
									// get.
									channelUI.enableChannel(clientInfo, cInfo.getChannelId());
									channelId = cInfo.getChannelId();
									channelUI.setChannelWorkFlow(clientInfo, channelId, connection.getAction().getActionId());
									// The map id counts as absent when it is null, empty or "-1";
									// any other value is parsed as an Integer, and a non-numeric
									// one fails this connection.
									if (connection.getTransformationMap()!=null && connection.getTransformationMap().getMapId() != null && !(connection.getTransformationMap().getMapId().equals("")) && !(connection.getTransformationMap().getMapId().equals("-1"))) {
										channelUI.addChannelTransformMap(clientInfo, channelId, new Integer(connection.getTransformationMap().getMapId()));
									}
									// The first matching channel wins.
									break;
								}
							}
						}
						if (channelId == null) {
							//no channel found, so create a new one
							ChannelInfo channelInfo = new ChannelInfo();
							// A new channel joins the doc type capabilities captured above.
							channelInfo.setFromCapabilityId(fromCapabilityId);
							channelInfo.setToCapabilityId(toCapabilityId);
							channelInfo.setWorkFlowId(connection.getAction().getActionId());
							if (connection.getTransformationMap()!=null && connection.getTransformationMap().getMapId() != null && !(connection.getTransformationMap().getMapId().equals("")) && !(connection.getTransformationMap().getMapId().equals("-1"))) {
								channelInfo.setTransformMapId(new Integer(connection.getTransformationMap().getMapId()));
							}
							ChannelDInfo channelDInfo = channelUI.createChannel(clientInfo, channelInfo);
							channelId = channelDInfo.getChannelId();
						}					
				
						//Set channel Attributes
						util.setConnectionAttributeValues(clientInfo, connection.getSourceRoutingObject().getProtocolRefId(), connection.getSourceRoutingObject().getDocTypeRefId(), connection.getSourceAttributeList(), channelId, new Integer(connection.getSourceParticipantId()));
						// Both sides write their attribute values against the same channel, each
						// with its own participant and ref ids.
						util.setConnectionAttributeValues(clientInfo, connection.getTargetRoutingObject().getProtocolRefId(), connection.getTargetRoutingObject().getDocTypeRefId(), connection.getTargetAttributeList(), channelId, new Integer(connection.getTargetParticipantId()));

						//set gateway params
						util.setChannelGateways(clientInfo, connection, channelId);

						//record which connections were created
						createdConnections.add(connection);
					} catch (Exception e) {
						String errString = "";
						
						for (int z=0; z < e.getStackTrace().length && z < 10; z++) {
							errString += (e.getStackTrace())[z].toString() + "\n";
						}
						// Errors are logged at level 1, while progress messages use level 4; the
						// log includes a dump of the failed connection.
						logger.log(this.getClass(), 1, "ERROR creating connection:" + e.toString() + "\n Connection:" + ToString.generate(connection) + "\n\n STACK TRACE:\n" + errString);
						// This catch does not undo the steps that already ran for this connection,
						// and the loop goes on to the next one.
						errorFlag = true;
					}
					
				}
			}
		}
		if (errorFlag) {
			// One error key and message stand for all failures.
			errors.add("errorSavingConnections", new ActionError("ediConnectionWizard.error.errorSavingConnections"));
			saveErrors(request, errors);
		}
		// Stored even when empty or when errors occurred, and it replaces any earlier value under
		// this key.
		session.setAttribute("createdConnections", createdConnections);
		return mapping.findForward("ediConnectionWizardFinishForward");
	}

}
